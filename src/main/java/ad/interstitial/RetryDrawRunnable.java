/*
 * Runnable that retries an image load through MixerBannerView.loadImage, but only if the holder's
 * imageLoaded flag is still false when it runs; ImageLoadListener sets that flag on success.
 */
package ad.interstitial;

import android.widget.ImageView;

import ad.tracking.AdLog;

public class RetryDrawRunnable implements Runnable {
    public final String imageUrl;
    public final MixerBannerView holder;
    public final ImageView imageView;

    public RetryDrawRunnable(MixerBannerView rectView, String url, ImageView iv) {
        holder = rectView;
        imageUrl = url;
        imageView = iv;
    }

    @Override
    public void run() {
        if (!holder.imageLoaded) {
            AdLog.log("drawImage() not call retry ");
            MixerBannerView.loadImage(holder, imageUrl, imageView);
        }
    }
}
