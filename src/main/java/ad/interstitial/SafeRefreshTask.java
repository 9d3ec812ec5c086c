/*
 * Identical to RefreshTask: when run, it calls MixerBannerView.refresh on the banner passed in.
 */
package ad.interstitial;

public class SafeRefreshTask implements Runnable  {
    public final MixerBannerView bannerView;
    
    public SafeRefreshTask(MixerBannerView bannerView) {
        this.bannerView = bannerView;
    }
        
    @Override
    public void run() {
       MixerBannerView.refresh(bannerView);
    }
}
