package ad.interstitial.listener;

/**
 * A mediation layer's listener on a banner: the load result and clicks.
 */
public interface MediationListener {
    void onLoadedAdInfo(boolean result, String errorMsg);

    void onClicked(String adapterName, String data);
}
