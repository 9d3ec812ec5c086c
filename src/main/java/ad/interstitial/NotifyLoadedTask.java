/*
 * Reports a successful load to both banner listeners, but only while the banner still holds a
 * WebView; with a null webView, neither listener hears anything.
 */
package ad.interstitial;

public class NotifyLoadedTask implements Runnable {
    public final MixerBannerView bannerView;
    public NotifyLoadedTask(MixerBannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public void run() {
        if (bannerView.webView != null) {
            if (bannerView.adListener != null) {
                bannerView.adListener.onLoadedAdInfo(true, "");
            }

            if (bannerView.mediationListener != null) {
                bannerView.mediationListener.onLoadedAdInfo(true, "");
            }

        }
    }
}
