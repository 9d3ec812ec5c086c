// Stand-in for Google Mobile Ads' com.google.android.gms.ads.mediation.MediationInterstitialListener (AAR only).
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

/**
 * Lacks the library's onAdClicked and onAdLeftApplication.
 */
public interface MediationInterstitialListener {
    void onAdLoaded(MediationInterstitialAdapter adapter);

    void onAdFailedToLoad(MediationInterstitialAdapter adapter, AdError error);

    void onAdOpened(MediationInterstitialAdapter adapter);

    void onAdClosed(MediationInterstitialAdapter adapter);
}
