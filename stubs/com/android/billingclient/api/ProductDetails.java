// Stand-in for Google Play Billing's product details, as the PlayStore stand-in's catalogue holds
// them: an in-app product has a one-time price, a subscription one offer with its pricing phases.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class ProductDetails {
    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }

    public static class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, List<PricingPhase> phases) {
            this.offerToken = offerToken;
            this.pricingPhases = new PricingPhases(phases);
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    /**
     * Holds only a formatted price, whereas the library's phase also gives price micros, currency
     * code, billing period and billing cycle count.
     */
    public static class PricingPhase {
        private final String formattedPrice;

        PricingPhase(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }

    private final String productId;
    final String productType;
    final String formattedPrice;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    /** A null offer makes an in-app product. */
    ProductDetails(String productId, String productType, String formattedPrice, SubscriptionOfferDetails offer) {
        this.productId = productId;
        this.productType = productType;
        this.formattedPrice = formattedPrice;
        this.oneTimePurchaseOfferDetails = offer == null ? new OneTimePurchaseOfferDetails(formattedPrice) : null;
        this.subscriptionOfferDetails = offer == null ? null : Collections.singletonList(offer);
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }
}
