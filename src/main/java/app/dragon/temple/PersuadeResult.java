/*
 * Reads a persuasion reply object: GAGE and MULTI as ints and RESULT as a string, each only when
 * its key is present.
 */
package app.dragon.temple;

import org.json.JSONException;
import org.json.JSONObject;

public class PersuadeResult {

    public int gage;

    public int multi;

    public String result;

    public PersuadeResult(JSONObject data) {
        // A missing key leaves gage and multi at 0 and result null; a present key of the wrong
        // type raises JSONException, which is rethrown unchecked.
        try {
            if (data.has("GAGE")) {
                gage = data.getInt("GAGE");
            }
            if (data.has("MULTI")) {
                multi = data.getInt("MULTI");
            }
            if (data.has("RESULT")) {
                result = data.getString("RESULT");
            }
            if (data.has("COMMENT")) {
                data.getString("COMMENT");
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

}
