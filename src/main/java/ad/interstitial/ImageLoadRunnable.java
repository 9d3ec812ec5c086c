/*
 * Checks the image that an ImageLoadTask put into its view. If AdPrefs.getColor of that bitmap
 * returns 0xffffff, the listener gets a single "No Image" failure, guarded by closed. Otherwise,
 * when the activity is visible, the dialog is prepared and the task's image URL is loaded again
 * into the task's listener.
 */
package ad.interstitial;

import android.graphics.drawable.BitmapDrawable;

import ad.common.AdImageLoader;
import ad.common.AdPrefs;

public class ImageLoadRunnable implements Runnable{

    public final InterstitialAdDialog.ImageLoadTask loader;

    public ImageLoadRunnable(InterstitialAdDialog.ImageLoadTask loader){
        this.loader = loader;
    }

    @Override
    public void run() {
        // The drawable must be a BitmapDrawable, otherwise the cast throws; a null drawable skips
        // the colour check and goes to the reload branch.
        if (loader.imageView.getDrawable() != null
                && AdPrefs.getColor(((BitmapDrawable) loader.imageView.getDrawable()).getBitmap()) == 0xffffff) {
            if (loader.dialog.adListener != null && !loader.dialog.closed) {
                loader.dialog.setClosed(true);
                loader.dialog.adListener.onLoadedAdInfo(false, "No Image"); // no fill
            }
        } else {
            // Reloads only when AdPrefs.isActivityVisible allows it; otherwise nothing happens.
            if (AdPrefs.isActivityVisible(loader.dialog.context)) {
                // Prepares the dialog before the new load starts, so the listener receives the
                // result on a ready dialog.
                InterstitialAdDialog.prepareImageLoad(loader.dialog);
                AdImageLoader imageLoader = new AdImageLoader(loader.dialog.context);
                imageLoader.load(loader.imageUrl, loader.listener);
            }
        }
    }
}
