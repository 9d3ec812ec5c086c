/*
 * Runnable wrapper that calls MixerBannerView.refresh on the given banner when it runs.
 */
package ad.interstitial;

public class RefreshTask implements Runnable  {
    public final MixerBannerView bannerView;
    
    public RefreshTask(MixerBannerView bannerView) {
        this.bannerView = bannerView;
    }
        
    @Override
    public void run() {
       MixerBannerView.refresh(bannerView);
    }
}
