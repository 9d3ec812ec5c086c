// Stand-in for IGAWorks AdPopcorn SSP's com.igaworks.ssp.part.interstitial.AdPopcornSSPInterstitialAd (not
// on Maven Central): loads, opens and closes through the listeners the code sets (see StubAd).
package com.igaworks.ssp.part.interstitial;

import android.content.Context;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.StubAd;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialLoadEventCallbackListener;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialShowEventCallbackListener;

public class AdPopcornSSPInterstitialAd extends StubAd {
    private final Context context;
    private IInterstitialLoadEventCallbackListener loadListener;
    private IInterstitialShowEventCallbackListener showListener;

    public AdPopcornSSPInterstitialAd(Context context) {
        this.context = context;
    }

    public void setInterstitialLoadEventCallbackListener(IInterstitialLoadEventCallbackListener listener) {
        this.loadListener = listener;
    }

    public void setInterstitialShowEventCallbackListener(IInterstitialShowEventCallbackListener listener) {
        this.showListener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            SSPErrorCode error = loadError(context);
            loaded = error == null;
            if (loadListener == null) return;
            if (error != null) loadListener.OnInterstitialReceiveFailed(error);
            else loadListener.OnInterstitialLoaded();
        });
    }

    public void showAd() {
        main.post(() -> {
            if (showListener == null) return;
            if (!loaded) {
                showListener.OnInterstitialOpenFailed(new SSPErrorCode(SSPErrorCode.NO_AD, "no loaded ad to show"));
                return;
            }
            loaded = false;
            showListener.OnInterstitialOpened();
            // The ad always closes on its own after playMillis with close event 0, and
            // OnInterstitialClicked is never called; with the SDK these events follow what the
            // viewer does.
            main.postDelayed(() -> showListener.OnInterstitialClosed(0), playMillis());
        });
    }
}
