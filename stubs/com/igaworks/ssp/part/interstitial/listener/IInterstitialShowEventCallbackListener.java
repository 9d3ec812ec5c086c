// Stand-in for IGAWorks AdPopcorn SSP's interstitial show listener (not on Maven Central).
package com.igaworks.ssp.part.interstitial.listener;

import com.igaworks.ssp.SSPErrorCode;

public interface IInterstitialShowEventCallbackListener {
    void OnInterstitialOpened();

    void OnInterstitialOpenFailed(SSPErrorCode errorCode);

    void OnInterstitialClosed(int closeEvent);

    void OnInterstitialClicked();
}
