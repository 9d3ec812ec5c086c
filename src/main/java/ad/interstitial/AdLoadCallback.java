/*
 * Handles the outcome of an interstitial ad request for an InterstitialAdDialog. On failure it
 * marks the dialog closed and passes the message on to the listener. On success it moves to the
 * main thread and either renders the result directly or, when useCache is set, runs a mediation
 * load through AdFillChecker. That load's adapter callbacks set the dialog's shared fields
 * (adLoader, shown, closed, webView, cookieInitialized) and forward events to dialog.adListener.
 * The shown and closed flags keep a success or a no-fill from being reported to onLoadedAdInfo
 * more than once through these guarded paths.
 */
package ad.interstitial;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.igaworks.ssp.R;

import org.json.JSONObject;

import ad.interstitial.listener.AdAdapterCallback;
import ad.interstitial.listener.AdCallback;
import ad.tracking.AdData;
import ad.tracking.AdFillChecker;
import ad.tracking.AdLog;
import ad.tracking.AdUtils;
import ad.common.AdPrefs;

/**
 * Holds no state of its own: every callback reads and writes fields of the dialog it was built
 * with, so it must not outlive that dialog.
 */
public class AdLoadCallback implements AdCallback {

    public final InterstitialAdDialog dialog;
    /**
     * Selects the mediation path (true) or direct rendering of the result (false) in onResult.
     */
    public final boolean useCache;

    public AdLoadCallback(InterstitialAdDialog dialog, boolean useCache) {
        this.dialog = dialog;
        this.useCache = useCache;
    }

