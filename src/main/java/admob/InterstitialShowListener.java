/*
 * Follows a shown interstitial through its lifecycle. Every callback except click clears the
 * manager's interstitialAd so a later load can build a new one. Only closing calls
 * retryInterstitial, which starts the pending callback and sends the ad request. A failure to open
 * only shows a toast.
 */
package admob;

import android.util.Log;

import zennodex.mobile.eldorado.R;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialShowEventCallbackListener;

public class InterstitialShowListener implements IInterstitialShowEventCallbackListener
{
    public final AdManager manager;

    public InterstitialShowListener(AdManager adManager)
    {
        this.manager = adManager;
    }

    @Override
    public void OnInterstitialClicked() {
    }

    @Override
    public void OnInterstitialClosed(int i) {
        Log.d("AdmobManager", "The ad was dismissed.");
        this.manager.interstitialAd = null;
        // Runs after the reference is cleared, so the next load starts from an empty state.
        this.manager.retryInterstitial();
    }

    @Override
    public void OnInterstitialOpenFailed(SSPErrorCode sSPErrorCode) {
        Log.d("AdmobManager", "The ad failed to show.");
        this.manager.activity.showToastResource(R.string.no_reward_ad_now);
        this.manager.interstitialAd = null;
    }

    @Override
    public void OnInterstitialOpened() {
        Log.d("AdmobManager", "The ad was shown.");
        this.manager.interstitialAd = null;
    }
}
