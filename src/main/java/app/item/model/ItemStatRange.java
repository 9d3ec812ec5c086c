/*
 * Holds the roll ranges of one sub-stat type, one [low, high] pair per grade read from the "range"
 * array, and rolls a sub ItemStat from them.
 */
package app.item.model;

import f.b.util.NumberUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemStatRange
{
    public ArrayList<long[]> ranges;
    public String type;

    public ItemStatRange(JSONObject data) throws JSONException
    {
        this.type = data.getString("type");
        this.ranges = new ArrayList<long[]>();

        JSONArray rangesData = data.getJSONArray("range");
        for (int i = 0; i < rangesData.length(); ++i)
        {
            JSONArray range = rangesData.getJSONArray(i);
            long[] longs = { range.getLong(0), range.getLong(1) };
            this.ranges.add(longs);
        }
    }

    public ItemStat roll(int itemLevel, ItemGenerator generator)
    {
        // itemLevel is the grade 0 to 6 from ItemGenerator, so the JSON needs a pair for each
        // grade used; bounds are cast to int before the roll.
        long[] range = this.ranges.get(itemLevel);

        long randomValue = NumberUtil.randomInt((int) range[0], (int) range[1]);
        return new ItemStat(this.type, randomValue, false, generator);
    }
}
