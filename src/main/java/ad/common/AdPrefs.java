package ad.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import ad.interstitial.BannerAdCallback;
import ad.interstitial.listener.AdCallback;
import ad.tracking.AdLog;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The ad code's stored values ("Key.*" entries in the preferences named after the package) and its
 * requests to the ad server.
 */
public class AdPrefs {
	/** The ad server's request address; an ad request adds the unit id and the parameters. */
	public static String adServerUrl = "https://www.ads-host.example/servlet/API/ver3.0/JSON/sNo/";

	private static OkHttpClient client;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static long getLong(Context context, String key) {
		return prefs(context).getLong(key, 0L);
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public static <T> T checkNotNull(T value) {
		if (value == null)
			throw new NullPointerException();
		return value;
	}

	/** An id kept for this install, used when no advertising id can be had. */
	public static String getFallbackAdId(Context context) {
		String id = prefs(context).getString("Key.FALLBACK_ADID", "");
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString();
			putString(context, "Key.FALLBACK_ADID", id);
		}
		return id;
	}

	/** A meta-data string of the app's manifest, or null. */
	public static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(name);
		} catch (Exception e) {
			return null;
		}
	}

	/** "12000" gives "12,000"; text that is not a number is returned as it is. */
	public static String formatPrice(String price) {
		try {
			return new DecimalFormat("#,###").format(Long.parseLong(price.trim()));
		} catch (Exception e) {
			return price;
		}
	}

	/** The value of a query parameter of url, or "". */
	public static String getQueryValue(String url, String key) {
		try {
			String value = Uri.parse(url).getQueryParameter(key);
			return value == null ? "" : value;
		} catch (Exception e) {
			return "";
		}
	}

	/** Stores the site code of the last opened advertiser site; ad requests send it as "sc". */
	public static void saveSiteCode(Context context, String siteCode) {
		putString(context, "Key.SITE_CODE", siteCode);
	}

	/** Whether an ad may be shown now: the context is an activity that is neither finishing nor gone. */
	public static boolean isActivityVisible(Context context) {
		if (!(context instanceof Activity))
			return false;
		Activity activity = (Activity) context;
		return !activity.isFinishing() && !activity.isDestroyed();
	}

	/**
	 * The colour of an image's top-left pixel, opaque; 0x00FFFFFF (transparent white) when that
	 * pixel is white or transparent, that is, when the image gives no usable colour.
	 */
	public static int getColor(Bitmap bitmap) {
		if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0)
			return 0x00FFFFFF;
		int pixel = bitmap.getPixel(0, 0);
		if (Color.alpha(pixel) == 0 || (pixel & 0x00FFFFFF) == 0x00FFFFFF)
			return 0x00FFFFFF;
		return pixel | 0xFF000000;
	}

	/** The parameters every ad request carries. */
	public static Map<String, String> getAdParams(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("adid", getString(context, "Key.ADID"));
		params.put("au_id", getString(context, "Key.AUID"));
		params.put("sc", getString(context, "Key.SITE_CODE"));
		params.put("appId", context.getPackageName());
		params.put("osVer", Build.VERSION.RELEASE);
		return params;
	}

	/** A request to url: a form POST of params, or a GET when params is null. */
	public static synchronized Call createCall(Context context, String url, Map<String, String> params) {
		if (client == null) {
			client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
		}
		Request.Builder request = new Request.Builder().url(url);
		if (params != null) {
			FormBody.Builder form = new FormBody.Builder();
			for (Map.Entry<String, String> entry : params.entrySet())
				form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			request.post(form.build());
		}
		return client.newCall(request.build());
	}

	/** Asks the ad server for an ad of unitId; the answer reaches listener through BannerAdCallback. */
	public static void requestAd(Context context, String unitId, Map<String, String> params, boolean refresh, int adFormat,
			boolean useTestMode, AdCallback listener) {
		params.put("refresh", refresh ? "Y" : "N");
		if (useTestMode)
			params.put("test", "Y");
		createCall(context, adServerUrl + unitId + "/AD", params)
				.enqueue(new BannerAdCallback(context, unitId, useTestMode, adFormat, refresh, listener));
	}

	/**
	 * Takes the ad server's answer for slotId: keeps it (a failed request falls back to it) and hands
	 * its JSON to listener on the main thread; an answer that is not JSON counts as no fill.
	 */
	public static void handleAdData(Context context, String data, String slotId, boolean useTestMode, int adFormat, boolean refresh,
			final AdCallback listener) {
		JSONObject json = null;
		try {
			json = new JSONObject(data);
			putString(context, "Key.MEDIATION_INFO_ARRAY" + slotId, data);
		} catch (Exception e) {
			AdLog.error("ERROR", "ad data => " + e);
		}
		final JSONObject result = json;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onResult(result != null, result, result != null ? "" : "No fill");
			}
		});
	}

	/**
	 * The first entry of the stored bacon list ({"data":[...]} or a plain array) whose site has not
	 * been opened yet (see AdImageLoader.saveSite), as JSON text; "" when there is none.
	 */
	public static String getBaconCacheData(Context context) {
		String list = getString(context, "Key.BACON_URL_LIST_DATA");
		if (TextUtils.isEmpty(list))
			return "";
		try {
			JSONArray entries = list.trim().startsWith("[") ? new JSONArray(list) : new JSONObject(list).optJSONArray("data");
			if (entries == null)
				return "";
			AdImageLoader sites = new AdImageLoader(context);
			for (int i = 0; i < entries.length(); i++) {
				JSONObject entry = entries.optJSONObject(i);
				if (entry != null && !sites.isSiteSaved(entry.optString("site_url")))
					return entry.toString();
			}
		} catch (Exception e) {
			AdLog.error("ERROR", "bacon list => " + e);
		}
		return "";
	}
}
