// Stand-in for Google Mobile Ads' com.google.android.gms.ads.mediation.MediationInterstitialAdapter (AAR
// only): the type only.
package com.google.android.gms.ads.mediation;

public interface MediationInterstitialAdapter {
}
