package app.controller.notice;

import app.controller.MainController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One notice of the first data (GameData.requestNotices), shown by a NoticePopup: its images per
 * language, its type ("SIMPLE", or the reward it gives: RUBY, GOLD, CLOUD, CHAR, ITEM ...), the
 * reward's value and the dates it runs between. index/total place it among the notices shown.
 */
public class NoticeInfo {
	public String id;
	public String type;
	public String imageKo;
	public String imageEn;
	public String imageVi;
	public String startDate;
	public String endDate;
	public boolean showPeriod;
	public long value;
	public int index;
	public int total;

	public NoticeInfo(JSONObject obj) throws JSONException {
		id = obj.getString("id");
		type = obj.getString("type");
		imageKo = obj.getString("imageKo");
		imageEn = obj.getString("imageEn");
		imageVi = obj.getString("imageVi");
		startDate = obj.optString("startDate", null);
		endDate = obj.optString("endDate", null);
		showPeriod = obj.optBoolean("showPeriod");
		value = obj.optLong("value");
	}

	public long getRewardValue(MainController engine) {
		return value;
	}
}
