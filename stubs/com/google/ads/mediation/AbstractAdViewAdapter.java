// Stand-in for Google Mobile Ads' com.google.ads.mediation.AbstractAdViewAdapter (AAR only): the interstitial
// it holds.
package com.google.ads.mediation;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;

public abstract class AbstractAdViewAdapter implements MediationInterstitialAdapter {
    public InterstitialAd mInterstitialAd;
}
