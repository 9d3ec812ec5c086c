package ad.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ad.common.AdPrefs;
import ad.interstitial.listener.AdCallback;
import ad.tracking.AdLog;

import g.c.k_2;
import g.c.l_2;
import g.c.m0;
import g.c.q0;

import java.io.IOException;

public class BannerAdCallback implements l_2 {
    public final Context context;
    public final String slotId;
    public final boolean useTestMode;
    public final int adFormat;
    public final boolean flag;
    public final AdCallback listener;

    public BannerAdCallback(Context context, String slotId, boolean useTestMode, int adFormat, boolean flag, AdCallback listener) {
        this.context = context;
        this.slotId = slotId;
        this.useTestMode = useTestMode;
        this.adFormat = adFormat;
        this.flag = flag;
        this.listener = listener;
    }

    @Override
    public void a(k_2 call, IOException e) {
        AdLog.error("API_MOBILE_BANNER ERROR", "error => " + e.toString());
        String mediationKey = "Key.MEDIATION_INFO_ARRAY" + slotId;
        final String mediationInfo = AdPrefs.getString(context, mediationKey);
        if (!TextUtils.isEmpty(mediationInfo)) {
           new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AdPrefs.handleAdData(context, mediationInfo, slotId, useTestMode, adFormat, flag, listener);
                }
            });
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onResult(false, null, e.toString());
                    }
                }
            });
        }
    }

    @Override
    public void b(k_2 call, m0 response) {
        if (response.o()) {
            q0 body = response.j;

            if (body != null) {
                String data = body.z();
                AdLog.debug("getAdData data : " + data);
                response.close();

                AdPrefs.handleAdData(context, data, slotId, useTestMode, adFormat, flag, listener);

                return;
            }
        }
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
