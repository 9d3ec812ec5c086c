package ad.tracking;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * One ad adapter from the ad server's answer: its name and ad type, what it carries (payload, bacon
 * unit id) and, once a third-party adapter has loaded, the adapter object and its view.
 */
public class AdData {
	/** Ad types of third-party adapters: 200-202 banners, 203 interstitial, 204 native. */
	public int adType;
	public String adapterName;
	/** The adapter class for third-party adapters; empty for the ad server's own ads. */
	public String adapterClass;
	public JSONObject json;
	/** The loaded third-party adapter, or null. */
	public Object adapter;
	/** The loaded adapter's view, or null. */
	public Object view;

	public AdData(JSONObject json) {
		this.json = json;
		this.adapterName = json.optString("adapter", "mobon");
		this.adapterClass = json.optString("class", "");
		this.adType = json.optInt("type", 0);
	}

	/** What the adapter loads: a unit or script address. */
	public String getPayload() {
		return json.optString("payload", "");
	}

	public String getBaconUnitId() {
		return json.optString("unitId", json.optString("unit_id", ""));
	}

	public boolean isLoaded() {
		return adapter != null;
	}

	/** Shows the loaded adapter's ad through its show() method; false when it can't. */
	public boolean showAd() {
		if (adapter == null)
			return false;
		try {
			Method show = adapter.getClass().getMethod("show");
			Object shown = show.invoke(adapter);
			return !(shown instanceof Boolean) || (Boolean) shown;
		} catch (Exception e) {
			AdLog.error("ERROR", "showAd " + adapterName + " => " + e);
			return false;
		}
	}
}
