/*
 * A RelativeLayout that requests one native ad for unitId, shows it in a caller-supplied
 * container, and reports the outcome through AdListener.onLoadedAdInfo. load() checks the context
 * and a kids-age flag. getAdData() then requests ad JSON through AdPrefs and, on the main thread,
 * hands it to AdFillChecker. The checker either supplies an adapter whose native view replaces the
 * container's children, or house-ad JSON that addInfoButton and bindAdData draw into the
 * caller-assigned views. Callers set unitId, the optional views and the listener before load().
 * Most result paths clear the listener after reporting.
 */
package ad.interstitial;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.ssp.R;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ad.interstitial.listener.AdAdapterCallback;
import ad.interstitial.listener.AdCallback;
import ad.interstitial.listener.AdListener;
import ad.tracking.AdData;
import ad.tracking.AdFillChecker;
import ad.tracking.AdLog;
import ad.tracking.AdUtils;
import ad.common.AdPrefs;

public class NativeAdView extends RelativeLayout {
    public final Context context;
    public final ViewGroup container;

    /**
     * When this is above zero, getAdData passes true as requestAd's fourth argument.
     * onDetachedFromWindow resets it to 0.
     */
    public int interval;
    /**
     * This is the default ad type, and bindAdData restores it whenever it finds adType null.
     */
    public String adType = "NATIVE_RECTAGLE";
    public String unitId;
    /**
     * bindAdData fills this from the client object's "mobonInfo" field.
     */
    public String adInfo;
    public AdListener adListener = null;
    /**
     * These views are optional and assigned by the caller before load(); bindAdData skips any that
     * are left null.
     */
    public TextView titleView;
    public TextView descView;
    public ImageView mainImageView;
    public TextView secondaryTextView;
    public ImageView logoView;
    /**
     * This holds the adapter view once one is shown, and is reset to null after a house ad is
     * bound.
     */
    public Object nativeView;

