/*
 * Shows an interstitial ad in a dialog, either as a web page in a WebView or as native views built
 * from ad JSON. loadAd or requestBacon fetches or reuses ad data and stores it in preferences
 * under the interstitial cache key. show() then reads that cache once and, depending on the
 * mediation adapter's name, reveals the web view or passes the JSON to renderAdData, which picks a
 * layout and loads images through Glide. Most listener reports check and then set the shown or
 * closed flag, so a load does not report success or failure twice. Code that must reveal the
 * dialog goes through callSuperShow, which skips the overridden show().
 */
package ad.interstitial;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ad.common.AdImageLoader;
import ad.interstitial.listener.AdInfoListener2;
import ad.tracking.AdData;
import ad.tracking.AdFillChecker;
import ad.tracking.AdLog;
import ad.tracking.AdUtils;
import ad.tracking.RoundedTransform;
import com.igaworks.ssp.R;
import ad.common.AdPrefs;

import okhttp3.Call;

import java.net.URLDecoder;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialAdDialog extends Dialog implements View.OnClickListener {

    /**
     * Also used to read and write preferences; setClosed dismisses only when this is an Activity
     * that is not finishing.
     */
    public final Context context;



    /**
     * Layout type read from preferences in the constructor and compared with AdLayoutType names.
     * It chooses between full screen, a small square and the scaled window, and in renderAdData it
     * sends SMALL to the banner layout.
     */
    public String popupType;


    public static final int DEFAULT_FLAG = 0;


    /**
     * Nothing in this class assigns it; retryLoad passes it to applyWindowSize.
     */
    public boolean fullScreen;



    /**
     * Receives load results and open, click and close events; each call is null-checked because it
     * may be unset.
     */
    public AdInfoListener2 adListener = null;

    /**
     * Counts waits for a unit id in loadAd; once it passes 5 it resets to 0 and the load fails.
     */
    public final AtomicInteger retryCount = new AtomicInteger(0);

    /**
     * Set true when requestBacon starts and false when loadAd's posted request step begins.
     */
    public boolean adLoading;

    /**
     * Sent as the s parameter of the ad request and used as the fallback s for view counting;
     * loadAd keeps retrying while it is empty.
     */
    public String unitId = null;

    /**
     * Inserted into the list-request URL in requestBacon; an empty value fails that request at
     * once.
     */
    public String baconUnitId = null;

    /**
     * When present and loaded, show() hands display to its showAd instead of rendering cached
     * JSON.
     */
    public AdData adLoader;

    /**
     * Info link taken from the first client entry and opened when the mark image is clicked. Only
     * the non-bacon path assigns it, so a bacon render keeps any earlier value.
     */
    public String mobonInfoUrl;

    /**
     * Passed unchanged to AdPrefs.requestAd; stays -1 until something sets it.
     */
    public int slotIndex = -1;

    /**
     * Host for inflated ad content; renderAdData and showSmallLayout each reassign it from a
     * different layout id.
     */
    public LinearLayout container;

    /**
     * Clickable ad area that opens the landing URL; full-size images are added into it.
     */
    public RelativeLayout fullImageLayout;

    /**
     * Set when success has been reported or the web ad's loaded notice has been scheduled; loadAd
     * clears it for each new load.
     */
    public boolean shown = false;

    /**
     * True after a failure report or close. Most failure reports check it first, so a load fails
     * only once; it is written through setClosed.
     */
    public boolean closed = false;

    /**
     * Web view used by web adapters. dismiss() pauses it and clears the field, and after that
     * loadAdHtml takes the no-fill path.
     */
    public WebView webView;

    /**
     * Unit whose HTML was last loaded into webView.
     */
    public String currentUnit = "";

    public boolean pendingShow = false;



    /**
     * When non-null, the name of its current adapter picks the rendering path in show(), and
     * hasNextAdapter decides whether a failed web load reports no fill.
     */
    public AdFillChecker mediationManager;

    /** The web layout's top bar, set when a web adapter's layout is shown. */
    public LinearLayout topLayout;

    /** Set once the ad server's cookie has been cleared for this dialog's first web ad. */
    public boolean cookieInitialized;

    /**
     * One ad image of the dialog, loaded ahead of showing it: ImageLoadRunnable re-checks what
     * imageView already shows before it loads imageUrl again, for listener.
     */
    public static class ImageLoadTask {
        public final InterstitialAdDialog dialog;
        public final ImageView imageView;
        public final String imageUrl;
        public final RequestListener<Drawable> listener;

        public ImageLoadTask(InterstitialAdDialog dialog, ImageView imageView, String imageUrl, RequestListener<Drawable> listener) {
            this.dialog = dialog;
            this.imageView = imageView;
            this.imageUrl = imageUrl;
            this.listener = listener;
        }
    }

    /**
     * Hides the dialog while an image loads; the image's listener shows it again.
     */
    public static void prepareImageLoad(InterstitialAdDialog dialog) {
        // Dialog.hide keeps the window and content, so a later show can reveal it without
        // rebuilding.
        dialog.hide();
    }

    public InterstitialAdDialog(Context context) {
        super(context, R.style.ThemeDim);
        this.context = context;
        // A window feature must be requested before any content view is set, so this runs before
        // renderAdData or showSmallLayout can call setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        popupType = AdPrefs.getString(context, "Key.INTERSTITIAL_POPUP_TYPE");

        // FULL means full screen; any other type lets applyWindowSize choose between the small
        // square and the scaled window.
        applyWindowSize(popupType.equals(AdLayoutType.FULL.toString()));

    }

    /**
     * Loads the web ad for unit into webView, or reports no fill when there is no web view and no
     * mediation adapter is left. On success it schedules AdLoadedNotifier 500 ms later.
     */
    public static void loadAdHtml(InterstitialAdDialog dialog, String unit) {
        if (dialog.webView == null) {
            AdFillChecker mediationManager = dialog.mediationManager;
            if (mediationManager == null || !mediationManager.hasNextAdapter()) {
                // Removes earlier ad views before reporting no fill.
                dialog.container.removeAllViews();
                if (dialog.adListener != null && !dialog.closed) {
                    dialog.adListener.onLoadedAdInfo(false, "No fill");
                    dialog.setClosed(true);
                }
            }
        } else {
            String html = AdHtmlTemplates.buildBannerHtml(dialog.context, unit, "320_480");
            dialog.currentUnit = unit;
            WebView webView = dialog.webView;
            if (webView != null) {
                // Resumes the view in case it was paused before new HTML is loaded.
                webView.onResume();
                // The fixed https base URL makes relative links and origin rules resolve against
                // that host.
                webView.loadDataWithBaseURL("https://ads-host.example", html, "text/html; charset=utf-8", "UTF-8", null);
            }
            // shown is set before posting, so further calls schedule no second notice until loadAd
            // resets it.
            if (dialog.adListener != null && !dialog.shown) {
                dialog.shown = true;
                new Handler().postDelayed(new AdLoadedNotifier(dialog), 500);
            }
        }
    }

    /**
     * Loads template HTML for a data string in the format noted below. For data "u1_x", parts[0]
     * "u1" becomes currentUnit, and the whole string plus its parts go to buildSspHtml. With no
     * web view, or with fewer than two parts, it falls through to the no-fill handling.
     */
    public static void loadSizedAdHtml(InterstitialAdDialog dialog, String data) {
        if (dialog.webView != null) {
            // "유닛_사이즈" 형식
            String[] parts = data.split("_");
            if (parts.length >= 2) {
                dialog.currentUnit = parts[0];
                String html = AdHtmlTemplates.buildSspHtml(dialog.context, data, parts);
                // A load exception is only logged; the method still returns, so no failure is
                // reported.
                try {
                    WebView webView = dialog.webView;
                    if (webView != null) {
                        webView.onResume();
                        webView.loadDataWithBaseURL("https://ads-host.example", html, "text/html; charset=utf-8", "UTF-8", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }

        // While mediation still has an adapter left, it returns without clearing views or
        // reporting.
        AdFillChecker mediationManager = dialog.mediationManager;
        if (mediationManager != null && mediationManager.hasNextAdapter()) {
            return;
        }
        dialog.container.removeAllViews();
        if (dialog.adListener == null || dialog.closed) {
            return;
        }
        dialog.adListener.onLoadedAdInfo(false, "No fill");
        dialog.setClosed(true);
    }

    /**
     * Reveals the dialog through callSuperShow; calling show() here would rerun the adLoader and
     * cache dispatch.
     */
    public static void showFromMediation(InterstitialAdDialog dialog) {
        dialog.callSuperShow();
    }

    /**
     * Hides the bacon full-image ad until its image is ready; showAfterFullImage reveals it.
     */
    public static void hideBeforeFullImage(InterstitialAdDialog dialog) {
        dialog.hide();
    }

    /**
     * Called from a posted step after the bacon full image loads.
     */
    public static void showAfterFullImage(InterstitialAdDialog dialog) {
        dialog.callSuperShow();
    }

    /**
     * Hides the bacon image ad until its rounded image passes the checks in renderAdData.
     */
    public static void hideBeforeImage(InterstitialAdDialog dialog) {
        dialog.hide();
    }

    /**
     * Reveals the dialog once the bacon image checks pass.
     */
    public static void showAfterImage(InterstitialAdDialog dialog) {
        dialog.callSuperShow();
    }

    /**
     * Calls Dialog.show directly, because this class's show() override would consume cached data
     * again.
     */
    private void callSuperShow() {
        super.show();
    }

    @Override
    public void dismiss() {
        // Pausing stops web content work before the window closes. Clearing the field makes later
        // web loads take the no-view path.
        if(webView != null) {
            webView.onPause();
            webView = null;
        }
        super.dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Polls once a second until CompletionCallback has a result for the context, then clears the
     * interstitial cache and reapplies the window size. There is no limit, so it keeps
     * rescheduling while the result stays null.
     */
    public void retryLoad(){
        if(CompletionCallback.getResult(context) == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryLoad();
                }
            }, 1000);
            return;
        }

        // With the cache cleared, the next show() reports empty data until a new load stores some.
        AdPrefs.putString(context, "Key.INTERSTITIAL_CACHE_DATA", "");

        applyWindowSize(fullScreen);
    }


    /**
     * Starts a load. The kids age flag blocks it; an empty unitId causes retries with growing
     * delays; otherwise the work is posted 10 ms later. The posted step reuses cached data younger
     * than 360000 ms, checks the network, and then requests a fresh ad whose result arrives
     * through AdLoadCallback.
     */
    public void loadAd(){
        // 광고 소재 새로 가져오기

        if(AdPrefs.getBoolean(context, "Key.AGE_LEVEL_KIDS")) {
            // The kids path reports no fill without touching closed or shown.
            if(adListener != null)
                adListener.onLoadedAdInfo(false, "No fill");
            return;
        }

        // Reopens the failure gate so this load can report a failure again; with false, setClosed
        // never dismisses.
        setClosed(false);



        shown = false;
        // Example: with unitId empty, the calls wait 300, 600, 900, 1200, 1500 and 1800 ms as the
        // count climbs to 6. The seventh call sees 6 > 5, resets the count and reports Empty
        // UnitId about 6.3 s after the first. Finding a unit id does not reset the count.
        if(retryCount.get() > 5){
            retryCount.getAndSet(0);
            if(adListener != null) {
                adListener.onLoadedAdInfo(false, "Empty UnitId");
                setClosed(true);
            }
            return;
        }

        if(!TextUtils.isEmpty(unitId)){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adLoading = false;

                    // 360000 ms is six minutes. Data saved at t and checked at t + 400000 is
                    // cleared and a new request follows; at t + 300000 it is reused.
                    if(System.currentTimeMillis() > AdPrefs.getLong(context, "Key.INTERSTITIAL_CACHE_DATA_TIME") + 360000)
                        AdPrefs.putString(context, "Key.INTERSTITIAL_CACHE_DATA", "");

                    // Fresh cached data counts as a loaded ad: success is reported once and the
                    // dialog is dismissed, leaving the cache for show() to render.
                    if(!TextUtils.isEmpty(AdPrefs.getString(context, "Key.INTERSTITIAL_CACHE_DATA"))){
                        if(adListener != null && !shown) {
                            AdLog.log("Interstitial loadAd onLoadedAdInfo");
                            shown = true;
                            adListener.onLoadedAdInfo(true, "");
                        }
                        dismiss();

                        return;
                    }

                    // With no network, failure is reported only if the dialog is not already
                    // closed; otherwise it is just dismissed.
                    if(!AdUtils.isNetworkConnected(context)){
                        if(adListener != null && !closed) {
                            AdLog.log("Interstitial loadAd noConnectNetwork");
                            adListener.onLoadedAdInfo(false, "noConnectNetwork");
                            setClosed(true);
                        } else {
                            dismiss();
                        }
                        return;
                    }

                    // The unit id is added as the s parameter to the stored ad parameters before
                    // the request is sent.
                    Map<String, String> additional = AdPrefs.getAdParams(context);

                    additional.put("s", unitId);
                    AdPrefs.requestAd(context, unitId, additional, false, slotIndex, false, new AdLoadCallback(InterstitialAdDialog.this, true));

                }}, 10);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }}, (300 * retryCount.incrementAndGet()));
        }
    }

    /**
     * Prepares bacon ad data. It fails at once when baconUnitId is empty or a required app package
     * is missing. Otherwise it refreshes the URL list through BaconUrlListCallback once the last
     * download is over an hour old, or copies the cached bacon data into the interstitial cache.
     */
    public final void requestBacon(final String data) {
        adLoading = true;

        if (TextUtils.isEmpty(baconUnitId)) {
            if (adListener != null && !closed) {
                adListener.onLoadedAdInfo(false, "Empty bacon UnitId");
                setClosed(true);
            }
            return;
        }

        // 설치 앱 체크
        if (!AdUtils.isAppInstalled("com.nhn.android.search", context)) {

            if (adListener != null && !closed) {
                adListener.onLoadedAdInfo(false, "No fill");
                setClosed(true);
            }
            return;
        }

        boolean loadDefaultData = false;
        long lastUpdateTime = AdPrefs.getLong(context, "Key.BACON_LIST_DOWNLOAD_SAVE_TIME");
        // 3600000 ms is one hour. A list saved at t is reused at t + 3000000, while at t + 4000000
        // a new request is enqueued.
        if (System.currentTimeMillis() > (lastUpdateTime + 3600000)) {
            Call baconTask = AdPrefs.createCall(context, "https://" +
                    "" + "www.ads-host.example" + "/servlet/API/ver2.0/JSON/sNo/" + baconUnitId + "/BACON?type=availableUrlList", null);
            baconTask.enqueue(new BaconUrlListCallback(this));
        } else {
            loadDefaultData = true;
        }

        if (loadDefaultData) {
            // Empty cached data fails with a message that covers both a wrong unit and no fill.
            String cashedData = AdPrefs.getBaconCacheData(context);
            if (TextUtils.isEmpty(cashedData)) {
                if (adListener != null && !closed) {
                    adListener.onLoadedAdInfo(false, "wrong bacon Unit or No fill");
                    setClosed(true);
                }
            } else {
                // Saving the time with the data starts the 360000 ms freshness window that loadAd
                // checks.
                AdPrefs.putString(context, "Key.INTERSTITIAL_CACHE_DATA", cashedData);
                AdPrefs.putLong(context, "Key.INTERSTITIAL_CACHE_DATA_TIME", System.currentTimeMillis());
            }
        }
    }



    /**
     * Sizes the dialog window. Full screen uses the display size, SMALL a 300dp square, and any
     * other type 80% of each display side, raised to at least 320dp wide and 560dp tall. It also
     * sets the dim amount from preferences and centers the window.
     */
    public final void applyWindowSize(final boolean fullScreen) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final int windowWidth;
        final int windowHeight;

        if (getWindow() != null) {
            final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

            if (!fullScreen) {
                if (popupType.equals(AdLayoutType.SMALL.toString())) {
                    layoutParams.width = AdUtils.dpToPx(context, 300);
                    layoutParams.height = AdUtils.dpToPx(context, 300);

                } else {
                    // Example: on a 1000 x 2000 px display, 80% gives 800 x 1600. If 320dp
                    // converts to 960 px the width becomes 960, and if 560dp converts to 1680 px
                    // the height becomes 1680.
                    windowWidth = (int) (metrics.widthPixels * 0.8f);
                    windowHeight = (int) (metrics.heightPixels * 0.8f);

                    layoutParams.width = windowWidth;
                    layoutParams.height = windowHeight;

                    if (layoutParams.width < AdUtils.dpToPx(context, 320)) {
                        layoutParams.width =  AdUtils.dpToPx(context, 320);
                    }

                    if (layoutParams.height < AdUtils.dpToPx(context, 560)) {
                        layoutParams.height =  AdUtils.dpToPx(context, 560);
                    }
                }
            } else {
                layoutParams.width = metrics.widthPixels;
                layoutParams.height = metrics.heightPixels;
            }

            // -1 marks a missing value; any negative result, including a failed read, falls back
            // to a 0.6 dim.
            float dimalpha = -1f;
            if (context != null) {
                try {
                    if (context.getPackageName() != null) {
                        dimalpha = context.getSharedPreferences(context.getPackageName(), 0)
                                .getFloat("Key.ENDING_POPPUP_DIM_ALPHA", -1f);
                    }
                } catch (Exception e) {
                }
            }
            if(dimalpha < 0f) {
                dimalpha = 0.6f;
            }
            layoutParams.dimAmount =  dimalpha;

            // Full screen hides the status bar; other sizes dim what lies behind the dialog by
            // dimAmount.
            if(fullScreen)
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            else
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // The attributes must be written back for the size and dim changes to take effect.
            getWindow().setAttributes(layoutParams);

            getWindow().setGravity(Gravity.CENTER);

        }
    }

    /**
     * Records the closed state. When closing a visible dialog, it dismisses only if the context is
     * an Activity that is not finishing; a non-Activity context leaves the window showing.
     */
    public final void setClosed(final boolean value) {
        closed = value;
        if(closed && isShowing()) {
            if(context != null && context instanceof Activity) {
                try {
                    if (!((Activity) context).isFinishing())
                        dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * An empty body stops the back key from cancelling the dialog; the close button is the user's
     * way out.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Handles only the close button: the listener gets a CLOSE click event and then onClosed, the
     * ad views are cleared, and the dialog is dismissed.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_layout){
            if(adListener != null){
                // 닫기 이벤트 로그 보냄.
                adListener.onClickEvent(AdEvent.CLOSE);
                adListener.onClosed();
            }
            if(container != null) {
                container.removeAllViews();
            }
            if(fullImageLayout != null) {
                fullImageLayout.removeAllViews();
            }
                dismiss();
        }
    }

    /**
     * Builds native ad views from ad JSON and shows the dialog. Non-bacon JSON carries its ad in
     * client[0].data[0]; bacon JSON is the ad itself. The creative picks a background layout and
     * one of the content layouts (image, logo-and-button, or sr when pcode is set), then sets up
     * view counting, the info mark and the landing click. Any exception reports no fill unless the
     * dialog is already closed.
     */
    public final void renderAdData(final JSONObject cashData, final boolean bacon) {
        try {
            AdLog.log("Intersitial AdData : " + cashData.toString());

            // SMALL popups hand everything to showSmallLayout, which embeds a banner view instead.
            if(popupType.equals(AdLayoutType.SMALL.toString())){
                showSmallLayout(cashData);
                return;
            }

            String target;

            JSONArray dataArray = null;

            JSONObject data = cashData;
            if(!bacon){
                // Only the first client entry is read; mobonInfo, data and target all come from
                // it.
                JSONObject data0 = cashData.getJSONArray("client").getJSONObject(0);

                mobonInfoUrl = data0.optString("mobonInfo");

                dataArray = data0.getJSONArray("data");

                target = data0.optString("target");

                // An empty data array fails before the dialog is shown.
                if (dataArray.length() == 0) {
                    if (adListener != null && !closed) {
                        setClosed(true);
                        adListener.onLoadedAdInfo(false, "No fill");
                    }
                    return;
                }
            } else {
                target = "";
            }

            // 활성화 안되었을 경우 노출하지 않도록 한다.
            if (!AdPrefs.isActivityVisible(context)) {
                // Returns without notifying the listener and leaves closed unchanged.
                AdLog.log("Intersitial isActivityVisible  false");
                return;
            }

            // super.show skips the override, so the cache is not read again during rendering.
            super.show();

            AdLog.log("Intersitial updateUI !!!!!!");

            if(adListener != null)
                adListener.onOpened();

            if(!bacon) {
                data = dataArray.getJSONObject(0);
            }

            String pcode = data.optString("pcode");
            // s falls back to unitId when the ad has none; it names the unit in the view-count
            // URL.
            String s = TextUtils.isEmpty(data.optString("s")) ? unitId : data.optString("s");
            final String siteurl = data.optString("site_url");
            final String drcKeyurl = data.optString("drc_link", "");
            // Landing URL: bacon uses drc_link; other ads use drcUrl, or purl when drcUrl is
            // empty.
            String landurl = bacon ? drcKeyurl : TextUtils.isEmpty(data.optString("drcUrl")) ? data.optString("purl") : data.optString("drcUrl");

            // For bacon, a decoded slink query parameter replaces the landing URL; for example, an
            // encoded %3A in slink becomes a colon.
            if(bacon) {
                Uri uri = Uri.parse(landurl);
                String slink = uri.getQueryParameter("slink");
                if(!TextUtils.isEmpty(slink)) {
                    landurl = URLDecoder.decode(slink, "UTF-8");
                }
            }

            final String siteName = bacon ? URLDecoder.decode(data.optString("site_title"), "UTF-8") : data.optString("site_name");
            // Site code: bacon decodes site_code; other ads use the sc query value of the landing
            // URL.
            final String sitecode = bacon ? URLDecoder.decode(data.optString("site_code"), "UTF-8") : AdPrefs.getQueryValue(landurl, "sc");
            String advrtsReplcCode = data.optString("advrtsReplcCode", "");
            String ctaText = data.optString("cta_text", "");
            String increaseKey = data.optString("increaseViewKey");

            int tempIndex = 0;
            // Indexes 0, 1 and 2 select the three background layouts. tempIndex stays 0 unless the
            // campaign test below picks 1 or 2.
            int[] nBgImageArr = new int[]{R.layout.mobon_interstitial_bg, R.layout.mobon_interstitial_bg2, R.layout.mobon_interstitial_bg3};

            // 캠페인 소재인 경우
            if(!bacon && TextUtils.isEmpty(pcode) && (data.optString("mimg_720_1230").lastIndexOf(".") < 30 && data.optString("mimg_800_1500").lastIndexOf(".") < 30)){
                // Campaign test: not bacon, no pcode, and both large image fields either empty or
                // with their last dot before index 30 (lastIndexOf gives -1 when there is none).
                // nextInt(2) + 1 yields 1 or 2, so the second or third background is picked at
                // random.
                Random random = new Random();
                tempIndex = random.nextInt(2) + 1;
                setContentView(nBgImageArr[tempIndex]);
            } else {
                setContentView(R.layout.mobon_interstitial_bg);
            }

            // These lookups must follow setContentView; container is replaced here, so views from
            // an earlier render are not reused.
            fullImageLayout = (RelativeLayout)findViewById(R.id.fullimg_layout);
            container = (LinearLayout) findViewById(R.id.t_layout);
            RelativeLayout btnLayout = (RelativeLayout)findViewById(R.id.btn_layout);

            if(btnLayout != null) {

                btnLayout.setOnClickListener(this);

                // FULL moves the close button 14dp in from the top and right edges.
                if(popupType.equals(AdLayoutType.FULL.toString())){
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnLayout.getLayoutParams();
                    int margin = AdUtils.dpToPx(context, 14);
                    layoutParams.setMargins(0, margin, margin, 0);
                    btnLayout.setLayoutParams(layoutParams);
                }
            }

            // 소재 여부 판단
            if(TextUtils.isEmpty(pcode)){

                // An empty pcode means a campaign creative: tempIndex 0 uses the image layout
                // below, and 1 or 2 use the logo-and-button layouts.
                if(tempIndex == 0){
                    // The light image is hidden for this layout; the sr branch shows it instead.
                    findViewById(R.id.mobon_light).setVisibility(View.INVISIBLE);
                    View.inflate(context, R.layout.interstitial_mobon_ad_layout2, container);
                    ImageView mainImage = (ImageView)container.findViewById(R.id.blur_img);

                    final ImageView logoImage = (ImageView)container.findViewById(R.id.t_img);
                    TextView titleTextView = (TextView)container.findViewById(R.id.t_title);

                    LinearLayout descMobonLayout = (LinearLayout)container.findViewById(R.id.desc_mobon_layout);
                    TextView descTextView = (TextView)container.findViewById(R.id.t_desc);
                    RelativeLayout imageLayout = fullImageLayout;

                    if(imageLayout != null)
                        imageLayout.setBackgroundColor(Color.parseColor("#ffffff"));

                    // The title prefers pnm, then the site name.
                    titleTextView.setText(!TextUtils.isEmpty(data.optString("pnm")) ? data.optString("pnm") : siteName);

                    String desc = data.optString("desc");
                    if(TextUtils.isEmpty(desc)) {
                        // Bacon descriptions are URL-decoded; a missing desc falls back to
                        // site_desc1.
                        desc = bacon ? URLDecoder.decode(data.optString("site_desc1")) : data.optString("site_desc1");
                    }
                    descTextView.setText(desc);

                    // Candidates in priority order: two full-size images, then the medium, square
                    // and small images, and finally the plain img.
                    final String tmpArr[] = {data.optString("mimg_720_1230"), data.optString("mimg_800_1500"),
                            data.optString("mimg_640_350"), data.optString("mimg_850_800"),
                            data.optString("mimg_250_250"), data.optString("img")};

                    int i = 0;
                    // Picks the first entry whose text after its last dot is exactly jpg, png or
                    // gif; an entry with no dot is compared whole. If none match, i ends at 6 and
                    // no image loads.
                    for(i = 0; i < tmpArr.length; i++) {
                        String extension = tmpArr[i].substring(tmpArr[i].lastIndexOf(".") + 1);
                        if(extension.equals("jpg") || extension.equals("png") || extension.equals("gif")) {
                            break;
                        }
                    }

                    if(i < tmpArr.length) {
                        // Indexes 0 and 1 are full images drawn over the ad; indexes 2 to 5 use
                        // the blurred background with a rounded foreground.
                        if(i < 2) {
                            // full 이미지 처리
                            if (imageLayout != null)
                                imageLayout.bringToFront();

                            // Bringing the close button forward after the image layout keeps it
                            // above the full image.
                            if (btnLayout != null)
                                btnLayout.bringToFront();

                            final ImageView fullImage = new ImageView(context);
                            fullImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                            // Layout에 이미지를 붙인다.
                            imageLayout.addView(fullImage);
                            AdLog.log("!!!!!!!!!!!!!! fullImage : " + fullImage.getWidth() + ":" + fullImage.getHeight());

                            // InterstitialImageListener returns false from both callbacks, so
                            // Glide still sets the image or the error itself.
                            Glide.with(context).load(tmpArr[i]).dontAnimate().disallowHardwareConfig().listener(new InterstitialImageListener()).into(fullImage);

                            // For bacon, the dialog is hidden and a second load of img into the
                            // same view decides what happens. If it is ready, a posted step
                            // reveals the dialog; if it fails, No Image is reported, the dialog is
                            // dismissed and the site is saved.
                            if(bacon) {
                                // 이미지 로드가 끝날 때까지 숨긴다.
                                hideBeforeFullImage(this);
                                Glide.with(context).load(data.optString("img")).dontAnimate().disallowHardwareConfig()
                                        .listener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                try {
                                                    new Handler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            showAfterFullImage(InterstitialAdDialog.this);
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    if (adListener != null && !closed) {
                                                        setClosed(true);
                                                        adListener.onLoadedAdInfo(false, "No Image");
                                                    }
                                                }
                                                return false;
                                            }

                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                if (adListener != null && !closed) {
                                                    setClosed(true);
                                                    adListener.onLoadedAdInfo(false, "No Image");
                                                }
                                                // 광고 닫기
                                                InterstitialAdDialog.this.dismiss();

                                                if(bacon) {
                                                    new AdImageLoader(context).saveSite(siteName, siteurl);
                                                }

                                                return false;
                                            }
                                        }).into(fullImage);
                            }

                        } else {
                            // The description block is shown only for index 2, the mimg_640_350
                            // entry.
                            if (i == 2)
                                descMobonLayout.setVisibility(View.VISIBLE);

                            if (mainImage != null) {
                                // logoImage gets the image at once; the rounded load into
                                // mainImage later reloads it center-cropped.
                                Glide.with(context).load(tmpArr[i]).dontAnimate().disallowHardwareConfig().into(logoImage);

                                if (bacon) {
                                    // Bacon hides the dialog until the rounded image is ready and
                                    // passes the checks below.
                                    hideBeforeImage(this);
                                }

                                // 광고 뒷배경을 흐리게 한다.
                                mainImage.setAlpha(0.5f);

                                // Copied to a final local so the listener can read the chosen
                                // index.
                                final int finalI = i;
                                Glide.with(context).load(tmpArr[i]).transform(new RoundedTransform(context, 5)).dontAnimate().disallowHardwareConfig()
                                        .listener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                                // On failure the logo widens to match its parent and
                                                // reloads center-cropped, with no error reported.
                                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
                                                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                                logoImage.setLayoutParams(params);

                                                Glide.with(context).load(tmpArr[finalI]).dontAnimate().centerCrop().disallowHardwareConfig().into(logoImage);
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                try {
                                                    // Only bacon gates display on the logo's bitmap
                                                    // color and on activity visibility; other ads are
                                                    // already showing. A drawable that is not a
                                                    // BitmapDrawable throws in the cast and ends in the
                                                    // catch below as No Image.
                                                    if (bacon) {
                                                        // 흰색 이미지는 노출하지 않는다.
                                                        if (logoImage.getDrawable() != null
                                                                && AdPrefs.getColor(((BitmapDrawable) logoImage.getDrawable()).getBitmap()) == 0x00FFFFFF) {
                                                            if (adListener != null && !closed) {
                                                                setClosed(true);
                                                                adListener.onLoadedAdInfo(false, "No Image");
                                                            }
                                                            return false;
                                                        }

                                                        // If the activity is hidden, the dialog stays hidden
                                                        // and nothing is reported.
                                                        if (!AdPrefs.isActivityVisible(context))
                                                            return false;

                                                        showAfterImage(InterstitialAdDialog.this);

                                                    }
                                                    Glide.with(context).load(tmpArr[finalI]).dontAnimate().centerCrop().disallowHardwareConfig().into(logoImage);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    if (adListener != null && !closed) {
                                                        setClosed(true);
                                                        adListener.onLoadedAdInfo(false, "No Image");
                                                    }
                                                }

                                                return false;
                                            }
                                        }).into(mainImage);
                            }

                        }
                    }
                } else {
                    // tempIndex 1 and 2 share this branch and differ only in layout and
                    // click-button drawable.
                    View.inflate(context, (tempIndex == 1) ? R.layout.interstitial_mobon_ad_layout2 : R.layout.interstitial_mobon_ad_layout3, container);
                    ImageView logo1Image = (ImageView)container.findViewById(R.id.logo1_img);
                    ImageView logo2Image = (ImageView)container.findViewById(R.id.logo2_img);
                    ImageView mainImage = (ImageView)container.findViewById(R.id.t_img);
                    ImageView btnImage = (ImageView)container.findViewById(R.id.t_btn);
                    TextView titleTextView = (TextView)container.findViewById(R.id.t_title);
                    TextView descTextView = (TextView)container.findViewById(R.id.t_desc);

                    String logoUrl2 = data.optString("logo2");
                    String logoUrl3 = data.optString("schon_logo");

                    String tmpArr[] = {data.optString("mimg_850_800"), data.optString("mimg_250_250"), data.optString("img")};

                    // Unlike the exact match above, this uses contains, so an extension with text
                    // after jpg, png or gif still matches; the first hit among the three loads
                    // into mainImage.
                    for(int i = 0; i < tmpArr.length; i++) {
                        String extension = tmpArr[i].substring(tmpArr[i].lastIndexOf(".") + 1);
                        if(extension.contains("jpg") ||  extension.contains("png") || extension.contains("gif")) {
                            Glide.with(context).load(tmpArr[i]).dontAnimate().centerCrop().disallowHardwareConfig().into(mainImage);
                            break;
                        }
                    }

                    if(!TextUtils.isEmpty(logoUrl2))
                        Glide.with(context).load(logoUrl2).into(logo1Image);

                    if(!TextUtils.isEmpty(logoUrl3))
                        Glide.with(context).load(logoUrl3).into(logo2Image);

                    Glide.with(context).load((tempIndex == 1) ? R.drawable.interstitial_click_2 : R.drawable.interstitial_click_3).dontAnimate().into(btnImage);

                    // The title prefers desc, then pnm; the description prefers site_desc1, then
                    // site_desc2.
                    String tempTitle = data.optString("desc");
                    tempTitle = TextUtils.isEmpty(tempTitle) ? data.optString("pnm") : tempTitle;

                    String tempDesc = data.optString("site_desc1");
                    tempDesc = TextUtils.isEmpty(tempDesc) ? data.optString("site_desc2") : tempDesc;

                    titleTextView.setText(tempTitle);
                    descTextView.setText(tempDesc);

                }
            } else {
                // sr 소재
                RelativeLayout baconBgLayout = (RelativeLayout)findViewById(R.id.bacon_bg);
                // The sr layout hides the bacon background and shows the light image.
                if(baconBgLayout != null)
                    baconBgLayout.setVisibility(View.GONE);

                ImageView mobonLight = (ImageView)findViewById(R.id.mobon_light);
                if(mobonLight != null)
                    mobonLight.setVisibility(View.VISIBLE);

                View.inflate(context, R.layout.interstitial_sr_layout, container);
                fullImageLayout.setBackgroundColor(Color.parseColor("#eaeaea"));
                ImageView logoImage = (ImageView)container.findViewById(R.id.t_logo);
                final ImageView mainImage = (ImageView)container.findViewById(R.id.t_img);
                TextView titleTextView = (TextView)container.findViewById(R.id.t_title);
                TextView logo3TextView = (TextView)container.findViewById(R.id.t_price);

                TextView title1TextView = (TextView)container.findViewById(R.id.t_title1);
                TextView title2TextView = (TextView)container.findViewById(R.id.t_title2);

                ImageView tempReactangleImage = (ImageView)container.findViewById(R.id.blur_img);
                RelativeLayout imageLayout = (RelativeLayout)container.findViewById(R.id.image_layout);

                String logoUrl2 = data.optString("logo2");
                if(!TextUtils.isEmpty(logoUrl2))
                    Glide.with(context).load(logoUrl2).into(logoImage);

                // The title is pnm or, when that is empty, site_desc1; site_name and site_desc
                // fill the two secondary lines.
                String temptitle = data.optString("pnm");
                String tempPrice = data.optString("price");
                if(TextUtils.isEmpty(temptitle))
                    temptitle = data.optString("site_desc1");

                title1TextView.setText(data.optString("site_name"));

                title2TextView.setText(data.optString("site_desc"));

                // FULL allows two title lines.
                if(this.popupType.equals(AdLayoutType.FULL.toString())){
                    titleTextView.setMaxLines(2);
                }

                titleTextView.setText(temptitle);

                // Replacement code 02 or 2 turns the price field into a CTA button showing
                // cta_text. Otherwise it shows the formatted price plus the currency string when a
                // price exists.
                boolean isAffType = (TextUtils.equals(advrtsReplcCode, "02") || TextUtils.equals(advrtsReplcCode, "2"));
                if(isAffType) {
                    ViewGroup.LayoutParams params = logo3TextView.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = AdUtils.dpToPx(context, 42);
                    logo3TextView.setLayoutParams(params);
                    logo3TextView.setGravity(Gravity.CENTER);
                    logo3TextView.setMinWidth(AdUtils.dpToPx(context, 200));
                    logo3TextView.setTextColor(Color.WHITE);
                    logo3TextView.setText(ctaText);
                    logo3TextView.setTextSize(AdUtils.dpToPx(context, 6));
                    logo3TextView.setBackground(context.getResources().getDrawable(R.drawable.round_banner_text));
                } else {
                    if(!TextUtils.isEmpty(tempPrice)) {
                        if (logo3TextView != null)
                            logo3TextView.setText(AdPrefs.formatPrice(tempPrice) + context.getResources().getString(R.string.mobon_won));
                    }
                }

                final String imgUrl = data.optString("img");
                // An empty img leaves the image area unloaded. An img whose extension contains
                // none of jpg, png or gif reports no fill and dismisses.
                if(!TextUtils.isEmpty(imgUrl)) {
                    String extension = imgUrl.substring(imgUrl.lastIndexOf(".") + 1);
                    if(!(extension.contains("jpg") || extension.contains("png") || extension.contains("gif"))) {
                        if(adListener != null)
                            adListener.onLoadedAdInfo(false, "No fill");
                        dismiss();
                        return;
                    }

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
                    // The image area is made square from the window width minus its side margins;
                    // a 960 px window with 40 px margins gives 880 x 880.
                    params.height = params.width = getWindow().getAttributes().width - params.leftMargin - params.rightMargin;
                    imageLayout.setLayoutParams(params);

                    // The rounded copy loads first; whether it succeeds or fails, the main image
                    // then loads center-cropped.
                    if(tempReactangleImage != null) {
                        Glide.with(context).load(imgUrl).transform(new RoundedTransform(context, 5)).disallowHardwareConfig()
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        Glide.with(context).load(imgUrl).dontAnimate().centerCrop().disallowHardwareConfig().into(mainImage);
                                        return false;
                                    }

                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        Glide.with(context).load(imgUrl).dontAnimate().centerCrop().disallowHardwareConfig().into(mainImage);
                                        return false;
                                    }
                                }).into(tempReactangleImage);
                    } else {
                        Glide.with(context).load(imgUrl).dontAnimate().centerCrop().disallowHardwareConfig().into(mainImage);
                    }
                }
            }

            final String finalLanding = landurl;

            // A landing URL containing adgubun=AT saves the site code when one exists.
            if (finalLanding.contains("adgubun=AT") && !TextUtils.isEmpty(sitecode)) {
                AdPrefs.saveSiteCode(context, sitecode);
            }

            // 뷰카운팅
            if(!TextUtils.isEmpty(increaseKey)) {
                // The URL embeds s, so the view count goes to the ad's own unit or to unitId.
                String url = "www.ads-host.example/servlet/API/ver3.0/JSON/sNo/" + s + "/VIEW";
                AdUtils.sendViewCount(context, url, increaseKey, target, 1);
            }

            ImageView mobonMark = (ImageView)findViewById(R.id.mobon_mark);
            if(mobonMark != null) {
                // The mark is raised above the ad content; its click handler is attached only when
                // mobonInfoUrl is set.
                mobonMark.bringToFront();
                if(!TextUtils.isEmpty(mobonInfoUrl)) {
                    mobonMark.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AdUtils.openUrl(context, mobonInfoUrl, false);
                        }
                    });
                }
            }

            // Final copy of data for the click listener.
            final JSONObject finalData1 = data;

            // A click on the ad area reports ADCLICK and then opens the landing URL; bacon first
            // adds a shortcut and saves the site.
            fullImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(adListener != null){
                        adListener.onClickEvent(AdEvent.ADCLICK);
                    }

                    if(bacon) {
                        try {
                            String iconUrl = finalData1.optString("site_icon");
                            // Shortcut icon: site_icon when it contains .png, else mimg_250_250,
                            // else img.
                            if (!iconUrl.contains(".png")) {
                                iconUrl = finalData1.optString("mimg_250_250");

                                if (TextUtils.isEmpty(iconUrl)) iconUrl = finalData1.optString("img");
                            }

                            AdUtils.addShortcut(context, siteName, iconUrl, drcKeyurl);
                            new AdImageLoader(context).saveSite(siteName, siteurl);
                            // Bacon passes true to openUrl and other ads pass false; errors in the
                            // bacon steps are only logged.
                            AdUtils.openUrl(context, finalLanding, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else
                        AdUtils.openUrl(context, finalLanding, false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any JSON, decoding or view error ends here with a no-fill report unless the dialog
            // is already closed.
            if(adListener != null && !closed){
                setClosed(true);
                adListener.onLoadedAdInfo(false, "No fill");
            }
            System.gc();
        }

    }

    /**
     * Shows the SMALL popup by embedding a 300x250 MixerBannerView that renders the same cached
     * JSON. Empty data fails and a hidden activity returns silently; other errors are only logged,
     * with no listener report.
     */
    public final void showSmallLayout(final JSONObject cashData) {
        try {
            JSONArray client = cashData.getJSONArray("client");
            JSONArray data = client.getJSONObject(0).getJSONArray("data");

            if (data.length() == 0) {
                if (adListener != null && !closed) {
                    setClosed(true);
                    adListener.onLoadedAdInfo(false, "No fill");
                }
                return;
            }

            // 활성화 안되었을 경우 노출하지 않도록 한다.
            if (!AdPrefs.isActivityVisible(context)) {
                return;
            }

            super.show();

            if(adListener != null)
                adListener.onOpened();

            setContentView(R.layout.interstitial_mobon_small_layout);

            // container now points at the small layout's own container id, not the one
            // renderAdData uses.
            container = (LinearLayout) findViewById(R.id.container);

            RelativeLayout btnLayout = (RelativeLayout)findViewById(R.id.btn_layout);

            if(btnLayout != null) {
                btnLayout.bringToFront();

                btnLayout.setOnClickListener(this);

                if(popupType.equals(AdLayoutType.FULL.toString())){
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnLayout.getLayoutParams();
                    int margin = AdUtils.dpToPx(context, 14);
                    layoutParams.setMargins(0, margin, margin, 0);
                    btnLayout.setLayoutParams(layoutParams);
                }
            }


            final MixerBannerView banner = new MixerBannerView(context, "BANNER_300x250");
            banner.unitId = unitId;
            banner.initView();

            // Adding the banner and giving it the JSON is posted 10 ms later, after the content
            // view is in place.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    container.addView(banner);
                    banner.setMainLayout(cashData.toString());
                    banner.loadAdData(cashData.toString(), false);
                }
            }, 10);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Entry point after a load. A ready adLoader shows its own ad 10 ms later; otherwise the
     * cached JSON is read on the main thread and routed by the mediation adapter's name. With
     * neither, the listener is told to load first.
     */
    @Override
    public void show() {
        AdLog.log("Intersitial show");
        if (adLoader != null && adLoader.isLoaded()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A false return from showAd becomes a no-fill report.
                    if (adLoader.showAd()) return;

                    if (adListener != null && !closed) {
                        setClosed(true);
                        AdLog.log("Intersitial onLoadedAdInfo no fill");
                        adListener.onLoadedAdInfo(false, "No fill");
                    }
                }
            }, 10);

            // onOpened fires at once, before the posted showAd runs and even if that call then
            // fails.
            if(adListener != null)
                adListener.onOpened();

        }  else {
            final String cashData = AdPrefs.getString(context, "Key.INTERSTITIAL_CACHE_DATA");
            if (!TextUtils.isEmpty(cashData)) {
                // Posting to the main looper builds the views on the main thread even when show()
                // is called from another thread.
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The cache is cleared before parsing, so each stored ad is rendered
                            // at most once, even if parsing fails.
                            AdPrefs.putString(context, "Key.INTERSTITIAL_CACHE_DATA", "");

                            boolean bacon = false;

                            JSONObject cashJson = null;

                            if(mediationManager != null) {

                                // The name is lower-cased before comparing; a missing adapter
                                // gives an empty name, which falls to the last else branch.
                                String adapterName = mediationManager.currentAdapter != null ? mediationManager.currentAdapter.adapterName : "";
                                adapterName = !TextUtils.isEmpty(adapterName) ? adapterName.toLowerCase() : "";

                                // Web adapters have already loaded HTML into webView, so this only
                                // reveals the dialog, then resumes and focuses the web view on a
                                // later step.
                                if(TextUtils.equals(adapterName, "mbadapter") || TextUtils.equals(adapterName, "mbmixadapter")) {
                                    // A closed dialog is not shown again.
                                    if(closed) return;

                                    AdLog.log(adapterName + " call");

                                    // With the activity hidden, nothing is shown and nothing is
                                    // reported.
                                    if(AdPrefs.isActivityVisible(context)) {

                                        if (!isShowing())
                                            showFromMediation(InterstitialAdDialog.this);

                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(webView != null) {
                                                    webView.onResume();
                                                    webView.setFocusable(true);
                                                }
                                            }
                                        });

                                    }

                                } else if(TextUtils.equals(adapterName, "appbacon")) {
                                    AdLog.log("appbacon call");
                                    // appbacon data is rendered as bacon JSON; any other adapter,
                                    // and the case with no manager, render it as regular JSON.
                                    bacon = true;
                                    cashJson = new JSONObject(cashData);

                                    renderAdData(cashJson, bacon);
                                } else {
                                    AdLog.log("mediationManager not null call");
                                    bacon = false;
                                    cashJson = new JSONObject(cashData);

                                    renderAdData(cashJson, bacon);
                                }
                                return;
                            } else {
                                AdLog.log("mediationManager null call");

                                bacon = false;
                                cashJson = new JSONObject(cashData);

                                renderAdData(cashJson, bacon);
                                return;
                            }
                        } catch (JSONException e1) {
                            // Invalid JSON is only logged; since the cache is already cleared,
                            // nothing is shown or reported.
                            e1.printStackTrace();
                        }

                    }
                });
            } else {
                AdLog.log("Intersitial cashData Null");

                // An empty cache fails with a message asking for a load first, unless the dialog
                // is already closed.
                if (adListener != null && !closed) {
                    AdLog.log("Interstitial onLoadedAdInfo Empty Ad data.. please load() first");
                    setClosed(true);
                    adListener.onLoadedAdInfo(false, "Empty Ad data.. please load() first");
                }
                return;
            }
        }
    }
}
