// Stand-in for Google Play Billing's purchase, made by the PlayStore stand-in.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {}
    }

    final String productType;
    private final String productId;
    private final String orderId;
    private final String purchaseToken;
    private final String originalJson;
    private final String signature;
    boolean acknowledged;

    /**
     * Each field is passed in on its own, whereas the library's Purchase reads them from the
     * original JSON, so here getters need not match that JSON.
     */
    Purchase(String productId, String productType, String orderId, String purchaseToken, String originalJson, String signature) {
        this.productId = productId;
        this.productType = productType;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    /** The stand-in's store takes payment at once, so each purchase it holds is purchased. */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
