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

public class SubDetailsListener implements m_2 {

    public final BillingManager billingManager;

    public SubDetailsListener(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public void a(g_2 billingResult, List<l_2> productDetailsList) {
        String str = "getProductDataSub onProductDetailsResponse " + billingResult.b + billingResult.a_4;
        Log.e("BillingManager", str);

        // Unlike the in-app listener, a failure here is only logged and no ProcessKiller is
        // posted.
        if (billingResult.a_4 != 0) {
            this.billingManager.sendLog(str);
            return;
        }

        Log.i("", "## response data size : " + productDetailsList.size());
        try {
            for (l_2 productDetails : productDetailsList) {
                String skuDetailsType = productDetails.e;
                String sku = productDetails.c;
                this.billingManager.productDetails.put(sku, productDetails);
            }
            // Only index 1 is priced, so a list shorter than two throws and lands in the catch.
            ChargeProduct product = (ShopPackage) GameConfig.subscriptionProducts.get(1);
            Objects.requireNonNull(product);
            product.setDisplayPrice(Objects.<l_2>requireNonNull(this.billingManager.productDetails.get(product.productId)));
            // Reached only after the price was set, so any exception above skips this check.
            this.billingManager.checkSubscriptions(true);
        } catch (Exception e) {
            Log.e(" ", "## 리스트 가저오기 오류" + e.toString());
        }
    }
}
