package app.config;

import app.controller.DeviceInfo;
import app.util.StringHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Lists read from the "stbList" and "charList" arrays of a JSON object. */
public class ConfigLists {
    public ArrayList<String> stbList = new ArrayList<>();
    public ArrayList<String> charList = new ArrayList<>();
    public boolean enabled;

    public ConfigLists(JSONObject json_c) throws JSONException  {
        int idx = 0;

        // getJSONArray throws JSONException when the key is missing or is not an array.
        JSONArray json_stb_list = json_c.getJSONArray("stbList");
        while(idx < json_stb_list.length()) {
            // The loop ends only when the returned index reaches the array length, so each call
            // must return a larger index.
            idx = StringHelper.addJsonStringAndSum(json_stb_list, idx, stbList, idx, 1);
        }

        idx = 0;
        JSONArray json_char_list = json_c.getJSONArray("charList");
        while(idx < json_char_list.length()) {
            idx = StringHelper.addJsonStringAndSum(json_char_list, idx, charList, idx, 1);
        }
        // Enabled when the current device is listed in stbList
        enabled = stbList.contains(DeviceInfo.device);
    }
}
