/*
 * Receives in-app product details from the billing library and caches each entry by product id in
 * BillingManager's productDetails map. It then sets display prices from that cache on the game's
 * configured product lists, followed by the free and special products. A failed query sends the
 * log and posts a ProcessKiller action to the host's input controller instead. Caching and pricing
 * share one try block, so the first exception ends every later step and is only logged. Such
 * exceptions include a product with no one-time offer, a configured id missing from the cache, or
 * a failed ShopPackage cast.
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

public class InAppDetailsListener implements ProductDetailsResponseListener {

    public final BillingManager billingManager;

    public InAppDetailsListener(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        String str = "getProductDataInApp onProductDetailsResponse " + billingResult.getDebugMessage() + billingResult.getResponseCode();
        Log.e("BillingManager", str);

        // A nonzero response code logs the response and posts a ProcessKiller to the host queue instead of
        // pricing anything.
        if (billingResult.getResponseCode() != 0) {
            billingManager.sendLog(str);
            billingManager.host.inputController.postAction(new ProcessKiller(billingManager));
            return;
        }

        Log.i("", "## response data size : " + productDetailsList.size());
        try {
            for (ProductDetails productDetails : productDetailsList) {
                String skuDetailsType = productDetails.getProductType();
                String sku = productDetails.getProductId();
                // A null one-time offer throws here and ends the whole pass in the catch below.
                Objects.requireNonNull(productDetails.getOneTimePurchaseOfferDetails());
                // Products earlier in the list stay cached even when a later one throws.
                this.billingManager.productDetails.put(sku, productDetails);
            }
            // Option products of type AD are skipped; every other one needs a cached entry, or
            // requireNonNull throws.
            for (int i = 0; i < GameConfig.optionProducts.size(); i++) {
                ChargeProduct product = (ShopPackage) GameConfig.optionProducts.get(i);
                if (product.type.equals("AD"))
                    continue;
                product.setDisplayPrice(Objects.<ProductDetails>requireNonNull(this.billingManager.productDetails.get(product.productId)));
            }

            // Payment designs are skipped when their cost is 0 or their type is AD.
            for (int i = 0; i < GameConfig.selectedPaymentDesigns.size(); i++) {
                ChargeProduct product = GameConfig.selectedPaymentDesigns.get(i);
                if (product.cost == 0L)
                    continue;
                if (product.type.equals("AD"))
                    continue;
                product.setDisplayPrice(Objects.<ProductDetails>requireNonNull(this.billingManager.productDetails.get(product.productId)));
            }

            // Entries flagged subProduct are not looked up here.
            for (int i = 0; i < GameConfig.bpProducts.size(); i++) {
                ShopPackage product = GameConfig.bpProducts.get(i);
                if (product.subProduct)
                    continue;
                product.setDisplayPrice(Objects.<ProductDetails>requireNonNull(this.billingManager.productDetails.get(product.productId)));
            }

            // Neither extra list is filtered, so every entry's id must already be in the cache.
            for (int i = 0; i < GameConfig.extraProducts1.size(); i++) {
                ChargeProduct product = (ShopPackage) GameConfig.extraProducts1.get(i);
                product.setDisplayPrice(Objects.<ProductDetails>requireNonNull(this.billingManager.productDetails.get(product.productId)));
            }

            for (int i = 0; i < GameConfig.extraProducts2.size(); i++) {
                ChargeProduct product = (ShopPackage) GameConfig.extraProducts2.get(i);
                product.setDisplayPrice(Objects.<ProductDetails>requireNonNull(this.billingManager.productDetails.get(product.productId)));
            }

            // The free and special products are priced last, so any earlier throw leaves them
            // without a price from this pass.
            GameConfig.freeProduct.setDisplayPrice(Objects.<ProductDetails>requireNonNull(this.billingManager.productDetails.get((GameConfig.freeProduct).productId)));
            GameConfig.specialProduct.setDisplayPrice(Objects.<ProductDetails>requireNonNull(this.billingManager.productDetails.get((GameConfig.specialProduct).productId)));
        } catch (Exception e) {
            Log.e(" ", "## 리스트 가저오기 오류" + e.toString());
        }
    }
}
