/*
 * Receives the result of an interstitial load. On success it shows the ad at once and drops the
 * manager's reference. On failure it clears the reference and shows a "no ad now" toast. With
 * GameConfig.adInterOnFailed set, it then takes the manager's retry path. Otherwise it toasts the
 * error code and message and queues a ShowMessageTask carrying the same text.
 */
package admob;

import android.util.Log;

import zennodex.mobile.eldorado.R;

import app.config.GameConfig;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialLoadEventCallbackListener;

import java.util.Objects;

public class InterstitialLoadListener implements IInterstitialLoadEventCallbackListener
{
    public final AdManager manager;

    public InterstitialLoadListener(AdManager adManager)
    {
        this.manager = adManager;
    }

    @Override
    public void OnInterstitialLoaded() {
        Log.i("AdmobManager", "OnInterstitialLoaded");
        this.manager.host.stopSceneRender();
        this.manager.interstitialAd.showAd();
        // Clearing the reference lets ShowInterstitialTask create a fresh ad next time, since it
        // builds one only when none is held.
        this.manager.interstitialAd = null;
    }

    @Override
    public void OnInterstitialReceiveFailed(SSPErrorCode sSPErrorCode) {
        Log.i("AdmobManager", sSPErrorCode.getErrorMessage());
        this.manager.interstitialAd = null;
        this.manager.activity.showToastResource(R.string.no_reward_ad_now);
        // The retry path still starts the pending callback and sends the request even though no ad
        // appeared.
        if (GameConfig.adInterOnFailed) {
            this.manager.retryInterstitial();
        }
        else
        {
            // Error code 3 with message "x" gives "code: 3, message: x".
            String format = String.format("code: %d, message: %s", sSPErrorCode.getErrorCode(), sSPErrorCode.getErrorMessage());
            this.manager.activity.showToast("onAdFailedToLoad() with error: " + format);
            Objects.requireNonNull(this.manager);
            ShowMessageTask m = new ShowMessageTask(this.manager);
            // "msg" is the key ShowMessageTask.reset reads.
            m.params.put("msg", format);
            this.manager.host.inputController.startAnimation(m);
        }
    }
}
