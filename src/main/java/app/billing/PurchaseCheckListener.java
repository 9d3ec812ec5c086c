/*
 * Walks the purchases returned by a purchase query. Each purchase whose package name matches this
 * app and whose first product id maps to a known ChargeProduct is wrapped in a PurchaseInfo.
 * Matched purchases in state 1 go to verifyPurchase with the tag checkPurchasesFail, and every
 * matched purchase, whatever its state, is reported through sendLog. Unmatched purchases are only
 * logged.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.Purchase;

import app.charge.ChargeProduct;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

public class PurchaseCheckListener implements PurchasesResponseListener {

    public final BillingManager billingManager;

    public PurchaseCheckListener(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        for (int i = 0; i < list.size(); i++) {
            Purchase purchase = list.get(i);
            // Only the first product id of each purchase is looked up, so any further ids are
            // ignored.
            ChargeProduct product = this.billingManager.productMap.get((purchase).getProducts().get(0));
            boolean purchaseFlag = (this.billingManager.activity.getPackageName().equals((purchase).getPackageName()) && product != null);

            if (purchaseFlag) {
                Log.e("BillingManager", "isPurchase");
                int purchaseState = (purchase).getPurchaseState();
                PurchaseInfo purchaseInfo = new PurchaseInfo((purchase).getPurchaseToken(), (purchase).getOrderId(), product);
                // In the Play Billing library, state 1 is PURCHASED; pending and unspecified
                // purchases are not verified.
                if (purchaseState == 1) {
                    Log.e("BillingManager", "isAcknowledged/PURCHASED");
                    this.billingManager.verifyPurchase(purchaseInfo, true, "checkPurchasesFail", purchase);
                }
                this.billingManager.sendLog("결제 실패 확인 후 재지급:" + purchaseInfo.productId + "|purchaseState:" + purchase.getPurchaseState());
            } else Log.e("BillingManager", "우리 앱에서 구매한 것이 아님");
        }
    }
}
