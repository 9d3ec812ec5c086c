package ad.interstitial;

import android.view.View;

import ad.tracking.AdUtils;

/**
 * The native ad's info button: opens the ad network's information page (adInfo) when there is one.
 */
public class InfoButtonClickListener implements View.OnClickListener {
    public final NativeAdView adView;

    public InfoButtonClickListener(NativeAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        if (adView.adInfo != null && !adView.adInfo.isEmpty()) {
            AdUtils.openUrl(adView.context, adView.adInfo, false);
        }
    }
}
