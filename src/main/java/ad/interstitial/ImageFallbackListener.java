/*
 * Glide request listener that, on either outcome of a request, starts a second load of the ad
 * entry's "img" URL into the holder's content image, with a cross-fade and a white placeholder. It
 * reads the holder's imageLoader and contentImageView at callback time, so both must already be
 * set when the first request finishes.
 */
package ad.interstitial;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.json.JSONObject;

public class ImageFallbackListener implements RequestListener {
    public final JSONObject data;
    public final MixerBannerView holder;

    public ImageFallbackListener(MixerBannerView mixerBannerView, JSONObject adDatas) {
        holder = mixerBannerView;
        data = adDatas;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // Returning false lets Glide carry on with its normal failure handling for the first
        // request's target.
        holder.imageLoader.load(data.optString("img")).dontAnimate().transition(DrawableTransitionOptions.withCrossFade()).placeholder(new ColorDrawable(Color.WHITE)).into(holder.contentImageView);
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // The same load runs on success too, so the image shown comes from the "img" field however
        // the first request ended.
        holder.imageLoader.load(data.optString("img")).dontAnimate().transition(DrawableTransitionOptions.withCrossFade()).placeholder(new ColorDrawable(Color.WHITE)).into(holder.contentImageView);
        return false;
    }
}
