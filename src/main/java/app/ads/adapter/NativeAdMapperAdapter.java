/*
 * Copies the assets of a loaded UnifiedNativeAd into a UnifiedNativeAdMapper so a mediation
 * adapter can hand them on. The assets are the headline, images, body, icon, call to action,
 * advertiser, star rating, store, price and video controller, and all copying happens once, in the
 * constructor.
 */
package app.ads.adapter;

import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.zze;
import com.google.android.gms.ads.formats.zzg;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

import java.util.Map;

public final class NativeAdMapperAdapter extends UnifiedNativeAdMapper {
    public NativeAdMapperAdapter(UnifiedNativeAd unifiedNativeAd) {
        setHeadline(unifiedNativeAd.getHeadline());
        setImages(unifiedNativeAd.getImages());
        setBody(unifiedNativeAd.getBody());
        setIcon(unifiedNativeAd.getIcon());
        setCallToAction(unifiedNativeAd.getCallToAction());
        setAdvertiser(unifiedNativeAd.getAdvertiser());
        setStarRating(unifiedNativeAd.getStarRating());
        setStore(unifiedNativeAd.getStore());
        setPrice(unifiedNativeAd.getPrice());
        zzd(unifiedNativeAd.zza());
        // Setting both overrides to true tells the Mobile Ads SDK that the mapper reports
        // impressions and clicks itself instead of the SDK recording them.
        setOverrideImpressionRecording(true);
        setOverrideClickHandling(true);
        zze(unifiedNativeAd.getVideoController());
    }

    @Override
    public final void trackViews(View view, Map<String, View> map, Map<String, View> map2) {
        if (view instanceof zzg) {
            zzg adView = (zzg) view;
            throw null;
        }
        zze viewHolder = (zze) zze.zza.get(view);
        if (viewHolder != null) {
            throw null;
        }
    }
    
}
