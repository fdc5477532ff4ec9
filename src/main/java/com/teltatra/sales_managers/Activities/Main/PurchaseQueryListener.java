/*
 * Receives the Play Billing purchase query result for MainActivity and chooses one of four
 * runnables to post to the UI thread, each reading this listener's activity, button and status
 * text. A failed query or an empty list leads to PaymentCheckFailedRunnable. Otherwise only the
 * first purchase is examined and its order id is stored on the activity. Its state and id format
 * then decide between PaymentNotConfirmedRunnable, InvalidActivationRunnable and
 * PurchaseConfirmedRunnable.
 */
package com.teltatra.sales_managers.Activities.Main;

import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import com.android.billingclient.api.PurchasesResponseListener;

class PurchaseQueryListener implements PurchasesResponseListener {

    final MainActivity activity;
    final Button button;
    final TextView statusText;

    PurchaseQueryListener(
            MainActivity activity,
            Button button,
            TextView statusText
    ) {
        this.activity = activity;
        this.button = button;
        this.statusText = statusText;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {

        // Response code 0 is BillingResponseCode.OK.
        if (billingResult.getResponseCode() == 0
                && !purchases.isEmpty()) {

            Purchase purchase = (Purchase) purchases.get(0);

            activity.redeemedGp = purchase.getOrderId();

            // State 1 is Purchase.PurchaseState.PURCHASED; pending or unspecified purchases fall
            // through to the not-confirmed branch.
            if (purchase.getPurchaseState() == 1) {

                // A genuine order id starts with "GPA." and has a dash at index 8
                if (!activity.redeemedGp.startsWith("GPA.")

                        || !activity.redeemedGp.substring(8, 9).equals("-")) {

                    // For example, GPA.1234-5678 has '-' at index 8 and passes, while GPA.12345678
                    // has '5' there and is rejected here.
                    activity.runOnUiThread(
                            new InvalidActivationRunnable(this)
                    );

                } else {

                    activity.runOnUiThread(
                            new PurchaseConfirmedRunnable(this)
                    );
                }

            } else {

                activity.runOnUiThread(
                        new PaymentNotConfirmedRunnable(this)
                );
            }

        } else {

            activity.runOnUiThread(
                    new PaymentCheckFailedRunnable(this)
            );
        }
    }
}
