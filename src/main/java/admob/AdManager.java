/*
 * Shows full-screen ads for the game and runs game callbacks around them. A caller passes one or
 * two animation callbacks and an ad-type number. AdManager stores them, shows the loading
 * indicator and posts a load task to the handler. The load tasks and ad listeners later call
 * retryInterstitial or retryRewardVideo. These start the stored animation on the input controller
 * and send the ad type to the server on a background thread. The public fields are state shared by
 * those tasks and listeners. activity, prefs and handler are not set by the constructor, so they
 * must be assigned before the load and settings methods run.
 */
package admob;

import android.os.Handler;

import app.anim.base.AnimationBase;
import app.controller.FileContext;
import app.controller.MainController;
import app.server.AdRequestTask;
import app.data.GameData;

import zennodex.mobile.eldorado.MainActivity;

import com.igaworks.ssp.part.interstitial.AdPopcornSSPInterstitialAd;
import com.igaworks.ssp.part.video.AdPopcornSSPRewardVideoAd;

import java.util.Objects;

public class AdManager
{
    public MainActivity activity;
    public MainController host;
    /**
     * Set to true only while OnRewardVideoAdClosed runs its retry, then reset to false.
     */
    public boolean rewardClosed = false;
    /**
     * Starts true and is cleared when a reward video loads or when a failed load gives up.
     */
    public boolean rewardLoading = true;
    /**
     * Reset to -1 after each reward video closes.
     */
    public int rewardRequestType = -1;
    /**
     * Started by retryRewardVideo. pendingRewardRequest2 is started instead when a failed reward
     * ad gives up without retrying.
     */
    public AnimationBase pendingRewardRequest;
    public AnimationBase pendingRewardRequest2;
    public AnimationBase pendingInterstitialRequest;
    public FileContext prefs;
    public Handler handler;
    public AdPopcornSSPRewardVideoAd rewardVideoAd;
    public AdPopcornSSPInterstitialAd interstitialAd;
    /**
     * Ad types sent to the server by the matching retry method.
     */
    public int rewardRetryType;
    public int interstitialRetryType;

    public AdManager(MainController mainController)
    {
        this.host = mainController;
    }

    public void sendAdRequest(int adType)
    {
        // The request runs on its own new thread, so this method returns before the server call
        // finishes.
        GameData serverController = this.host.serverController;
        // Fails fast with NullPointerException if the server controller is not set yet.
        Objects.requireNonNull(serverController);
        AdRequestTask task = new AdRequestTask(serverController);
        task.extras.put("adType", adType);
        Thread thread = new Thread(task);
        thread.start();
    }

    public int getIntSetting(String key)
    {
        String r = this.prefs.getSetting(key);
        // A missing or empty setting reads as 0, so "" gives 0 and "12" gives 12. Text that is not
        // a number makes Integer.valueOf throw NumberFormatException.
        if(r == null || r.isEmpty())
            r = "0";
        return Integer.valueOf(r);
    }

    public void retryInterstitial()
    {
        // The callback is cleared after it starts. A second retry for the same ad then only sends
        // the request.
        if(pendingInterstitialRequest != null)
        {
            host.inputController.startAnimation(pendingInterstitialRequest);
            pendingInterstitialRequest = null;
        }
        // The server request is sent even when no callback was pending.
        sendAdRequest(interstitialRetryType);
    }

    public void retryRewardVideo()
    {
        // The scene render stops before the pending reward animation is started.
        host.stopSceneRender();
        if(pendingRewardRequest != null)
        {
            host.inputController.startAnimation(pendingRewardRequest);
            pendingRewardRequest = null;
        }
        // The view is reported after the reward queued above has checked today's count.
        host.inputController.postAction(new AnimationBase() {
            @Override
            public void reset() {
                sendAdRequest(rewardRetryType);
            }
        });
    }

    public void saveSetting(String key, int value)
    {
        // Stored as decimal text, which getIntSetting parses back.
        prefs.setSetting(key, ""+value);
    }

    public void loadInterstitial(AnimationBase animationBase, int adType)
    {
        // The type and callback must be stored before posting, because ShowInterstitialTask and
        // the listeners read them later.
        interstitialRetryType = adType;
        pendingInterstitialRequest = animationBase;
        host.startCharLoading(false);
        handler.post(new ShowInterstitialTask(this));
    }

    // The callers' other names: the three-argument forms show a reward video, the two-argument
    // forms an interstitial.
    public void showAd(AnimationBase b1, AnimationBase b2, int i) { loadRewardVideo(b1, b2, i); }
    public void showRewardAd(AnimationBase b1, AnimationBase b2, int i) { loadRewardVideo(b1, b2, i); }
    public void showAd(AnimationBase animationBase, int i) { loadInterstitial(animationBase, i); }
    public void show(AnimationBase animationBase, int i) { loadInterstitial(animationBase, i); }

    public void loadRewardVideo(AnimationBase b1, AnimationBase b2, int i)
    {
        // b1 runs on retry and b2 runs when the reward path gives up, so both stay stored until a
        // listener consumes one.
        pendingRewardRequest = b1;
        pendingRewardRequest2 = b2;
        host.startCharLoading(false);
        rewardRetryType = i;
        handler.post(new ShowRewardVideoTask(this));
    }
}
