// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClientStateListener (AAR only).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    default void onBillingServiceDisconnected() {
    }
}
