// Stand-in for Play Billing's Purchase (Play Billing isn't served here): a purchase the store
// stand-in reports, with only the members the app calls.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String productId;
    private final int quantity;
    private final long purchaseTime;

    /**
     * The real Purchase is built from the purchase JSON and its signature, not from these fields.
     */
    public Purchase(String productId, int quantity, long purchaseTime) {
        this.productId = productId;
        this.quantity = quantity;
        this.purchaseTime = purchaseTime;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getQuantity() {
        return quantity;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
