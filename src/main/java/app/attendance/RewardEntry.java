/*
 * One daily event reward read from a JSON object; org.json throws JSONException if "type" or
 * "value" is missing or can't be converted.
 */
package app.attendance;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardEntry {
	public String type;
	public long value;

	public RewardEntry( JSONObject object) throws JSONException
	{
		type = object.getString("type");
		value = object.getLong("value");
	}

	@Override
	public String toString()
	{
		return type+" : "+ value;
	}
}
