// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient (AAR only). It answers
// as a store account that has paid nothing: products are listed, a purchase flow ends as cancelled by
// the user and nothing is owned. Only a test may make it answer paid (setPaidForTests).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Unlike Play Billing's client, it has no isReady or endConnection and never reports a disconnect;
 * every result still arrives on the main thread as a posted runnable.
 */
public class BillingClient {
    private static volatile boolean paidForTests;
    private static final List<Purchase> owned = new ArrayList<>();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** For tests only: true makes purchase flows succeed and the bought products owned. */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
        if (!paid) {
            synchronized (owned) {
                owned.clear();
            }
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        final List<ProductDetails> details = new ArrayList<>();
        // Unlike the store, which leaves unknown ids out, this answers every requested id, all at
        // one price read from the billing.stub.price property, $0.99 when unset.
        String price = System.getProperty("billing.stub.price", "$0.99");
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId, product.productType, price));
        }
        main.post(() -> l.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener l) {
        final List<Purchase> list = new ArrayList<>();
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (params.productType.equals(purchaseType(purchase))) list.add(purchase);
            }
        }
        main.post(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paidForTests) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null));
            return result(BillingResponseCode.OK, "");
        }
        ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
        final List<Purchase> bought = new ArrayList<>();
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + UUID.randomUUID());
            json.put("packageName", context.getPackageName());
            json.put("productIds", new JSONArray().put(product.getProductId()));
            json.put("productType", product.getProductType());
            json.put("purchaseState", 0);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseToken", UUID.randomUUID() + "." + UUID.randomUUID());
            json.put("acknowledged", false);
            bought.add(new Purchase(json.toString(), ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        synchronized (owned) {
            owned.addAll(bought);
        }
        main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), bought));
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener l) {
        final String token = params.purchaseToken;
        final boolean removed;
        synchronized (owned) {
            removed = owned.removeIf(p -> token.equals(p.getPurchaseToken()));
        }
        main.post(() -> l.onConsumeResponse(removed ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener l) {
        boolean found = false;
        synchronized (owned) {
            for (int i = 0; i < owned.size(); i++) {
                Purchase p = owned.get(i);
                if (params.purchaseToken.equals(p.getPurchaseToken())) {
                    found = true;
                    try {
                        owned.set(i, new Purchase(new JSONObject(p.getOriginalJson()).put("acknowledged", true).toString(), ""));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        final BillingResult r = found ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        main.post(() -> l.onAcknowledgePurchaseResponse(r));
    }

    private static String purchaseType(Purchase purchase) {
        try {
            return new JSONObject(purchase.getOriginalJson()).optString("productType", ProductType.INAPP);
        } catch (JSONException e) {
            return ProductType.INAPP;
        }
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Ignores its argument, and build does not require this call, unlike Play Billing, whose
         * build throws when pending purchases were not enabled.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(context, listener);
        }
    }

    /**
     * Only three of Play Billing's response codes, with the same values.
     */
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;

        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
