/*
 * Receives subscription product details and caches each entry by product id in BillingManager's
 * productDetails map. It prices the subscription product at index 1 of GameConfig's
 * subscriptionProducts from that cache, then calls checkSubscriptions with true. A failed query
 * only sends the log. Unlike the in-app path, entries are cached without checking for a one-time
 * offer.
 */
package app.billing;

import android.util.Log;

import app.charge.ChargeProduct;
import app.config.GameConfig;
import app.shop.bundle.ShopPackage;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;
import java.util.Objects;

public class SubDetailsListener implements ProductDetailsResponseListener {

    public final BillingManager billingManager;

    public SubDetailsListener(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        String str = "getProductDataSub onProductDetailsResponse " + billingResult.getDebugMessage() + billingResult.getResponseCode();
        Log.e("BillingManager", str);

        if (billingResult.getResponseCode() != 0) {
            this.billingManager.sendLog(str);
            return;
        }

        Log.i("", "## response data size : " + productDetailsList.size());
        try {
            for (ProductDetails productDetails : productDetailsList) {
                String skuDetailsType = productDetails.getProductType();
                String sku = productDetails.getProductId();
                this.billingManager.productDetails.put(sku, productDetails);
            }
            // Only the entry at index 1 is priced. A list shorter than two, or a missing cached
            // entry, throws into the catch, which also skips checkSubscriptions.
            ChargeProduct product = (ShopPackage) GameConfig.subscriptionProducts.get(1);
            Objects.requireNonNull(product);
            product.setDisplayPrice(Objects.<ProductDetails>requireNonNull(this.billingManager.productDetails.get(product.productId)));
            this.billingManager.checkSubscriptions(true);
        } catch (Exception e) {
            Log.e(" ", "## 리스트 가저오기 오류" + e.toString());
        }
    }
}
