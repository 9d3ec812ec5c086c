package app.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the config's "charBalanceList": the characters "charIds" whose attack and hp
 * GameConfig.loadItemTable multiplies by "apMul" and "hpMul".
 */
public class CharBalance {
	public int[] charIds;
	public double apMul;
	public double hpMul;

	public CharBalance(JSONObject obj) throws JSONException {
		JSONArray ids = obj.getJSONArray("charIds");
		charIds = new int[ids.length()];
		for (int i = 0; i < ids.length(); i++) {
			charIds[i] = ids.getInt(i);
		}
		apMul = obj.getDouble("apMul");
		hpMul = obj.getDouble("hpMul");
	}
}
