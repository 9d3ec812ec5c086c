/*
 * Glide listener for an ad image in a MixerBannerView. On success it marks the holder's image as
 * loaded, can tint the holder background with a color sampled from the bitmap, and reveals the
 * overlay. For one media code it also queues an ImageSizeListener to resize the content view to
 * the image's aspect ratio. RetryDrawRunnable checks the imageLoaded flag set here to decide
 * whether to load again. Failures are only printed, and both callbacks return false so Glide's own
 * target handling still runs.
 */
package ad.interstitial;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import ad.tracking.AdLog;
import ad.common.AdPrefs;

public class ImageLoadListener implements RequestListener {
    public final MixerBannerView holder;
    public final String imageUrl;
    public final ImageView placeholderView;

    public ImageLoadListener(MixerBannerView mixerBannerView, String url, ImageView adPlaceholderView) {
        holder = mixerBannerView;
        imageUrl = url;
        placeholderView = adPlaceholderView;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        System.out.println("!!!!!!!!! RectView image load fail : " + imageUrl);
        return false;
    }

    @Override
    public boolean onResourceReady(Object result, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Drawable resource = (Drawable) result;
        try {
            AdLog.log("drawImage() onResourceReady ");

            // This is set before the null check below, so a pending retry sees the load as done
            // even when the content view is gone.
            holder.imageLoaded = true;

            if (holder.contentImageView == null) {
                AdLog.log("drawImage() mContentIv null ");
                return false;
            }

            // The cast assumes a bitmap drawable. Any other drawable type skips the color
            // sampling.
            if (holder.useBgColor && resource instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) resource;
                int colorCode = AdPrefs.getColor(bd.getBitmap());
                // A sampled value equal to 0x00FFFFFF counts as no usable color: the placeholder
                // stays visible and the background is left as it is.
                if (colorCode != 0x00FFFFFF) {
                    if (placeholderView != null) {
                        placeholderView.setVisibility(View.GONE);
                    }

                    holder.setBackgroundColor(colorCode);
                }
            }

            if (holder.overlayView != null) {
                holder.overlayView.setVisibility(View.VISIBLE);
            }

            // Resizing is scheduled only when the media code from AdPrefs.getMetaData equals
            // "sample_media". The intrinsic size is captured now and applied after the next layout
            // pass, once the view's measured width is known.
            String mediaCode = AdPrefs.getMetaData(holder.appContext, "com.mobon.sdk.MediaCode");
            if (TextUtils.equals(mediaCode, "sample_media") && holder.contentImageView != null) {
                int imgHeight = resource.getIntrinsicHeight();
                int imgWidth  = resource.getIntrinsicWidth();
                holder.contentImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ImageSizeListener(this, imgHeight, imgWidth));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
