package ad.interstitial;

import android.text.TextUtils;

import ad.interstitial.listener.AdCallback;
import ad.tracking.AdLog;

import g.c.k_2;
import g.c.l_2;
import g.c.m0;
import g.c.q0;

import java.io.IOException;

import org.json.JSONObject;

public class CoupangCpsCallback implements l_2 {
    public final AdCallback listener;
    public final JSONObject fallbackData;

    public CoupangCpsCallback(AdCallback listener, JSONObject fallbackData) {
        this.listener = listener;
        this.fallbackData = fallbackData;
    }

    @Override
    public void a(k_2 call, IOException e) {
        AdLog.error("API_COUPANG_CPS ERROR", "error => " + e.toString());
        if (listener != null) {
            listener.onResult(true, fallbackData, "");
        }
    }

    @Override
    public void b(k_2 call, m0 response) {
        if (response.o()) {
            q0 body = response.j;

            if (body != null) {
                final String data = body.z();

                AdLog.debug("coupang cps data : " + data);
                response.close();
                try {
                    JSONObject responseJson = new JSONObject(data);
                    String resultCode = responseJson.optString("result_code");
                    if (TextUtils.equals(resultCode, "200")) {
                        JSONObject jsonObject = responseJson.getJSONObject("data");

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
        if (listener == null) {
            return;
        }
        listener.onResult(true, fallbackData, "");
    }
}
