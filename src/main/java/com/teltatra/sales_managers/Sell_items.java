/*
 * Declares an activity class with no members of its own.
 */
package com.teltatra.sales_managers;

import androidx.appcompat.app.AppCompatActivity;

public class Sell_items extends AppCompatActivity {
}