    @Override
    public void onResult(boolean success, final JSONObject result, String msg) {
        if (success) {
            // Everything after success touches dialog views, so the work is posted to the main
            // looper whatever thread delivered the result.
            Handler ha = new Handler(Looper.getMainLooper());
            ha.post(new Runnable() {
                @Override
                public void run() {
                    if (useCache) {
                        // The checker is stored on the dialog, not kept locally, so the web-view
                        // error path below can later ask it isLoaded().
                        dialog.mediationManager = new AdFillChecker(dialog.context, result, dialog.popupType);
                        dialog.mediationManager.load(new AdAdapterCallback() {
                            @Override
                            public void onAdAdapter(AdData data) {
                                // An adapter that supplies its own ad makes the cached response
                                // stale, so the cache entry is emptied.
                                AdPrefs.putString(dialog.context, "Key.INTERSTITIAL_CACHE_DATA", "");
                                // Mediation AD 성공
                                dialog.adLoader = data;
                                // shown stays true after the first success report, so a later
                                // success from another branch does not call onLoadedAdInfo again.
                                if (dialog.adListener != null && !dialog.shown) {
                                    dialog.shown = true;
                                    dialog.adListener.onLoadedAdInfo(true, "");
                                }
                                // The adapter shows its own ad only while the dialog is visible,
                                // and the dialog is then dismissed 200 ms later if it is still
                                // showing.
                                if (dialog.isShowing()) {
                                    dialog.adLoader.showAd();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        }
                                    }, 200);
                                }
                                // Called even when the dialog is not showing and whatever the
                                // state of shown.
                                if (dialog.adListener != null) {
                                    dialog.adListener.onOpened();
                                }
                            }

                            @Override
                            public void onMediationClosed() {
                                if (dialog.adListener != null)
                                    dialog.adListener.onClosed();
                            }

                            @Override
                            public void onLoadFailed(String errorMessage) {
                                // Mediation Nofill
                                if (dialog.adListener != null && !dialog.closed) {
                                    dialog.adListener.onLoadedAdInfo(false, "No fill");
                                    dialog.setClosed(true);
                                }
                            }

                            @Override
                            public void onLoadedAdData(String responseJson, final AdData adData) {
                                if (dialog.adListener == null) {
                                    AdLog.debug("Interstitial mInterstitialAdCallback null");
                                }
                                // An empty response or one containing this marker string is
                                // treated as no fill, and nothing is cached.
                                if (TextUtils.isEmpty(responseJson) || responseJson.contains("userid=sampleuser123")) {
                                    // No Fill
                                    if (dialog.adListener != null && !dialog.closed) {
                                        dialog.adListener.onLoadedAdInfo(false, "No fill");
                                        dialog.setClosed(true);
                                    }
                                } else {
                                    try {
                                        // The response and the time it was stored are saved
                                        // together, so the pair always describes the same load.
                                        AdPrefs.putString(dialog.context, "Key.INTERSTITIAL_CACHE_DATA", responseJson);
                                        AdPrefs.putLong(dialog.context, "Key.INTERSTITIAL_CACHE_DATA_TIME", System.currentTimeMillis());
                                        AdLog.debug("Interstitial getMobonAdData adapter : " + adData.adapterName);
                                        // Three branches by adapter name, compared in lower case:
                                        // the bacon adapter, the two web adapters, and everything
                                        // else parsed as JSON.
                                        if (adData.adapterName.toLowerCase().equals("appbacon")) {
                                            dialog.baconUnitId = adData.getBaconUnitId();
                                            dialog.requestBacon(responseJson);

                                            if (dialog.adListener != null && !dialog.shown) {
                                                dialog.shown = true;
                                                dialog.adListener.onLoadedAdInfo(true, "");
                                            }
                                            // This return, like the one in the no-fill branch
                                            // below, skips the reset of dialog.adLoader at the end
                                            // of the try block.
                                            return;
                                        } else if (adData.adapterName.toLowerCase().equals("mbadapter") || adData.adapterName.toLowerCase().equals("mbmixadapter")) {
                                            // Read before posting so the delayed task uses the
                                            // unit id of this adData.
                                            final String baconUnitId = adData.getBaconUnitId();
                                            // The layout swap runs 10 ms later on the handler
                                            // rather than inline.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    String adapterName = adData.adapterName;
                                                    try {
                                                        // Replacing the content view invalidates the old
                                                        // views, so topLayout and webView are looked up
                                                        // again; closed is reset so a later failure can be
                                                        // reported.
                                                        dialog.setContentView(R.layout.mobon_interstitial_web);
                                                        dialog.topLayout = (LinearLayout) dialog.findViewById(R.id.t_layout);
                                                        dialog.webView = (WebView) dialog.findViewById(R.id.webview);
                                                        dialog.closed = false;
                                                        RelativeLayout btnLayout = (RelativeLayout) dialog.findViewById(R.id.btn_layout);
                                                        if (btnLayout != null) {
                                                            btnLayout.setOnClickListener(dialog);
                                                            // Only the FULL layout type moves the close button,
                                                            // giving it 14 dp top and right margins converted to
                                                            // pixels for this device.
                                                            if (dialog.popupType.equals(AdLayoutType.FULL.toString())) {
                                                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnLayout.getLayoutParams();
                                                                int margin = AdUtils.dpToPx(dialog.context, 14);
                                                                layoutParams.setMargins(0, margin, margin, 0);
                                                                btnLayout.setLayoutParams(layoutParams);
                                                            }
                                                        }
                                                        CookieManager cookieManager = CookieManager.getInstance();
                                                        cookieManager.setAcceptCookie(true);
                                                        // clear the ad server cookie only once per dialog
                                                        if (!dialog.cookieInitialized) {
                                                            cookieManager.setCookie("https://mediacategory.com", "");
                                                        }
                                                        dialog.cookieInitialized = true;
                                                        // The actual web load is posted as a separate
                                                        // main-looper task after the layout is ready.
                                                        new Handler(Looper.getMainLooper())
                                                                .post(new MediationWebLoader(dialog, adapterName, baconUnitId, cookieManager));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        AdLog.error("ERROR", "error => " + e.toString());
                                                        AdFillChecker checker = dialog.mediationManager;
                                                        // No fill is reported only when there is no checker
                                                        // (null counts as not loaded) or the checker has not
                                                        // loaded, the listener exists and no failure was
                                                        // reported yet.
                                                        if ((checker != null ? !checker.isLoaded() : true) && dialog.adListener != null && !dialog.closed) {
                                                            dialog.adListener.onLoadedAdInfo(false, "No fill");
                                                            dialog.setClosed(true);
                                                        }
                                                    }
                                                }
                                            }, 10);
                                        } else {
                                            final JSONObject jsonObject = new JSONObject(responseJson);
                                            // optInt returns 0 when "length" is missing, so a
                                            // first client entry without it also counts as no
                                            // fill; a missing "client" array throws and goes to
                                            // the catch below.
                                            if (jsonObject.getJSONArray("client").getJSONObject(0).optInt("length") == 0) {
                                                AdLog.debug("Interstitial getMobonAdData nofill");
                                                // KEY_INTERSTITIAL_CACHE_DATA remove
                                                AdPrefs.putString(dialog.context, "Key.INTERSTITIAL_CACHE_DATA", "");
                                                if (dialog.adListener != null && !dialog.closed) {
                                                    dialog.adListener.onLoadedAdInfo(false, "No fill");
                                                    dialog.setClosed(true);

                                                }
                                                return;
                                            }
                                            AdLog.debug("Interstitial getMobonAdData onLoadedAdInfo");
                                            if (dialog.adListener != null && !dialog.shown) {
                                                dialog.shown = true;
                                                dialog.adListener.onLoadedAdInfo(true, "");
                                            }


                                            // When the dialog is not showing, the success is
                                            // reported but nothing is rendered.
                                            if (dialog.isShowing()) dialog.renderAdData(jsonObject, false);
                                        }


                                    } catch (Exception e) {
                                        // Any parse or lookup error is only printed; no failure is
                                        // reported to the listener and control falls through to
                                        // the reset below.
                                        e.printStackTrace();
                                    }
                                    // Cleared after the fallback branches, so those loads leave no
                                    // adapter attached to the dialog.
                                    dialog.adLoader = null;
                                }
                            }

                            @Override
                            public void onAdImpression() { }

                            @Override
                            public void onAdClicked() {
                                if (dialog.adListener != null)
                                    dialog.adListener.onClickEvent(AdEvent.ADCLICK);
                            }

                            @Override
                            public void onAdClosed() {
                                // An adapter close sends the CLOSE event and then onClosed,
                                // whereas onMediationClosed above sends onClosed alone.
                                if (dialog.adListener != null) {
                                    dialog.adListener.onClickEvent(AdEvent.CLOSE);
                                    dialog.adListener.onClosed();
                                }
                            }

                            @Override
                            public void onMediationSkipped() {
                            }

                        });
                    } else {
                        // Without caching the result is rendered straight away and any cached
                        // response is emptied, so a later cached load cannot reuse it.
                        dialog.renderAdData(result, false);
                        AdPrefs.putString(dialog.context, "Key.INTERSTITIAL_CACHE_DATA", "");
                    }
                }
            });


        } else if (dialog.adListener != null && !dialog.closed) {
            // closed is set before the listener runs, so a guarded no-fill report from elsewhere
            // is skipped even if the listener calls back in.
            dialog.setClosed(true);
            dialog.adListener.onLoadedAdInfo(false, msg);
        }
    }
}
