/*
 * Holds one card's event bonus read from a JSON object: an index, a guaranteed star level, a count
 * and a doubled flag.
 */
package app.gacha.event;

import org.json.JSONException;
import org.json.JSONObject;

public class CardBonus {
    public boolean doubled;
    public int idx;
    public int guaranteedStar;
    public int num;

    /**
     * Each of the four keys is required; a missing or mistyped key throws JSONException.
     */
    public CardBonus(JSONObject source) throws JSONException {
        this.idx = source.getInt("idx");
        this.guaranteedStar = source.getInt("star");
        this.num = source.getInt("num");
        this.doubled = source.getBoolean("double");
    }
}
