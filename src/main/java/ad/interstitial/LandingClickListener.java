/*
 * Click handler that opens the ad's landing URL through AdUtils.openUrl with the ad view's
 * context, then tells the ad view's listener, if one is set, that the ad was clicked.
 */
package ad.interstitial;

import android.view.View;

import ad.tracking.AdLog;
import ad.tracking.AdUtils;

public class LandingClickListener implements View.OnClickListener {
    public final NativeAdView adView;
    public final String landingUrl;

    public LandingClickListener(NativeAdView nativeAdView, String url) {
        adView = nativeAdView;
        landingUrl = url;
    }

    @Override
    public void onClick(View v) {
        AdLog.log("landing url : " + landingUrl);

        AdUtils.openUrl(adView.context, landingUrl, false);

        // The listener is read at click time, so whichever listener the view holds at that moment
        // is the one notified.
        if (adView.adListener != null) {
            adView.adListener.onAdClicked();
        }
    }
}
