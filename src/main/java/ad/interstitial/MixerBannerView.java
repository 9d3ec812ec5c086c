package ad.interstitial;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import org.json.JSONObject;

import java.util.Map;

import ad.common.AdPrefs;
import ad.interstitial.listener.AdListener;
import ad.interstitial.listener.MediationListener;
import ad.tracking.AdFillChecker;
import ad.tracking.AdLog;
import ad.tracking.AdUtils;

/**
 * A banner ad of one unit (bannerType "BANNER_320x50", "BANNER_300x250", ...). loadAd asks the ad
 * server; AdViewLoader then fills the banner with a third-party adapter's view, a web adapter's
 * page (BannerWebLoader) or the ad server's own ad (loadAdapterAd, loadBaconAd): an image with its
 * title that opens the advertiser's page when tapped. With refreshInterval set, it reloads itself.
 */
public class MixerBannerView extends RelativeLayout {
    public final Context context;
    /** The application context, whose manifest meta-data configures the ads. */
    public final Context appContext;
    public final String bannerType;
    public String unitId;
    public AdFillChecker fillChecker;
    public AdListener adListener;
    public MediationListener mediationListener;
    /** Holds the shown ad; the banner itself until initView sets it. */
    public ViewGroup container;
    public WebView webView;
    public final RequestManager imageLoader;
    public ImageView contentImageView;
    public TextView titleView;
    public View overlayView;
    /** A third-party adapter's view, while one is shown. */
    public Object adapterView;
    public String baconPayload;
    /** The web adapter whose page reports through console messages. */
    public String adapterId;
    /** Seconds between reloads; 0 for none. */
    public int refreshInterval;
    public int colorSampleCount;
    public boolean isDetaching;
    public boolean isPageLoaded;
    public boolean cookieInitialized;
    public boolean loadFailed;
    public boolean useColorSampling;
    public boolean imageLoaded;
    public boolean useBgColor;
    public boolean resizeEnabled;

    public MixerBannerView(Context context, String bannerType) {
        super(context);
        this.context = context;
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.bannerType = bannerType;
        this.imageLoader = Glide.with(context);
    }

    /** Makes the banner its own ad container. */
    public void initView() {
        if (container == null)
            container = this;
    }

    /** Asks the ad server for an ad of unitId; AdViewLoader shows the answer. */
    public void loadAd() {
        initView();
        loadFailed = false;
        imageLoaded = false;
        Map<String, String> params = AdPrefs.getAdParams(context);
        params.put("s", unitId);
        AdPrefs.requestAd(context, unitId, params, refreshInterval > 0, 0, false, new AdViewLoader(this));
    }

    public static void refresh(MixerBannerView bannerView) {
        if (bannerView.isAttachedToWindow() || bannerView.isDetaching)
            bannerView.loadAd();
    }

    /** Shows the ad server's own ad from its answer (JSON text). */
    public void loadAdapterAd(String params) {
        setMainLayout(params);
        loadAdData(params, false);
    }

    /** Shows the next bacon ad from the stored bacon list, or reports no fill. */
    public void loadBaconAd(String params) {
        String entry = AdPrefs.getBaconCacheData(context);
        if (TextUtils.isEmpty(entry)) {
            if (adListener != null)
                adListener.onLoadedAdInfo(false, "No fill");
            if (mediationListener != null)
                mediationListener.onLoadedAdInfo(false, "No fill");
            return;
        }
        setMainLayout(entry);
        loadAdData(entry, true);
    }

    /** Lays out the own-ad views: the image filling the banner and the title along its bottom. */
    public void setMainLayout(String json) {
        initView();
        container.removeAllViews();
        contentImageView = new ImageView(context);
        contentImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(contentImageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x99000000);
        titleView.setSingleLine(true);
        int pad = AdUtils.dpToPx(context, 4);
        titleView.setPadding(pad, pad, pad, pad);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(titleView, titleParams);
        overlayView = titleView;
        overlayView.setVisibility(View.INVISIBLE);
    }

