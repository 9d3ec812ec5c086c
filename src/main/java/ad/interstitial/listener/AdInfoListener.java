package ad.interstitial.listener;

import ad.interstitial.AdEvent;

/**
 * Told an ad's load result and its click and close events.
 */
public interface AdInfoListener {
    void onLoadedAdInfo(boolean result, String errorMsg);

    void onClickEvent(AdEvent event);
}
