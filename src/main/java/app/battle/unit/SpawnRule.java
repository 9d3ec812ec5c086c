package app.battle.unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpawnRule {
	
	public boolean enabled;
	public int preNum;
	public int[] nextNums;
	public int[] probs;
	
	public SpawnRule(JSONObject object) throws JSONException {
		enabled = object.getBoolean("enable");
		preNum = object.getInt("preNum");
		
		// nextNums[i] goes with probs[i]. pickNextChar needs at least as many nextNums as
		// probs.
		JSONArray nextNumArray = object.getJSONArray("nextNums");
		nextNums = new int[nextNumArray.length()];
		for(int i = 0; i < nextNumArray.length(); ++ i) {
			int nextNum = nextNumArray.getInt(i);
			nextNums[i] = nextNum;
		}
		
		// probs 는 누적 확률로 저장
		JSONArray probArray = object.getJSONArray("probs");
		probs = new int[probArray.length()];
		int lastValue = 0;
		for(int i = 0; i < probArray.length(); ++ i) {
			// Example: entries 30, 50 and 20 are stored as 30, 80 and 100 for the 1 to 100 roll in
			// pickNextChar.
			int prob = lastValue + probArray.getInt(i);
			probs[i] = prob;
			lastValue = prob;
		}
	}

}
