// Stand-in for Google Play Billing's QueryProductDetailsResult: the stand-in store lists no product.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class QueryProductDetailsResult {
    public List<ProductDetails> getProductDetailsList() {
        return new ArrayList<>();
    }
}
