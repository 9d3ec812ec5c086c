// Stand-in for Google Play Billing's com.android.billingclient.api.ProductDetails (AAR only): what the
// stand-in store answers for a product id, with one offer and one price.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final String formattedPrice;

    ProductDetails(String productId, String productType, String formattedPrice) {
        this.productId = productId;
        this.productType = productType;
        this.formattedPrice = formattedPrice;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /** The one-time offer of an "inapp" product; null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return "inapp".equals(productType) ? new OneTimePurchaseOfferDetails() : null;
    }

    /** The offers of a "subs" product; null for an in-app product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return "subs".equals(productType) ? Collections.singletonList(new SubscriptionOfferDetails()) : null;
    }

    public final class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() {
            return formattedPrice;
        }

        public String getOfferToken() {
            return "offer:" + productId;
        }
    }

    public final class SubscriptionOfferDetails {
        public String getOfferToken() {
            return "offer:" + productId;
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases();
        }
    }

    public final class PricingPhases {
        public List<PricingPhase> getPricingPhaseList() {
            return Collections.singletonList(new PricingPhase());
        }
    }

    public final class PricingPhase {
        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
