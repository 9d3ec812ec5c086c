/*
 * Handles the billing library's acknowledge callback for a purchase that was stored earlier under
 * the "purchase" key of the inherited extras map. On response code 0 it shows a toast, logs and
 * reports the purchase, rechecks subscriptions with false, and sends the log. Any other code
 * toasts and sends the log prefixed with "fail". Either way, the host's stopSceneRender is called
 * last.
 */
package app.billing;

import android.util.Log;

import zennodex.mobile.eldorado.R;

import com.android.billingclient.api.Purchase;

import com.android.billingclient.api.BillingResult;

public class AcknowledgeHandler extends ExtraMap {

    public final BillingManager billingManager;

    public AcknowledgeHandler(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        String debugMessage = billingResult.getDebugMessage();
        int responseCode = billingResult.getResponseCode();
        String str = "onAcknowledgePurchaseResponse " + debugMessage + responseCode;
        Log.e("BillingManager", str);

        // The caller must put the purchase into extras before the callback fires; on code 0, a
        // missing entry throws at getOriginalJson.
        Purchase purchase = (Purchase) this.extras.get("purchase");
        if (responseCode == 0) {
            this.billingManager.activity.showToastResource(R.string.shop_sub_success);
            Log.i("BillingManager", "구매 jsonStr:" + purchase.getOriginalJson());
            Log.i("BillingManager", "구매 purchase:" + purchase);
            this.billingManager.reportPurchaseState(purchase, "구매");
            this.billingManager.checkSubscriptions(false);
            this.billingManager.sendLog(str);

        } else {
            this.billingManager.activity.showToastResource(R.string.shop_sub_success);
            this.billingManager.sendLog("fail" + str);
        }
        this.billingManager.host.stopSceneRender();
    }
}
