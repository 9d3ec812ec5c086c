/*
 * One-shot layout listener that resizes the holder's content image so its height keeps the loaded
 * image's aspect ratio at the view's measured width.
 */
package ad.interstitial;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class ImageSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int imageHeight;
    public final int imageWidth;
    public final ImageLoadListener owner;

    public ImageSizeListener(ImageLoadListener listener, int height, int width) {
        owner = listener;
        imageHeight = height;
        imageWidth = width;
    }

    @Override
    public void onGlobalLayout() {
        // When the view is null or resizing is off, the listener stays registered and checks again
        // on the next layout pass.
        if (owner.holder.contentImageView != null && owner.holder.resizeEnabled) {
            // It is removed first so that the setLayoutParams call below, which triggers another
            // layout, does not run this again.
            owner.holder.contentImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            int avaliWidth = owner.holder.contentImageView.getMeasuredWidth();
            // This uses integer math: a 300x150 image in a view measured 600 wide gives 600 * 150
            // / 300 = 300.
            int updatedHeight = avaliWidth * imageHeight / imageWidth;

            ViewGroup.LayoutParams lp = owner.holder.contentImageView.getLayoutParams();
            lp.width = avaliWidth;
            lp.height = updatedHeight;

            owner.holder.contentImageView.setLayoutParams(lp);
        }
    }
}
