package ad.tracking;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import ad.interstitial.listener.AdAdapterCallback;

/**
 * Runs through the ad adapters of one ad server answer, in order, until one fills. The answer's
 * "mediation" array lists them ({"adapter", "type", "class", "unitId", "payload"}); without it, the
 * answer is the ad server's own ads. The server's own adapters (mobon, mbadapter, mbmixadapter,
 * appbacon) fill with the answer's JSON; a third-party adapter fills when its class is in the app.
 */
public class AdFillChecker {
	public final Context context;
	public final JSONObject result;
	/** The placement asking: a popup type or a unit id. */
	public final String placement;
	public final ArrayList<AdData> adapters = new ArrayList<AdData>();
	public AdData currentAdapter;
	public int index = -1;
	public boolean filled;
	public AdAdapterCallback callback;

	public AdFillChecker(Context context, JSONObject result, String placement) {
		this.context = context;
		this.result = result;
		this.placement = placement;
		JSONArray mediation = result == null ? null : result.optJSONArray("mediation");
		if (mediation != null) {
			for (int i = 0; i < mediation.length(); i++) {
				JSONObject entry = mediation.optJSONObject(i);
				if (entry != null)
					adapters.add(new AdData(entry));
			}
		} else if (result != null) {
			adapters.add(new AdData(new JSONObject()));
		}
	}

	public void load(AdAdapterCallback callback) {
		this.callback = callback;
		next();
	}

	/** Tries the next adapter; with none left, reports no fill. */
	public void next() {
		if (callback == null)
			return;
		if (!hasNextAdapter()) {
			currentAdapter = null;
			callback.onLoadFailed("No fill");
			return;
		}
		index++;
		currentAdapter = adapters.get(index);
		callback.onAdapterStart();
		String name = currentAdapter.adapterName.toLowerCase();
		if (name.equals("mobon") || name.equals("mbadapter") || name.equals("mbmixadapter") || name.equals("appbacon")) {
			filled = true;
			callback.onLoadedAdData(result.toString(), currentAdapter);
			callback.onAdapterEnd();
			return;
		}
		try {
			currentAdapter.adapter = Class.forName(currentAdapter.adapterClass).getConstructor(Context.class).newInstance(context);
			filled = true;
			callback.onAdAdapter(currentAdapter);
			callback.onAdapterEnd();
		} catch (Exception e) {
			AdLog.debug("adapter " + currentAdapter.adapterName + " not available: " + e);
			callback.onMediationSkipped();
			next();
		}
	}

	public boolean hasNextAdapter() {
		return index + 1 < adapters.size();
	}

	public boolean isLoaded() {
		return filled;
	}

	public boolean isFilled() {
		return filled;
	}
}
