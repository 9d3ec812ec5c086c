// Stand-in for Google Play Billing's com.android.billingclient.api.AcknowledgePurchaseResponseListener (AAR only).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
