/*
 * Declares four package-private country constants: egypt, saudi, algeria, other.
 */
package com.teltatra.sales_managers.Activities.Active;

enum Country {
    egypt, saudi, algeria, other;
}
