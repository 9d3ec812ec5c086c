/*
 * Reports a successful load to the dialog's listener unless the dialog is closed; adListener must
 * be non-null when run.
 */
package ad.interstitial;

public class AdLoadedNotifier implements Runnable{

    public final InterstitialAdDialog dialog;

    public AdLoadedNotifier(InterstitialAdDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if(!dialog.closed) {
            dialog.adListener.onLoadedAdInfo(true, "");
        }
    }
}
