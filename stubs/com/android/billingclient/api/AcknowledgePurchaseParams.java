// Stand-in for Google Play Billing's AcknowledgePurchaseParams.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * The token is discarded here, while the Play Billing builder keeps it for the acknowledge
         * call.
         */
        public Builder setPurchaseToken(String token) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
