package app.billing;

import android.util.Log;

import app.charge.ChargeProduct;
import app.config.GameConfig;
import app.shop.bundle.ShopPackage;

import g.a.a.a.g_2;
import g.a.a.a.l_2;
import g.a.a.a.m_2;

import java.util.List;
import java.util.Objects;

/**
 * Stores every product detail from the response in billingManager.productDetails, then sets the
 * display price of each configured product from that map.
 */
public class InAppDetailsListener implements m_2 {

    public final BillingManager billingManager;

    public InAppDetailsListener(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public void a(g_2 billingResult, List<l_2> productDetailsList) {
        String str = "getProductDataInApp onProductDetailsResponse " + billingResult.b + billingResult.a_4;
        Log.e("BillingManager", str);

        // A nonzero a_4 logs the response and posts a ProcessKiller to the host queue instead of
        // pricing anything.
        if (billingResult.a_4 != 0) {
            billingManager.sendLog(str);
            billingManager.host.taskQueue.post(new ProcessKiller(billingManager));
            return;
        }

        Log.i("", "## response data size : " + productDetailsList.size());
        try {
            for (l_2 productDetails : productDetailsList) {
                String skuDetailsType = productDetails.e;
                String sku = productDetails.c;
                // A null a() throws here and ends the whole pass in the catch below.
                Objects.requireNonNull(productDetails.a());
                this.billingManager.productDetails.put(sku, productDetails);
            }
            // Each lookup below goes through requireNonNull, so one product id missing from the
            // response stops pricing for every later product; products priced before it keep their
            // price.
            for (int i = 0; i < GameConfig.optionProducts.size(); i++) {
                ChargeProduct product = (ShopPackage) GameConfig.optionProducts.get(i);
                // "AD" entries get no store lookup.
                if (product.type.equals("AD"))
                    continue;
                product.setDisplayPrice(Objects.<l_2>requireNonNull(this.billingManager.productDetails.get(product.productId)));
            }

            for (int i = 0; i < GameConfig.rubyProducts.size(); i++) {
                ChargeProduct product = (ShopPackage) GameConfig.rubyProducts.get(i);
                // Zero-cost and "AD" ruby entries get no store lookup.
                if (product.cost == 0L)
                    continue;
                if (product.type.equals("AD"))
                    continue;
                product.setDisplayPrice(Objects.<l_2>requireNonNull(this.billingManager.productDetails.get(product.productId)));
            }

            for (int i = 0; i < GameConfig.bpProducts.size(); i++) {
                ShopPackage product = GameConfig.bpProducts.get(i);
                // Sub-products get no store lookup.
                if (product.subProduct)
                    continue;
                product.setDisplayPrice(Objects.<l_2>requireNonNull(this.billingManager.productDetails.get(product.productId)));
            }

            for (int i = 0; i < GameConfig.extraProducts1.size(); i++) {
                ChargeProduct product = (ShopPackage) GameConfig.extraProducts1.get(i);
                product.setDisplayPrice(Objects.<l_2>requireNonNull(this.billingManager.productDetails.get(product.productId)));
            }

            for (int i = 0; i < GameConfig.extraProducts2.size(); i++) {
                ChargeProduct product = (ShopPackage) GameConfig.extraProducts2.get(i);
                product.setDisplayPrice(Objects.<l_2>requireNonNull(this.billingManager.productDetails.get(product.productId)));
            }

            GameConfig.freeProduct.setDisplayPrice(Objects.<l_2>requireNonNull(this.billingManager.productDetails.get((GameConfig.freeProduct).productId)));
            GameConfig.specialProduct.setDisplayPrice(Objects.<l_2>requireNonNull(this.billingManager.productDetails.get((GameConfig.specialProduct).productId)));
        } catch (Exception e) {
            Log.e(" ", "## 리스트 가저오기 오류" + e.toString());
        }
    }
}
