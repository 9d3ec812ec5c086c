/*
 * Handles reward-video events for AdManager. A completed load stops the scene render and shows the
 * video right away. A close runs retryRewardVideo and then resets the close flag and the request
 * type. A load or open failure retries when GameConfig.adRewardOnFailed is set. Otherwise it
 * starts pendingRewardRequest2 once and clears it. A load failure also shows a "no ad now" message
 * through the menu scene before that choice.
 */
package admob;

import android.util.Log;

import zennodex.mobile.eldorado.R;

import app.battle.ui.MenuScene;
import app.config.GameConfig;
import app.controller.MainController;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.video.listener.IRewardVideoAdEventCallbackListener;

import java.util.Objects;

public class RewardVideoListener implements IRewardVideoAdEventCallbackListener
{
    public final AdManager manager;

    public RewardVideoListener(AdManager adManager)
    {
        this.manager = adManager;
    }

    @Override
    public void OnRewardVideoAdClicked() {
        Log.d("AdmobManager", "OnRewardVideoAdClicked");
    }

    @Override
    public void OnRewardVideoAdClosed() {
        Log.d("AdmobManager", "OnRewardVideoAdClosed");
        // rewardClosed is true only for the duration of the retry below. Code that reads it during
        // retryRewardVideo sees a closed ad.
        this.manager.rewardClosed = true;
        // The condition always holds, so a close always goes through retryRewardVideo.
        if (1 != 0) {
            this.manager.retryRewardVideo();
        }
        else
        {
            if (this.manager.pendingRewardRequest2 != null) {
                this.manager.host.inputController.startAnimation(this.manager.pendingRewardRequest2);
                this.manager.pendingRewardRequest2 = null;
            }
        }
        this.manager.rewardClosed = false;
        // -1 is the same starting value AdManager gives this field.
        this.manager.rewardRequestType = -1;
        this.manager.host.stopSceneRender();
    }

    @Override
    public void OnRewardVideoAdLoadFailed(SSPErrorCode sSPErrorCode) {
        Log.d("AdmobManager", sSPErrorCode.getErrorMessage());
        Objects.requireNonNull(this.manager);
        this.manager.host.stopSceneRender();
        MainController host = this.manager.host;
        MenuScene menuScene = host.inputController;
        // The message text comes from the host's resources and is shown by the menu scene's
        // holder.
        String errorMessage = host.resources.getString(R.string.no_reward_ad_now);
        menuScene.sceneHolder.showMessage(errorMessage);
        if (GameConfig.adRewardOnFailed) {
            this.manager.retryRewardVideo();
        }
        else {
            if (this.manager.pendingRewardRequest2 != null) {
                // Clearing it after starting means the give-up callback runs at most once per
                // request.
                this.manager.host.inputController.startAnimation(this.manager.pendingRewardRequest2);
                this.manager.pendingRewardRequest2 = null;
            }
            if (this.manager.rewardLoading) {
                this.manager.rewardLoading = false;
            }
        }
    }

    @Override
    public void OnRewardVideoAdLoaded() {
        Log.d("AdmobManager", "onAdLoaded");
        // Cleared before showing, so the loading state ends even if showAd fails.
        this.manager.rewardLoading = false;
        this.manager.host.stopSceneRender();
        // rewardVideoAd is the ad ShowRewardVideoTask stored just before loadAd.
        this.manager.rewardVideoAd.showAd();
    }

    @Override
    public void OnRewardVideoAdOpenFalied() {
        Log.d("AdmobManager", "onAdFailedToShowFullScreenContent");
        if (GameConfig.adRewardOnFailed) {
            this.manager.retryRewardVideo();
        }
        else {
            if (this.manager.pendingRewardRequest2 != null) {
                this.manager.host.inputController.startAnimation(this.manager.pendingRewardRequest2);
                this.manager.pendingRewardRequest2 = null;
            }
        }
        // The scene render stops on both the retry and the give-up branch.
        this.manager.host.stopSceneRender();
    }

    @Override
    public void OnRewardVideoAdOpened() {
        Log.d("AdmobManager", "OnRewardVideoAdOpened");
    }

    @Override
    public void OnRewardVideoPlayCompleted(int i, boolean b) {
        Log.d("AdmobManager", "OnRewardVideoPlayCompleted");
    }
}
