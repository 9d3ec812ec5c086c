// Stand-in for IGAWorks AdPopcorn SSP's com.igaworks.ssp.part.video.AdPopcornSSPRewardVideoAd (not on
// Maven Central): loads, opens, plays to the end and closes through the listener the code sets (see StubAd).
package com.igaworks.ssp.part.video;

import android.content.Context;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.StubAd;
import com.igaworks.ssp.part.video.listener.IRewardVideoAdEventCallbackListener;

public class AdPopcornSSPRewardVideoAd extends StubAd {
    private final Context context;
    private IRewardVideoAdEventCallbackListener listener;
    private int networkScheduleTimeout;

    public AdPopcornSSPRewardVideoAd(Context context) {
        this.context = context;
    }

    public void setNetworkScheduleTimeout(int seconds) {
        this.networkScheduleTimeout = seconds;
    }

    public void setRewardVideoAdEventCallbackListener(IRewardVideoAdEventCallbackListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            SSPErrorCode error = loadError(context);
            loaded = error == null;
            if (listener == null) return;
            if (error != null) listener.OnRewardVideoAdLoadFailed(error);
            else listener.OnRewardVideoAdLoaded();
        });
    }

    public void showAd() {
        main.post(() -> {
            if (listener == null) return;
            if (!loaded) {
                listener.OnRewardVideoAdOpenFalied();
                return;
            }
            loaded = false;
            listener.OnRewardVideoAdOpened();
            // Playback always ends on its own after playMillis with network 0 and completed true,
            // then the ad closes, and OnRewardVideoAdClicked is never called; with the SDK these
            // events follow what the viewer does.
            main.postDelayed(() -> {
                listener.OnRewardVideoPlayCompleted(0, true);
                listener.OnRewardVideoAdClosed();
            }, playMillis());
        });
    }
}
