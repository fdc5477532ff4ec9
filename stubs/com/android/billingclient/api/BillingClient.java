// Stand-in for Google Play Billing's BillingClient: answers unpaid. Setup completes with OK, no purchase or
// product is ever found, a launched purchase flow ends as USER_CANCELED, acknowledging finds no item.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public class BillingClient {
    private final PurchasesUpdatedListener purchasesListener;
    private boolean ready;

    BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private BillingResult result(int okCode) {
        return new BillingResult(ready ? okCode : -1);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The callback runs on the calling thread before this method returns, whereas the Play Billing
     * client reports setup asynchronously. Every other query here also answers at once.
     */
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(result(0));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(result(0), new ArrayList<Purchase>());
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        listener.onProductDetailsResponse(result(0), new QueryProductDetailsResult());
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult cancelled = result(1);
        purchasesListener.onPurchasesUpdated(cancelled, null);
        return cancelled;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(result(8));
    }
}
