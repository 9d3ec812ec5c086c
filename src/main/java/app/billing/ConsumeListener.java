package app.billing;

import android.util.Log;

import app.util.StringHelper;

import g.a.a.a.g_2;
import g.a.a.a.i_2;

public class ConsumeListener implements i_2 {
    public ConsumeListener(BillingManager billingManager) {
    }

    @Override
    public void a(g_2 billingResult, String purchaseToken) {
        if (billingResult.a_4 == 0) {
            Log.d(BillingManager.TAG, "Purchase consumed successfully.");
        } else {
            Log.e(BillingManager.TAG, StringHelper.newBuilderFrom("Error consuming purchase: ").append(billingResult.b).toString());
        }
    }
}