    /**
     * Binds an own ad: json is the ad server's answer ({"client":[{"data":[...]}]}, first entry
     * shown) or, for bacon, the entry itself. No entry reports no fill.
     */
    public void loadAdData(String json, boolean bacon) {
        try {
            JSONObject data = new JSONObject(json);
            if (!bacon) {
                JSONObject client = data.getJSONArray("client").getJSONObject(0);
                if (client.getJSONArray("data").length() == 0)
                    throw new IllegalStateException("No fill");
                String target = client.optString("target");
                data = client.getJSONArray("data").getJSONObject(0);
                String increaseViewKey = data.optString("increaseViewKey");
                if (!TextUtils.isEmpty(increaseViewKey)) {
                    String s = TextUtils.isEmpty(data.optString("s")) ? unitId : data.optString("s");
                    AdUtils.sendViewCount(context, "www.ads-host.example/servlet/API/ver3.0/JSON/sNo/" + s + "/VIEW", increaseViewKey, target, 1);
                }
            }
            if (contentImageView == null)
                setMainLayout(json);
            String title = data.optString("pnm", data.optString("site_name", data.optString("site_title")));
            titleView.setText(title);
            titleView.post(new TitleWidthRunnable(this));
            String image = data.optString("img", data.optString("mimg_250_250"));
            loadImage(this, image, contentImageView);
            new Handler(Looper.getMainLooper()).postDelayed(new RetryDrawRunnable(this, image, contentImageView), 3000);
            final String landing = bacon ? data.optString("drc_link") : (TextUtils.isEmpty(data.optString("drcUrl")) ? data.optString("purl") : data.optString("drcUrl"));
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdUtils.openUrl(context, landing, false);
                    if (adListener != null)
                        adListener.onAdClicked();
                    if (mediationListener != null)
                        mediationListener.onClicked("", "");
                }
            });
            if (adListener != null)
                adListener.onLoadedAdInfo(true, "");
            if (mediationListener != null)
                mediationListener.onLoadedAdInfo(true, "");
            if (refreshInterval > 0)
                new Handler(Looper.getMainLooper()).postDelayed(new RefreshTask(this), refreshInterval * 1000L);
        } catch (Exception e) {
            AdLog.error("ERROR", "banner data => " + e);
            if (adListener != null)
                adListener.onLoadedAdInfo(false, "No fill");
            if (mediationListener != null)
                mediationListener.onLoadedAdInfo(false, "No fill");
        }
    }

    /** Loads url into imageView; ImageLoadListener marks the banner's image loaded. */
    public static void loadImage(MixerBannerView holder, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url) || imageView == null)
            return;
        holder.imageLoader.load(url).dontAnimate().listener(new ImageLoadListener(holder, url, null)).into(imageView);
    }

    /**
     * Samples the web ad's colour for the banner's background a little later (BackgroundColorSampler);
     * after 10 tries the banner is just shown.
     */
    public static void sampleBackgroundColor(MixerBannerView holder, View view) {
        if (holder.colorSampleCount++ < 10) {
            new Handler(Looper.getMainLooper()).postDelayed(new BackgroundColorSampler(holder, view), 100);
        } else if (holder.container != null) {
            holder.container.setVisibility(View.VISIBLE);
        }
    }

    /** "BANNER_300x250" gives {"300", "250"}; other types the 320 x 50 banner. */
    public String[] bannerSize() {
        String size = bannerType != null && bannerType.contains("_") ? bannerType.substring(bannerType.indexOf('_') + 1) : "320x50";
        String[] wh = size.split("x");
        return wh.length == 2 ? wh : new String[]{"320", "50"};
    }

    /** Loads the ad server's banner page for auId into the web view. */
    public static void loadMbAdapter(MixerBannerView holder, String auId) {
        if (holder.webView == null)
            return;
        String[] wh = holder.bannerSize();
        String html = AdHtmlTemplates.buildBannerHtml(holder.context, auId, wh[0] + "_" + wh[1]);
        holder.webView.onResume();
        holder.webView.loadDataWithBaseURL("https://ads-host.example", html, "text/html; charset=utf-8", "UTF-8", null);
        holder.isPageLoaded = true;
        new Handler(Looper.getMainLooper()).postDelayed(new NotifyLoadedTask(holder), 500);
    }

    /** Loads the SSP script page for auId into the web view; the page reports through the console. */
    public static void loadAdapter(MixerBannerView holder, String auId) {
        if (holder.webView == null)
            return;
        String[] wh = holder.bannerSize();
        String html = AdHtmlTemplates.buildSspHtml(holder.context, auId, new String[]{holder.unitId, wh[0], wh[1]});
        holder.webView.onResume();
        holder.webView.loadDataWithBaseURL("https://ads-host.example", html, "text/html; charset=utf-8", "UTF-8", null);
        holder.isPageLoaded = true;
    }
}
