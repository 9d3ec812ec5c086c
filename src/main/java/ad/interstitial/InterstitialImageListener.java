package ad.interstitial;

import android.graphics.drawable.Drawable;

/**
 * Image callback attached to the full-image load. Both callbacks return false and do nothing else.
 */
public class InterstitialImageListener implements g.e.r.e_2<Drawable> {
    @Override
    public boolean a(Drawable resource, Object model, g.e.r.j.h_2<Drawable> target, g.e.n.a dataSource, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean b(g.e.n.w.e_2 e, Object model, g.e.r.j.h_2<Drawable> target, boolean isFirstResource) {
        return false;
    }
}
