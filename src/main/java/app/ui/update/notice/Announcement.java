/*
 * Holds one announcement's title and body, read from a JSON object in Korean or English according
 * to the game's language check; a missing key throws JSONException.
 */
package app.ui.update.notice;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.GameConfig;

public class Announcement {
	
		public String title;
		public String body;
		
		
		public Announcement(JSONObject aObj) throws JSONException {
			if (GameConfig.isKorean())
				title = aObj.getString("title");
			else
				title = aObj.getString("titleEn");
			if (GameConfig.isKorean())
				body = aObj.getString("body");
			else
				body = aObj.getString("bodyEn");
		}
}
