package ad.interstitial.listener;

import org.json.JSONObject;

/**
 * Told the ad server's answer to an ad request: the answer's JSON on success, else null and why.
 */
public interface AdCallback {
    void onResult(boolean success, JSONObject result, String errorMsg);
}
