/*
 * Runs on the manager's handler to start an interstitial load. When the server controller's
 * noLoadAd flag is set, it skips the ad entirely and goes straight to retryInterstitial, which
 * runs the pending callback. Otherwise it builds an ad only if none is held, so posting again
 * while an ad is loading does nothing. It then shows a loading toast and attaches the load and
 * show listeners, which clear the reference when they finish.
 */
package admob;

import app.config.GameConfig;
import app.controller.MainController;

import com.igaworks.ssp.part.interstitial.AdPopcornSSPInterstitialAd;

public class ShowInterstitialTask implements Runnable
{
    public final AdManager manager;
    public ShowInterstitialTask(AdManager adManager)
    {
        this.manager = adManager;
    }

    @Override
    public void run()
    {
        MainController host = this.manager.host;
        if (host.serverController.noLoadAd)
        {
            // The return keeps the ad from being created when ads are turned off.
            this.manager.retryInterstitial();
            return;
        }
        if (this.manager.interstitialAd == null)
        {
            AdPopcornSSPInterstitialAd interstitialAd = new AdPopcornSSPInterstitialAd(host.activity);
            this.manager.interstitialAd = interstitialAd;
            interstitialAd.setPlacementId(GameConfig.adPopcornInterID);
            this.manager.interstitialAd.loadAd();
            // The loading toast is in Korean or English, chosen by GameConfig.isKorean().
            String str = GameConfig.isKorean() ? "광고 로딩중..." : "Ad loading...";
            this.manager.activity.showToast(str);
            this.manager.interstitialAd.setInterstitialLoadEventCallbackListener(new InterstitialLoadListener(this.manager));
            this.manager.interstitialAd.setInterstitialShowEventCallbackListener(new InterstitialShowListener(this.manager));
        }
    }
}
