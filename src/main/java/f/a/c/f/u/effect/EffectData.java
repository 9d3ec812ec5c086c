/*
 * Reads an effect's id and frame size from a JSON object; getString and getInt throw JSONException
 * when a key is missing or has the wrong type.
 */
package f.a.c.f.u.effect;

import org.json.JSONException;
import org.json.JSONObject;

public class EffectData {
    public String effectId;
    public int frameWidth;
    public int frameHeight;

    public EffectData(JSONObject json) throws JSONException {
        this.effectId = json.getString("id");
        this.frameWidth = json.getInt("width");
        this.frameHeight = json.getInt("height");
    }
}
