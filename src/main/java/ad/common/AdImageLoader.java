package ad.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;

import org.json.JSONObject;

/**
 * Loads ad images ahead of showing them, and keeps the advertiser sites already opened so that the
 * same site is not offered again.
 */
public class AdImageLoader {
	public final Context context;

	public AdImageLoader(Context context) {
		this.context = context;
	}

	/** Loads the image at url; listener hears the result. */
	public void load(String url, RequestListener<Drawable> listener) {
		Glide.with(context).load(url).listener(listener).preload();
	}

	/** Records that the site url (named name) has been opened. */
	public void saveSite(String name, String url) {
		if (TextUtils.isEmpty(url))
			return;
		try {
			JSONObject sites = sites();
			sites.put(url, name == null ? "" : name);
			AdPrefs.putString(context, "Key.SAVED_SITES", sites.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isSiteSaved(String url) {
		return !TextUtils.isEmpty(url) && sites().has(url);
	}

	private JSONObject sites() {
		try {
			String stored = AdPrefs.getString(context, "Key.SAVED_SITES");
			return TextUtils.isEmpty(stored) ? new JSONObject() : new JSONObject(stored);
		} catch (Exception e) {
			return new JSONObject();
		}
	}
}
