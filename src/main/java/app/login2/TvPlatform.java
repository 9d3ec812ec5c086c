package app.login2;

import org.json.JSONObject;

/**
 * One TV platform the manual login form offers (config "tvPlatforms"): its service name as the
 * server knows it, and its label in Korean and English.
 */
public class TvPlatform {
    public String name;
    public String nameKo;
    public String nameEn;

    public TvPlatform(JSONObject object) {
        name = object.optString("name");
        nameKo = object.optString("nameKo", name);
        nameEn = object.optString("nameEn", name);
    }
}
