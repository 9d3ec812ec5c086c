/*
 * Builds a day's reward list from two parallel JSON arrays, pairing typeArray[i] with
 * valueArray[i]. Each value must be an Integer. A JSONException stops the loop, keeping the items
 * built so far.
 */
package app.attendance;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class RewardList {
	public ArrayList<RewardItem> items = new ArrayList<>();
	public RewardList(JSONArray typeArray, JSONArray valueArray)
	{
		try
		{
			for(int i=0; i<typeArray.length(); i++)
			{
				String type = (String) typeArray.get(i);
				int value = (Integer) valueArray.get(i);
				items.add(new RewardItem(type, value));
			}
		}
		catch (JSONException exception)
		{
			exception.printStackTrace();
		}
	}

}
