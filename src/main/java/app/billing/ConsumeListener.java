/*
 * Logs the result of a consume request made by queryInAppPurchases: debug level on response code
 * 0, error level otherwise.
 */
package app.billing;

import android.util.Log;

import app.util.StringHelper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

public class ConsumeListener implements ConsumeResponseListener {
    /**
     * The manager argument is not stored.
     */
    public ConsumeListener(BillingManager billingManager) {
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        if (billingResult.getResponseCode() == 0) {
            Log.d(BillingManager.TAG, "Purchase consumed successfully.");
        } else {
            Log.e(BillingManager.TAG, StringHelper.newBuilderFrom("Error consuming purchase: ").append(billingResult.getDebugMessage()).toString());
        }
    }
}
