/*
 * OkHttp callback for the native ad request, following the same pattern as the CPS callback. It
 * takes the "data" object of the first "list" entry and tags it with adNetwork "MOBMIXER". That
 * object is delivered only when its "client" field is non-empty. In every other case, including
 * network failures, bad status and parse errors, fallbackData is delivered. The success flag is
 * always true, and the listener is called on the OkHttp thread.
 */
package ad.interstitial;

import android.text.TextUtils;

import ad.interstitial.listener.AdCallback;
import ad.tracking.AdLog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class MixerNativeCallback implements Callback {
    public final AdCallback listener;
    public final JSONObject fallbackData;

    public MixerNativeCallback(AdCallback listener, JSONObject fallbackData) {
        this.listener = listener;
        this.fallbackData = fallbackData;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        AdLog.error("API_COUPANG_CPS ERROR", "error => " + e.toString());
        if (listener != null) {
            listener.onResult(true, fallbackData, "");
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            ResponseBody body = response.body();

            if (body != null) {
                final String data = body.string();

                AdLog.debug("native ad data : " + data);
                response.close();
                try {
                    JSONObject responseJson = new JSONObject(data);

                    JSONArray dataResData = responseJson.optJSONArray("list");

                    JSONObject jsonObject = null;
                    if (dataResData != null) {
                        // Only the first list entry is used; an empty list makes getJSONObject(0)
                        // throw into the catch below.
                        jsonObject = dataResData.getJSONObject(0).getJSONObject("data");
                        jsonObject.put("adNetwork", "MOBMIXER");
                    }


                    // When "list" is absent, jsonObject is still null here, so this call throws
                    // into the catch, which also delivers fallbackData.
                    if (!TextUtils.isEmpty(jsonObject.optString("client"))) {
                        if (listener != null) {
                            listener.onResult(true, jsonObject, "");
                        }
                        return;
                    } else {
                        if (listener != null) {
                            listener.onResult(true, fallbackData, "");
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (listener == null) {
                        return;
                    }
                    listener.onResult(true, fallbackData, "");
                    return;
                }
            }
        }
        // Reached for a non-success status or a null body.
        response.close();
        if (listener == null) {
            return;
        }
        listener.onResult(true, fallbackData, "");
    }
}
