/*
 * Receives the result of the dialogBillingClient purchase query started by
 * Active_app.checkPurchase. It picks one of four UI runnables from the first purchase returned.
 * Each outcome is posted with runOnUiThread, because the runnables change views and
 * activationState.
 */
package com.teltatra.sales_managers.Activities.Active;

import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;


class PurchaseQueryCallback implements PurchasesResponseListener {

    final Active_app activity;
    final Button button;
    final TextView statusView;

    PurchaseQueryCallback(Active_app activity, Button button, TextView statusView) {
        this.activity = activity;
        this.button = button;
        this.statusView = statusView;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        // A failed query and an empty list both lead to PendingPaymentErrorRunnable.
        if (billingResult.getResponseCode() == 0 && !list.isEmpty()) {
            Purchase purchase = (Purchase) list.get(0);
            // The order id is stored on the activity before any check, so checkGpPurchase later
            // compares against it, whatever branch follows.
            activity.productId = purchase.getOrderId();
            // State 1 is PURCHASED; any other state goes to PendingPaymentRunnable.
            if (purchase.getPurchaseState() == 1) {
                // a valid order id starts with "GPA." and has a '-' at index 8
                if (activity.productId.startsWith("GPA.") && activity.productId.substring(8, 9).equals("-")) {
                    activity.runOnUiThread(new ActivatedRunnable(this));
                } else {
                    activity.runOnUiThread(new InvalidCodeRunnable(this));
                }
            } else {
                activity.runOnUiThread(new PendingPaymentRunnable(this));
            }
        } else {
            activity.runOnUiThread(new PendingPaymentErrorRunnable(this));
        }
    }
}
