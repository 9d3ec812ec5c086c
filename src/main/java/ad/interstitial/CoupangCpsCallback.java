/*
 * OkHttp callback for the CPS product request, delivering a JSON object to the AdCallback. When
 * result_code is "200", the "data" object is tagged with a network name, a logo URL and an info
 * URL, then delivered. Every other outcome delivers fallbackData instead: network failure, bad
 * status, null body, another code or a JSON error. Every onResult call passes true, so the
 * listener can tell the cases apart only by the payload. The listener is called directly on the
 * OkHttp thread.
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

import org.json.JSONObject;

public class CoupangCpsCallback implements Callback {
    public final AdCallback listener;
    public final JSONObject fallbackData;

    public CoupangCpsCallback(AdCallback listener, JSONObject fallbackData) {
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

                AdLog.debug("coupang cps data : " + data);
                response.close();
                try {
                    JSONObject responseJson = new JSONObject(data);
                    String resultCode = responseJson.optString("result_code");
                    // optString turns a numeric 200 into "200", so either a string or a number in
                    // the JSON matches.
                    if (TextUtils.equals(resultCode, "200")) {
                        JSONObject jsonObject = responseJson.getJSONObject("data");

                        // These puts change the parsed object in place and overwrite any keys of
                        // the same name sent by the server.
                        jsonObject.put("adNetwork", "coupang");
                        jsonObject.put("mobonLogo", "https://img.adnetwork.example/newAd/img/logoImg/logo02.png");
                        jsonObject.put("mobonUrl", "https://img.adnetwork.example/ad/linfo.php");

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
        // Reached for a non-success status or a null body; the response is closed before the
        // fallback is delivered.
        response.close();
        if (listener == null) {
            return;
        }
        listener.onResult(true, fallbackData, "");
    }
}
