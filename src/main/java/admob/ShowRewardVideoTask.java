/*
 * Runs on the manager's handler to start a reward-video load. If noLoadAd is set it goes straight
 * to retryRewardVideo. Unlike the interstitial task, it always builds a new ad and replaces any
 * held one. It then loads the ad and attaches a RewardVideoListener that shows, retries or gives
 * up.
 */
package admob;

import app.config.GameConfig;
import app.controller.MainController;

import com.igaworks.ssp.part.video.AdPopcornSSPRewardVideoAd;

public class ShowRewardVideoTask implements Runnable
{
    public final AdManager manager;
    public ShowRewardVideoTask(AdManager adManager)
    {
        this.manager = adManager;
    }

    @Override
    public void run()
    {
        final MainController host = this.manager.host;
        if (host.serverController.noLoadAd)
        {
            // The return skips the loading indicator and the ad creation below.
            this.manager.retryRewardVideo();
            return;
        }
        host.startCharLoading(false);
        final AdPopcornSSPRewardVideoAd rewardVideoAd = new AdPopcornSSPRewardVideoAd(host.activity);
        // Stored before loadAd so the listener's OnRewardVideoAdLoaded can call showAd on it.
        this.manager.rewardVideoAd = rewardVideoAd;
        rewardVideoAd.setPlacementId(GameConfig.adPopcornRewardID);
        this.manager.rewardVideoAd.setNetworkScheduleTimeout(20);
        this.manager.rewardVideoAd.loadAd();
        this.manager.rewardVideoAd.setRewardVideoAdEventCallbackListener(new RewardVideoListener(this.manager));
    }
}
