/*
 * Reads one more-games entry from JSON, choosing imgNameKr or imgNameEn by GameConfig.isKorean,
 * and builds imagePath as resourceUrl + "moreGame/" + imageName; a missing key throws
 * JSONException.
 */
package app.popup.exit;

import app.config.GameConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreGameInfo {

	public String imageName;
	public String url;
	public String imagePath;

	public MoreGameInfo(JSONObject info) throws JSONException {
		if (GameConfig.isKorean() == true) {
			imageName = info.getString("imgNameKr");
		} else {
			imageName = info.getString("imgNameEn");
		}
		url = info.getString("url");
		imagePath = GameConfig.resourceUrl + "moreGame/" + imageName;
	}

}
