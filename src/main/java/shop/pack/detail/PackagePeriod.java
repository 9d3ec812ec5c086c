/*
 * Holds a package's start, end and diffDays as strings. All three keys are required, since
 * getString throws JSONException when one is missing.
 */
package shop.pack.detail;

import org.json.JSONException;
import org.json.JSONObject;

public class PackagePeriod {
	public String startDate;
	public String endDate;
	public String diffDays;

	public PackagePeriod(JSONObject periodJson) throws JSONException {
		startDate = periodJson.getString("start");
		endDate = periodJson.getString("end");
		diffDays = periodJson.getString("diffDays");
	}
}
