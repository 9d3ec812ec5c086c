package app.config;

import org.json.JSONObject;

/** The config's "halfFrameInfo" object (GameConfig.halfFrameInfo); nothing reads its fields. */
public class HalfFrameInfo {
	public final JSONObject source;

	public HalfFrameInfo(JSONObject source) {
		this.source = source;
	}
}
