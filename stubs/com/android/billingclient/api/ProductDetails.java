// Stand-in for Google Play Billing's ProductDetails (never returned by the stand-in store).
package com.android.billingclient.api;

public class ProductDetails {
}