    /**
     * The container is required, so a null one throws here rather than failing later inside the
     * async callbacks.
     */
    public NativeAdView(Context context, ViewGroup viewGroup) {
        super(context);
        this.context = context;
        container = viewGroup;

        if(container == null){
            throw new IllegalArgumentException("nativeAdView container view null");
        }
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Builds the request parameters, adds unitId under "s", and asks AdPrefs for ad JSON; the
     * fourth argument is true only when interval is positive. All outcomes come back through the
     * AdCallback below.
     */
    private void getAdData() {

        Map<String, String> param = AdPrefs.getAdParams(context);
        param.put("s", unitId);

        AdPrefs.requestAd(context, unitId, param, interval > 0, 0, false, new AdCallback() {
            @Override
            public void onResult(boolean result, final JSONObject data, String errorMsg) {
                if (result) {

                    // The view changes below must run on the UI thread, so the whole success path
                    // is posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The fill checker gets the response data and the "NATIVE_FEED" type.
                            // Its callback then delivers adapter data, house-ad JSON or a failure.
                            AdFillChecker fillChecker = new AdFillChecker(context, data, "NATIVE_FEED");
                            fillChecker.load(new AdAdapterCallback() {
                                @Override
                                public void onAdAdapter(AdData adData) {
                                    // The adapter's view is fetched through a no-argument
                                    // getNativeView() called by reflection. Any failure is printed
                                    // and leaves adData.view unchanged.
                                    Object adapter = adData.adapter;
                                    if (adapter != null) {
                                        try {
                                            Class<?>[] paramTypes = new Class[0];
                                            Object[] args = new Object[0];
                                            Class<?> cls = adapter.getClass();
                                            Method method = null;

                                            // look up getNativeView() through the adapter's class hierarchy
                                            while (cls != null) {
                                                try {
                                                    // getDeclaredMethod also finds non-public methods
                                                    // but looks only at that exact class, hence the walk
                                                    // upward. The loop ends when it passes Object, whose
                                                    // superclass is null.
                                                    method = cls.getDeclaredMethod("getNativeView", paramTypes);
                                                    break;
                                                } catch (NoSuchMethodException ignored) {
                                                    cls = cls.getSuperclass();
                                                }
                                            }

                                            if (method == null) {
                                                throw new NoSuchMethodException();
                                            }

                                            adData.view = method.invoke(adapter, args);
                                        } catch (Exception e) {
                                            System.out.println("AdapterObject getNativeView() : " + e.getMessage());
                                        }
                                    }

                                    // Whatever adData.view holds after the lookup decides success,
                                    // whether it was set just now or before.
                                    nativeView = adData.view;
                                    if (nativeView != null) {
                                        AdLog.log("onAdAdapter " + adData.adapterName + " getView Not NULL!!!! ");
                                        // The container's old children are removed, and this view
                                        // is detached from any parent, before the adapter view is
                                        // added.
                                        container.removeAllViews();

                                        if (NativeAdView.this.getParent() != null) {
                                            ((ViewGroup) NativeAdView.this.getParent()).removeView(NativeAdView.this);
                                        }

                                        container.addView((View) nativeView);
                                        container.setVisibility(View.VISIBLE);

                                        // Success is reported once, and the listener is dropped so
                                        // later callbacks cannot report again.
                                        if (adListener != null) {
                                            adListener.onLoadedAdInfo(true, "");
                                            adListener = null;
                                        }
                                    } else {
                                        // A null view counts as a load failure and names the
                                        // adapter in the message.
                                        if (adListener != null) {
                                            adListener.onLoadedAdInfo(false, "ERROR " + adData.adapterName + " load");
                                            adListener = null;
                                        }
                                    }
                                }

                                @Override
                                public void onAdapterStart() {

                                }

                                @Override
                                public void onAdapterEnd() {
                                }

                                @Override
                                public void onLoadFailed(String message) {
                                    // On no fill the container is emptied and the listener is told
                                    // "No fill".
                                    container.removeAllViews();

                                    if (adListener != null) {
                                        adListener.onLoadedAdInfo(false, "No fill");
                                        adListener = null;
                                    }
                                }

                                @Override
                                public void onLoadedAdData(String adData, AdData adparamData) {
                                    AdLog.log("onLoadedAdData house  : " + adData);
                                    try {
                                        // For a house ad, the info button is added first, which
                                        // leaves the container INVISIBLE. bindAdData then makes
                                        // the container visible again only when the data has
                                        // entries.
                                        addInfoButton(NativeAdView.this);
                                        // new JSONObject throws on malformed text, which lands in
                                        // the catch below and reports the exception text.
                                        bindAdData(NativeAdView.this, new JSONObject(adData));
                                        // This is cleared because no adapter view is shown for a
                                        // house ad.
                                        nativeView = null;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (adListener != null) {
                                            adListener.onLoadedAdInfo(false, e.toString());
                                            adListener = null;
                                        }
                                    }
                                }

                                @Override
                                public void onAdImpression() {
                                }

                                @Override
                                public void onAdClicked() {
                                }

                                @Override
                                public void onAdClosed() {
                                }
                            });
                        }
                    });
                } else {
                    // When the request fails, the error message from AdPrefs is forwarded. The
                    // lock taken here is the anonymous AdCallback instance, not this view.
                    synchronized (this) {
                        if (adListener != null)
                            adListener.onLoadedAdInfo(false, errorMsg);
                        adListener = null;
                    }
                }
            }
        });
    }

    /**
     * The removal is posted to the main looper, so this can be called from any thread, but it
     * takes effect after the method returns.
     */
    public void clearContainer() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (container != null)
                    container.removeAllViews();
            }
        });
    }

    /**
     * Adds a top-right icon, 5dp from the top and right edges, wrapped in its own RelativeLayout
     * and appended after the container's existing children. A click on it goes to
     * InfoButtonClickListener. The container is left INVISIBLE, so it needs a later call to make
     * it visible.
     */
    public static void addInfoButton(NativeAdView adView) {
        if (adView.container == null) {
            throw new IllegalArgumentException("nativeAdView container view null");
        }

        RelativeLayout buttonContainer = new RelativeLayout(adView.context);
        ImageView imageView = new ImageView(adView.context);
        imageView.setImageDrawable(adView.context.getResources().getDrawable(R.drawable.btn_mobion));
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout.setMargins(0, AdUtils.dpToPx(adView.context, 5), AdUtils.dpToPx(adView.context, 5), 0);
        layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        imageView.setLayoutParams(layout);
        imageView.setOnClickListener(new InfoButtonClickListener(adView));

        buttonContainer.addView(imageView);
        adView.container.addView(buttonContainer);
        adView.container.setVisibility(View.INVISIBLE);
    }

    /**
     * Draws the first entry of the first "client" object into the optional views and reports
     * through adListener. Any JSON error, such as a missing "client" or "data" array, falls to the
     * catch and reports the exception text. On these paths the listener is not cleared.
     */
    public static void bindAdData(NativeAdView adView, JSONObject json) {
        try {
            if (adView.adType == null) {
                adView.adType = "NATIVE_RECTAGLE";
            }

            // A "length" of 0 means no fill; a missing length counts the same, because optInt
            // defaults to 0. The container is then cleared asynchronously and "No fill" is
            // reported.
            if (json.getJSONArray("client").getJSONObject(0).optInt("length") == 0) {
                adView.clearContainer();
                if (adView.adListener != null) {
                    adView.adListener.onLoadedAdInfo(false, "No fill");
                    adView.adListener = null;
                }
            } else {
                adView.container.setVisibility(View.VISIBLE);
                JSONObject clientObj = json.getJSONArray("client").getJSONObject(0);
                adView.adInfo = clientObj.optString("mobonInfo");
                JSONArray adDatas = clientObj.getJSONArray("data");
                String st = clientObj.optString("target");

                JSONObject data = adDatas.getJSONObject(0);


                String pcode = data.optString("pcode");
                // The entry's "s" value overrides unitId when present, and the result is used in
                // the view-count path below.
                final String s_no = TextUtils.isEmpty(data.optString("s")) ? adView.unitId : data.optString("s");

                String purl = data.optString("purl", "");

                String sc = AdPrefs.getQueryValue(purl, "sc");
                String increaseViewKey = data.optString("increaseViewKey");
                String replcCode = data.optString("advrtsReplcCode", "");
                String cta_text = data.optString("cta_text", "");

                // The "sc" query value from the landing URL is saved only when that URL contains
                // adgubun=AT and sc is non-empty.
                if (purl.contains("adgubun=AT") && !TextUtils.isEmpty(sc)) {
                    AdPrefs.saveSiteCode(adView.context, sc);
                }

                if (TextUtils.isEmpty(pcode)) { // no product code: pick the image by the view's ratio
                    if (adView.mainImageView != null) {
                        int w = adView.mainImageView.getWidth();
                        int h = adView.mainImageView.getHeight();

                        // Before layout the view can report a size of 0. If only one side is
                        // known, the other is derived for a 2:1 shape: w 0 and h 150 give w 300,
                        // while w 400 and h 0 give h 200. These values become the view's minimum
                        // size.
                        if (w == 0 || h == 0) {
                            if (w != 0 || h != 0) {
                                if (w <= 0)
                                    w = h * 2;

                                if (h <= 0)
                                    h = w / 2;
                            }

                            adView.mainImageView.setMinimumWidth(w);
                            adView.mainImageView.setMinimumHeight(h);
                        }

                        // For example, 600/300 gives 2.0. If both sides are 0, 0f/0f is NaN, which
                        // fails every comparison in selectImageUrl, so "img" is used.
                        float ratio = (float) w / (float) h;
                        String imageUrl = adView.selectImageUrl(data, ratio);
                        // An empty result falls back to the entry's "img".
                        if (TextUtils.isEmpty(imageUrl))
                            imageUrl = data.optString("img");

                        // fitCenter scales the image to fit inside the view.
                        // disallowHardwareConfig makes Glide decode it as a non-hardware bitmap.
                        Glide.with(adView.context).load(imageUrl).dontAnimate().fitCenter().disallowHardwareConfig().into(adView.mainImageView);
                    }

                    if (adView.titleView != null) {
                        // The title uses the product name "pnm" and falls back to "site_title"
                        // when it is empty.
                        String title = TextUtils.isEmpty(data.optString("pnm")) ? data.optString("site_title") : data.optString("pnm");
                        adView.titleView.setText(title);
                    }

                    if (adView.descView != null) {
                        adView.descView.setText(data.optString("desc"));
                    }

                    if (adView.logoView != null) {
                        Glide.with(adView.context).load(data.optString("logo2")).dontAnimate().into(adView.logoView);
                    }
                } else {
                    // With a product code present, the entry's "img" is shown as is. The text
                    // views then show the site name and the product name, followed by a price or a
                    // call-to-action.
                    if (adView.mainImageView != null) {
                        String img = data.optString("img");

                        Glide.with(adView.context).load(img).dontAnimate().fitCenter().disallowHardwareConfig().into(adView.mainImageView);
                    }

                    if (adView.titleView != null) {
                        String title = TextUtils.isEmpty(data.optString("site_name")) ? data.optString("site_desc") : data.optString("site_name");
                        adView.titleView.setText(title);
                    }

                    if (adView.descView != null) {
                        String pnm = data.optString("pnm");
                        // The description gets two lines when a secondary view will hold the
                        // price, and three when the description must hold the price as well.
                        adView.descView.setMaxLines(adView.secondaryTextView != null ? 2 : 3);
                        adView.descView.setEllipsize(TextUtils.TruncateAt.END);
                        adView.descView.setText(pnm);

                        String price = data.optString("price");
                        CharSequence mediamixData = price;

                        String paramPnm = data.optString("pnm");

                        // getLayout is null until the TextView has been laid out, so on a first
                        // bind paramPnm keeps the full product name. Otherwise only the text of
                        // its first displayed line is kept.
                        if (adView.descView.getLayout() != null) {
                            int line1stStartPoint = adView.descView.getLayout().getLineStart(0);
                            int line1stEndPoint = adView.descView.getLayout().getLineEnd(0);
                            paramPnm = adView.descView.getText().subSequence(line1stStartPoint, line1stEndPoint).toString();
                        }

                        TextView currentTextView;

                        // Replacement code "02" or "2" shows cta_text instead of the price, in
                        // bold red after a line break and two spaces. With no secondary view, that
                        // text goes under the first line of the product name in the description
                        // view.
                        if (TextUtils.equals(replcCode, "02") || TextUtils.equals(replcCode, "2")) {
                            mediamixData = cta_text;

                            if (adView.secondaryTextView != null) {
                                currentTextView = adView.secondaryTextView;
                                mediamixData = Html.fromHtml((new StringBuilder()).append("<br/>&nbsp;&nbsp; <b><font color='red'>").append(mediamixData).append("</font></b>").toString());
                            } else {
                                currentTextView = adView.descView;
                                mediamixData = Html.fromHtml((new StringBuilder()).append(paramPnm).append("<br/>&nbsp;&nbsp; <b><font color='red'>").append(mediamixData).append("</font></b>").toString());
                            }
                        } else {
                            // A non-empty price is formatted by AdPrefs.formatPrice and followed
                            // by the currency string resource. In a secondary view it stays plain
                            // text; in the description view it is wrapped in the red markup under
                            // the name.
                            if (!TextUtils.isEmpty(mediamixData)) {
                                mediamixData = (new StringBuilder()).append(AdPrefs.formatPrice((String) mediamixData)).append(adView.context.getResources().getString(R.string.mobon_won)).toString();
                            }

                            if (adView.secondaryTextView != null) {
                                currentTextView = adView.secondaryTextView;
                            } else {
                                currentTextView = adView.descView;
                                mediamixData = Html.fromHtml((new StringBuilder()).append(paramPnm).append("<br/>&nbsp;&nbsp; <b><font color='red'>").append(mediamixData).append("</font></b>").toString());
                            }
                        }

                        // When there is no secondary view, this replaces the description text set
                        // above.
                        currentTextView.setText(mediamixData);
                    }

                    if (adView.logoView != null) {
                        Glide.with(adView.context).load(data.optString("logo2")).dontAnimate().into(adView.logoView);
                    }
                }

                // A view count is sent only when the entry has an increaseViewKey, using a path
                // built from s_no and the client's "target" value.
                if (!TextUtils.isEmpty(increaseViewKey)) {
                    AdUtils.sendViewCount(adView.context, "www.ads.example/servlet/API/ver3.0/JSON/sNo/" + s_no + "/VIEW", increaseViewKey, st, 1);
                }

                // The whole container opens purl on click, including when purl is empty.
                adView.container.setOnClickListener(new LandingClickListener(adView, purl));

                // The listener is left set on this path.
                if (adView.adListener != null) {
                    adView.adListener.onLoadedAdInfo(true, "");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AdLog.error("ERROR", "error => " + ex.toString());
            if (adView.adListener != null) {
                adView.adListener.onLoadedAdInfo(false, ex.toString());
            }
        }
    }

    /**
     * Maps a width/height ratio to one of the entry's sized image keys, checking bands from widest
     * to tallest; every path overwrites the initial key. A ratio of 1.0 tries the 850x800, 300x300
     * and 250x250 keys in turn, then "img". In the other bands a key without a usable URL falls
     * through to narrower bands, so 6.5 without "mimg_720_120" goes on to "mimg_300_65". A ratio
     * of 0.55 skips the 0.6 and 0.3–0.5 bands and reaches the 0.26 band.
     */
    public final String selectImageUrl(JSONObject data, float ratio) {
        String key = "mimg_160_300";

        if (ratio > 0.7f && ratio < 1.1f) { //정사각형
            if (isImageUrl(data.optString("mimg_850_800"))) {
                key = "mimg_850_800";
            } else if (isImageUrl(data.optString("mimg_300_300"))) {
                key = "mimg_300_300";
            } else if (isImageUrl(data.optString("mimg_250_250"))) {
                key = "mimg_250_250";
            } else {
                key = "img";
            }
        } else if (ratio >= 9f && isImageUrl(data.optString("mimg_960_100"))) {   //가로로 긴
            key = "mimg_960_100";
        } else if (ratio >= 8f && isImageUrl(data.optString("mimg_728_90"))) {   //가로로 긴
            key = "mimg_728_90";
        } else if (ratio >= 6f && isImageUrl(data.optString("mimg_720_120"))) {   //가로로 긴
            key = "mimg_720_120";
        } else if (ratio >= 4f && isImageUrl(data.optString("mimg_300_65"))) {   //가로로 긴
            key = "mimg_300_65";
        } else if (ratio >= 3f && isImageUrl(data.optString("mimg_320_100"))) {   //가로로 긴
            key = "mimg_320_100";
        } else if (ratio >= 1.8f && isImageUrl(data.optString("mimg_640_350"))) {
            key = "mimg_640_350";
        } else if (ratio >= 1.6f && isImageUrl(data.optString("mimg_300_180"))) {
            key = "mimg_300_180";
        } else if (ratio >= 1.2f && isImageUrl(data.optString("mimg_300_250"))) {
            key = "mimg_300_250";
        } else if (ratio >= 0.6f && isImageUrl(data.optString("mimg_720_1230"))) { //세로로 긴
            key = "mimg_720_1230";
        } else if (ratio <= 0.5f && ratio >= 0.3f) { //세로로 긴
            if (isImageUrl(data.optString("mimg_800_1500"))) {
                key = "mimg_800_1500";
            } else if (isImageUrl(data.optString("mimg_160_300"))) {
                key = "mimg_160_300";
            } else if (isImageUrl(data.optString("mimg_850_800"))) {
                key = "mimg_850_800";
            } else {
                key = "img";
            }
        } else if (ratio >= 0.26f && isImageUrl(data.optString("mimg_160_600"))) { //세로로 아주 긴
            key = "mimg_160_600";
        } else if (ratio >= 0.1f && isImageUrl(data.optString("mimg_120_600"))) { //세로로 아주 긴
            key = "mimg_120_600";
        } else {
            key = "img";
        }

        return data.optString(key);
    }

    /**
     * Accepts a URL only when the text after its last dot is exactly jpg, png or gif, and the
     * match is case-sensitive. A query string after the extension, as in a.jpg?x=1, makes it fail.
     * With no dot, lastIndexOf gives -1 and the whole string is compared.
     */
    public final boolean isImageUrl(String url) {
        if (TextUtils.isEmpty(url))
            return false;

        String ext = url.substring(url.lastIndexOf(".") + 1);

        return ext.equals("jpg") || ext.equals("png") || ext.equals("gif");
    }

    /**
     * Returns quietly when CompletionCallback finds no app context. Under the kids-age flag it
     * reports "No fill", if a listener is set, without making a request. It throws when unitId is
     * empty, and only after these checks does it start the request.
     */
    public void load() {
        if (CompletionCallback.getAppContext(context) == null) {
            System.out.println("context null");
            return;
        }

        if (AdPrefs.getBoolean(context, "Key.AGE_LEVEL_KIDS")) {
            if (adListener != null) {
                adListener.onLoadedAdInfo(false, "No fill");
            }
            return;
        }

        AdLog.log("NativeAdView onInit !!!!");

        if (TextUtils.isEmpty(unitId)) {
            throw new IllegalArgumentException("nativeAdView empty unitId");
        }

        getAdData();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Detaching resets interval and posts a container clear, so a later load() sends the interval
     * flag as false unless setInterval is called again.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        interval = 0;
        clearContainer();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        AdLog.log("hasWindowFocus = " + hasWindowFocus);

        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        AdLog.log("onWindowVisibilityChanged = " + visibility);
        super.onWindowVisibilityChanged(visibility);
    }
}
