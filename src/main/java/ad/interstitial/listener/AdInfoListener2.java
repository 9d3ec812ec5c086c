package ad.interstitial.listener;

/**
 * The app's listener on an interstitial: AdInfoListener's events, and the popup opening and closing.
 */
public interface AdInfoListener2 extends AdInfoListener {
    void onOpened();

    void onClosed();
}
