// Stand-in for Google Play Billing's Purchase (the stand-in never returns one: nothing is ever bought).
package com.android.billingclient.api;

public abstract class Purchase {
    public abstract String getOrderId();

    public abstract int getPurchaseState();

    public abstract String getPurchaseToken();

    public abstract boolean isAcknowledged();

    public abstract long getPurchaseTime();
}
