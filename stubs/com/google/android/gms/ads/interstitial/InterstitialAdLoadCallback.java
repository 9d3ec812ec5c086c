// Stand-in for Google Mobile Ads' com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback (AAR
// only); the loaded ad comes typed, as the library's AdLoadCallback<InterstitialAd> gives it.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
