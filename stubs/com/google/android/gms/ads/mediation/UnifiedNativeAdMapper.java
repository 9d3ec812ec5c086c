// Stand-in for Google Mobile Ads' com.google.android.gms.ads.mediation.UnifiedNativeAdMapper (AAR only): the
// asset setters the bundled mapper calls.
package com.google.android.gms.ads.mediation;

import android.view.View;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;
import java.util.Map;

public abstract class UnifiedNativeAdMapper {
    private String headline, body, callToAction, advertiser, store, price;
    private List<NativeAd.Image> images;
    private NativeAd.Image icon;
    private Double starRating;
    private Object adChoicesContent;
    private VideoController videoController;
    private boolean overrideImpressionRecording, overrideClickHandling;

    public final void setHeadline(String headline) { this.headline = headline; }
    public final void setImages(List<NativeAd.Image> images) { this.images = images; }
    public final void setBody(String body) { this.body = body; }
    public final void setIcon(NativeAd.Image icon) { this.icon = icon; }
    public final void setCallToAction(String callToAction) { this.callToAction = callToAction; }
    public final void setAdvertiser(String advertiser) { this.advertiser = advertiser; }
    public final void setStarRating(Double starRating) { this.starRating = starRating; }
    public final void setStore(String store) { this.store = store; }
    public final void setPrice(String price) { this.price = price; }
    public final void setOverrideImpressionRecording(boolean value) { this.overrideImpressionRecording = value; }
    public final void setOverrideClickHandling(boolean value) { this.overrideClickHandling = value; }

    /** Sets the ad choices content (obfuscated name kept, as the bundled mapper calls it). */
    public final void zzd(Object adChoicesContent) { this.adChoicesContent = adChoicesContent; }

    /** Sets the video controller (obfuscated name kept, as the bundled mapper calls it). */
    public final void zze(VideoController videoController) { this.videoController = videoController; }

    public void trackViews(View containerView, Map<String, View> clickableAssetViews, Map<String, View> nonClickableAssetViews) {
    }
}
