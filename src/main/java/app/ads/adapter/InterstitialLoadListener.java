/*
 * Receives the result of an interstitial load and relays it to a mediation listener. On failure
 * the LoadAdError is passed straight through. On success the ad is stored on the adapter, a
 * full-screen callback is attached, and only then is the load reported.
 */
package app.ads.adapter;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.common.util.VisibleForTesting;

@VisibleForTesting
public final class InterstitialLoadListener extends InterstitialAdLoadCallback {

    @VisibleForTesting
    public final AbstractAdViewAdapter adapter;
    @VisibleForTesting
    public final MediationInterstitialListener listener;

    public InterstitialLoadListener(AbstractAdViewAdapter abstractAdViewAdapter, MediationInterstitialListener listener) {
         this.adapter = abstractAdViewAdapter;
         this.listener = listener;
     }


    @Override
  public final void onAdFailedToLoad(LoadAdError loadAdError) {
         this.listener.onAdFailedToLoad(this.adapter, loadAdError);
     }

    @Override
  public final void onAdLoaded(InterstitialAd interstitialAd) {
         // The ad is stored before onAdLoaded fires, so a listener that shows the ad right away
         // finds mInterstitialAd already set.
         this.adapter.mInterstitialAd = interstitialAd;
         // The callback is registered before the load is reported, so open and close events from
         // an immediate show still reach the listener.
         interstitialAd.setFullScreenContentCallback(new InterstitialFullScreenListener(this.adapter, this.listener));
         this.listener.onAdLoaded(this.adapter);
     }

 }
