/*
 * Copies the WebView's drawing cache and asks AdPrefs for a color from it, painting the parent
 * view with that color. When there is no cache or no usable color, it asks MixerBannerView to
 * sample again. Whatever happens, the banner container is made visible at the end.
 */
package ad.interstitial;

import android.graphics.Bitmap;
import android.view.View;

import ad.common.AdPrefs;

public class BackgroundColorSampler implements Runnable {
    public final MixerBannerView bannerView;
    public final View view;

    public BackgroundColorSampler(MixerBannerView bannerView, View view) {
        this.bannerView = bannerView;
        this.view = view;
    }

    @Override
    public void run() {

        try {
            if (view != null) {
                Bitmap bitmap;
                Bitmap cacheBitmap = view.getDrawingCache();

                if (cacheBitmap != null) { // 캐시가 있으면 색상 검사
                    // Works on a copy, so recycling below never touches the view's own cache
                    // bitmap.
                    bitmap = Bitmap.createBitmap(cacheBitmap);

                    if (bitmap != null) {
                        int color = AdPrefs.getColor(bitmap);
                        // 0x00ffffff is treated as "no usable color" and leads to another sampling
                        // request; any other value is applied to the parent.
                        if (color != 0x00ffffff) {
                            ((View) view.getParent()).setBackgroundColor(color);
                        } else { // 유효한 색상을 얻지 못하면 샘플링 다시 요청
                            MixerBannerView.sampleBackgroundColor(bannerView, view);
                        }

                        bitmap.recycle();
                    }
                } else { // 캐시가 없으면 샘플링 다시 요청
                    MixerBannerView.sampleBackgroundColor(bannerView, view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs after exceptions and re-sample requests too, so the container is shown
            // whether or not a color was applied.
            if (bannerView.container != null) {
                bannerView.container.setVisibility(View.VISIBLE);
            }
        }
    }
}
