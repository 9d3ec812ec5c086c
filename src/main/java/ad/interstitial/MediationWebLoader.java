/*
 * Runs as a task that prepares the interstitial's WebView and then loads a page into it, so every
 * setting and both clients are in place before the page can run script or navigate. Console
 * messages and link clicks from the page reach back into the dialog's shared state: its
 * AdFillChecker, adListener and closed flag.
 */
package ad.interstitial;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ad.tracking.AdFillChecker;
import ad.tracking.AdLog;

/**
 * Sets up the interstitial's WebView for a web adapter and loads the adapter's page: "mbadapter"
 * loads the unit's banner page, "mbmixadapter" the SSP script page of "unit_size" data. The page
 * reports through console messages: AdapterFailCallback moves on to the next adapter or, with none
 * left, reports no fill. Links open in the browser.
 */
public class MediationWebLoader implements Runnable {
    public final InterstitialAdDialog dialog;
    public final String adapterName;
    public final String unitId;
    public final CookieManager cookieManager;

    public MediationWebLoader(InterstitialAdDialog dialog, String adapterName, String unitId, CookieManager cookieManager) {
        this.dialog = dialog;
        this.adapterName = adapterName;
        this.unitId = unitId;
        this.cookieManager = cookieManager;
    }

    @Override
    public void run() {
        final WebView webView = dialog.webView;
        // Without a web view, the settings and clients are skipped and only the banner page load
        // is attempted.
        if (webView == null) {
            InterstitialAdDialog.loadAdHtml(dialog, unitId);
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setBackgroundColor(0);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Third-party cookies are granted per view, so this has to happen before the page loads.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String message = consoleMessage.message();
                // Only messages with this prefix do anything; returning true marks every message
                // as handled, so all others are dropped.
                if (message.startsWith("AdapterFailCallback")) {
                    AdLog.debug("MediationWebLoader " + adapterName + " : " + message);
                    // The adapter switch and listener call are posted to the main thread, not run
                    // on the console callback's thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            AdFillChecker checker = dialog.mediationManager;
                            if (checker != null && checker.hasNextAdapter()) {
                                checker.next();
                            } else if (dialog.adListener != null && !dialog.closed) {
                                dialog.setClosed(true);
                                dialog.adListener.onLoadedAdInfo(false, "No fill");
                            }
                        }
                    });
                }
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation, the page's own redirects included, leaves the web view for an
                // ACTION_VIEW activity; NEW_TASK lets it start from a context that is not an
                // activity.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    dialog.context.startActivity(intent);
                    if (dialog.adListener != null)
                        dialog.adListener.onClickEvent(AdEvent.ADCLICK);
                } catch (Exception e) {
                    AdLog.error("ERROR", "open link => " + e);
                }
                // Returning true even when no activity opened the link keeps the web view from
                // loading it itself.
                return true;
            }
        });
        // The match ignores case, so "MBMixAdapter" also gets the sized page; every other name,
        // mbadapter included, gets the banner page.
        if ("mbmixadapter".equalsIgnoreCase(adapterName)) {
            InterstitialAdDialog.loadSizedAdHtml(dialog, unitId);
        } else {
            InterstitialAdDialog.loadAdHtml(dialog, unitId);
        }
    }
}
