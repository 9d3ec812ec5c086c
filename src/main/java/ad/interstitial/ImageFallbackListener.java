package ad.interstitial;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.json.JSONObject;

/**
 * Whichever callback fires, the holder's content image is reloaded from the entry's "img" URL,
 * with a white ColorDrawable passed to the request.
 */
public class ImageFallbackListener implements g.e.r.e_2 {
    public final JSONObject data;
    public final MixerBannerView holder;

    public ImageFallbackListener(MixerBannerView mixerBannerView, JSONObject adDatas) {
        holder = mixerBannerView;
        data = adDatas;
    }

    @Override
    public boolean b(g.e.n.w.e_2 e, Object model, g.e.r.j.h_2 target, boolean isFirstResource) {
        g.e.h_2 rb = (g.e.h_2) holder.imageLoader.l(data.optString("img")).m();
        rb = (g.e.h_2) rb.H(g.e.n.y.e.c.b()).p(new ColorDrawable(Color.WHITE));
        rb.F(holder.contentImageView);
        return false;
    }

    @Override
    public boolean a(Object resource, Object model, g.e.r.j.h_2 target, g.e.n.a dataSource, boolean isFirstResource) {
        g.e.h_2 rb = (g.e.h_2) holder.imageLoader.l(data.optString("img")).m();
        rb = (g.e.h_2) rb.H(g.e.n.y.e.c.b()).p(new ColorDrawable(Color.WHITE));
        rb.F(holder.contentImageView);
        return false;
    }
}
