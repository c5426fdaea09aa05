// Stand-in for Google Play Billing's client, which is not served on Maven Central: it asks the
// PlayStore stand-in and, as the library does, answers each listener later on the main thread.
// Response codes and type strings keep the library's published values.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {}
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {}
    }

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {}
    }

    public static final class FeatureType {
        /** The feature that the product details queries need. */
        public static final String PRODUCT_DETAILS = "fff";

        private FeatureType() {}
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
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

    /**
     * The context is ignored in this stub, whereas the library's client uses it to bind to the
     * Play Store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private final PurchasesUpdatedListener purchasesListener;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    private static void answerLater(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void startConnection(BillingClientStateListener listener) {
        BillingResult result = PlayStore.connect(listener);
        answerLater(() -> listener.onBillingSetupFinished(result));
    }

    public BillingResult isFeatureSupported(String feature) {
        boolean supported = !FeatureType.PRODUCT_DETAILS.equals(feature) || PlayStore.productDetailsSupported;
        return PlayStore.answer(supported ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        BillingResult result = isFeatureSupported(FeatureType.PRODUCT_DETAILS);
        List<ProductDetails> found = new ArrayList<>();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            for (QueryProductDetailsParams.Product asked : params.productList) {
                ProductDetails product = PlayStore.product(asked.productId, asked.productType);
                if (product != null) found.add(product);
            }
        }
        answerLater(() -> listener.onProductDetailsResponse(result, found));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        BillingResult result = PlayStore.answer(BillingResponseCode.OK);
        List<SkuDetails> found = new ArrayList<>();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            for (String sku : params.skus) {
                ProductDetails product = PlayStore.product(sku, params.type);
                if (product != null) found.add(new SkuDetails(sku, product.formattedPrice));
            }
        }
        answerLater(() -> listener.onSkuDetailsResponse(result, found));
    }

    /** The purchase's outcome reaches the client's PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.skuDetails != null ? params.skuDetails.getSku()
                : params.productDetailsParamsList.get(0).productDetails.getProductId();
        BillingResult result = PlayStore.answer(PlayStore.takesPayment ? BillingResponseCode.OK : BillingResponseCode.USER_CANCELED);
        // The outcome goes straight to the listener with no purchase screen, and the activity is
        // unused; the library shows Google Play's purchase UI over the given activity.
        List<Purchase> bought = result.getResponseCode() == BillingResponseCode.OK
                ? Collections.singletonList(PlayStore.buy(PlayStore.catalogue.get(productId))) : null;
        answerLater(() -> purchasesListener.onPurchasesUpdated(result, bought));
        return PlayStore.answer(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        BillingResult result = PlayStore.answer(BillingResponseCode.OK);
        List<Purchase> owned = new ArrayList<>();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            for (Purchase purchase : PlayStore.purchases) {
                if (purchase.productType.equals(params.productType)) owned.add(purchase);
            }
        }
        answerLater(() -> listener.onQueryPurchasesResponse(result, owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase purchase = PlayStore.find(params.purchaseToken);
        BillingResult result = PlayStore.answer(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        if (result.getResponseCode() == BillingResponseCode.OK) PlayStore.purchases.remove(purchase);
        answerLater(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = PlayStore.find(params.purchaseToken);
        BillingResult result = PlayStore.answer(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        if (result.getResponseCode() == BillingResponseCode.OK) purchase.acknowledged = true;
        answerLater(() -> listener.onAcknowledgePurchaseResponse(result));
    }
}
