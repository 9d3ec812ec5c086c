/*
 * OkHttp callback for the banner ad request. On success, the body text goes straight to
 * AdPrefs.handleAdData along with the slot settings captured at construction. On a network
 * failure, the mediation info cached for this slot is replayed through handleAdData when it
 * exists. Otherwise the AdCallback gets a failure. The failure paths are posted to the main
 * looper, because OkHttp invokes these methods on its own thread.
 */
package ad.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ad.common.AdPrefs;
import ad.interstitial.listener.AdCallback;
import ad.tracking.AdLog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

public class BannerAdCallback implements Callback {
    public final Context context;
    public final String slotId;
    public final boolean useTestMode;
    public final int adFormat;
    public final boolean refresh;
    public final AdCallback listener;

    public BannerAdCallback(Context context, String slotId, boolean useTestMode, int adFormat, boolean refresh, AdCallback listener) {
        this.context = context;
        this.slotId = slotId;
        this.useTestMode = useTestMode;
        this.adFormat = adFormat;
        this.refresh = refresh;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        AdLog.error("API_MOBILE_BANNER ERROR", "error => " + e.toString());
        // The cache key is the fixed prefix followed by the slot ID, so each slot keeps its own
        // saved mediation data.
        String mediationKey = "Key.MEDIATION_INFO_ARRAY" + slotId;
        final String mediationInfo = AdPrefs.getString(context, mediationKey);
        if (!TextUtils.isEmpty(mediationInfo)) {
           new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AdPrefs.handleAdData(context, mediationInfo, slotId, useTestMode, adFormat, refresh, listener);
                }
            });
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // Reports the IOException text as the error message, with no data.
                        listener.onResult(false, null, e.toString());
                    }
                }
            });
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            ResponseBody body = response.body();

            if (body != null) {
                String data = body.string();
                AdLog.debug("getAdData data : " + data);
                response.close();

                // Unlike the failure paths, handleAdData is called here directly on the OkHttp
                // thread, not posted to the main looper.
                AdPrefs.handleAdData(context, data, slotId, useTestMode, adFormat, refresh, listener);

                return;
            }
        }
        // A non-success status or a null body ends here and is reported as "NoConnectNetwork"; the
        // cached mediation data is not tried on this path.
        response.close();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(false, null, "NoConnectNetwork");
                }
            }
        });
    }
}
