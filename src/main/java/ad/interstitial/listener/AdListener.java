package ad.interstitial.listener;

/**
 * The app's listener on a banner or native ad view.
 */
public interface AdListener {
    void onLoadedAdInfo(boolean result, String errorMsg);

    void onAdClicked();
}
