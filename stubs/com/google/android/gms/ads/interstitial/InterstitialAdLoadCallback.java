// Stand-in for Google Mobile Ads' com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback (AAR
// only); the loaded ad comes as an Object, as in the erased AdLoadCallback the bundled adapter overrides.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(Object ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
