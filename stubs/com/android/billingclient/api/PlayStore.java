// Stand-in for the Play Store's side of Google Play Billing, which can't be had here: a plain store.
// Its catalogue is filled by the caller; the purchases it owns come only from payments it takes
// and from a test's own call. It answers unpaid until a test tells it to take payment.
package com.android.billingclient.api;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PlayStore {
    static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    public static final List<Purchase> purchases = new ArrayList<>();
    private static final List<BillingClientStateListener> connections = new ArrayList<>();
    static boolean productDetailsSupported = true;
    static boolean takesPayment;
    private static boolean offline;
    private static int orders;

    private PlayStore() {}

    public static void addInApp(String productId, String formattedPrice) {
        catalogue.put(productId, new ProductDetails(productId, BillingClient.ProductType.INAPP, formattedPrice, null));
    }

    /** The subscription's one offer has these pricing phases, in order; its price is the last one. */
    public static void addSubscription(String productId, String offerToken, String... phasePrices) {
        List<ProductDetails.PricingPhase> phases = new ArrayList<>();
        for (String price : phasePrices) phases.add(new ProductDetails.PricingPhase(price));
        catalogue.put(productId, new ProductDetails(productId, BillingClient.ProductType.SUBS,
                phasePrices[phasePrices.length - 1], new ProductDetails.SubscriptionOfferDetails(offerToken, phases)));
    }

    public static void setProductDetailsSupported(boolean supported) {
        productDetailsSupported = supported;
    }

    public static void setTakesPayment(boolean takes) {
        takesPayment = takes;
    }

    /** While offline, connections and requests answer SERVICE_UNAVAILABLE. */
    public static void setOffline(boolean isOffline) {
        offline = isOffline;
    }

    /** Lets a test give the user a purchased product of the catalogue. */
    public static Purchase own(String productId, boolean acknowledged) {
        Purchase purchase = buy(catalogue.get(productId));
        purchase.acknowledged = acknowledged;
        return purchase;
    }

    /** The billing service goes away: every connected client hears it. */
    public static void disconnect() {
        List<BillingClientStateListener> lost = new ArrayList<>(connections);
        connections.clear();
        for (BillingClientStateListener listener : lost) listener.onBillingServiceDisconnected();
    }

    public static void clear() {
        catalogue.clear();
        purchases.clear();
        connections.clear();
        productDetailsSupported = true;
        takesPayment = false;
        offline = false;
    }

    static BillingResult answer(int responseCode) {
        return new BillingResult(offline ? BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE : responseCode);
    }

    static BillingResult connect(BillingClientStateListener listener) {
        BillingResult result = answer(BillingClient.BillingResponseCode.OK);
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) connections.add(listener);
        return result;
    }

    static Purchase buy(ProductDetails product) {
        String orderId = String.format("GPA.3300-0000-0000-%05d", ++orders);
        String token = UUID.randomUUID().toString();
        try {
            String json = new JSONObject().put("orderId", orderId).put("productId", product.getProductId())
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", token).toString();
            Purchase purchase = new Purchase(product.getProductId(), product.productType, orderId, token, json, sign(json));
            purchases.add(purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stands for the store's signature of the purchase data: a digest of it, base64-encoded. */
    private static String sign(String json) {
        try {
            // A check of this digest with the app's RSA public key, which the real store's
            // signature passes, fails here.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The catalogue's product of that id, when it is of that type. */
    static ProductDetails product(String productId, String productType) {
        ProductDetails product = catalogue.get(productId);
        return product != null && product.productType.equals(productType) ? product : null;
    }

    static Purchase find(String purchaseToken) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) return purchase;
        }
        return null;
    }
}
