package ad.interstitial.listener;

import ad.tracking.AdData;

/**
 * Told how AdFillChecker's run through the answer's ad adapters goes. Each adapter in turn starts
 * (onAdapterStart); a third-party adapter that fills comes back through onAdAdapter, the ad
 * server's own ads (as JSON text) through onLoadedAdData; when no adapter is left, onLoadFailed.
 * The later events come from the shown ad.
 */
public interface AdAdapterCallback {
    void onAdAdapter(AdData data);

    void onLoadedAdData(String data, AdData adData);

    void onLoadFailed(String errorMsg);

    default void onAdapterStart() {
    }

    default void onAdapterEnd() {
    }

    /** An adapter that can't run here was passed over. */
    default void onMediationSkipped() {
    }

    default void onAdImpression() {
    }

    default void onAdShown() {
    }

    default void onAdClicked() {
    }

    default void onAdCompleted() {
    }

    default void onAdClosed() {
    }

    /** A third-party adapter's full-screen ad was closed. */
    default void onMediationClosed() {
    }
}
