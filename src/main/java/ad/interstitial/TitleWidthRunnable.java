/*
 * Runnable that sets the title container's width to the pixel width of the holder's title text
 * plus the container's left and right margins; for example, text 180 wide with margins 10 and 12
 * gives 202.
 */
package ad.interstitial;

import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.igaworks.ssp.R;

public class TitleWidthRunnable implements Runnable {
    public final MixerBannerView holder;

    public TitleWidthRunnable(MixerBannerView mixerBannerView) {
        holder = mixerBannerView;
    }

    @Override
    public void run() {
        Rect rect = new Rect();
        Paint p = holder.titleView.getPaint();
        // getTextBounds gives the tight ink bounds of the text at the paint's current size, which
        // can differ slightly from the text's advance width.
        p.getTextBounds(holder.titleView.getText().toString(), 0, holder.titleView.getText().length(), rect);

        LinearLayout titleLl = holder.container.findViewById(R.id.t_contents);

        // Only RelativeLayout params supply the margins used here, so a missing view or any other
        // parent layout leaves the width unchanged.
        if (titleLl != null && titleLl.getLayoutParams() != null && titleLl.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleLl.getLayoutParams();
            int width = lp.leftMargin + lp.rightMargin;
            lp.width = rect.width() + width;
            titleLl.setLayoutParams(lp);
        }
    }
}
