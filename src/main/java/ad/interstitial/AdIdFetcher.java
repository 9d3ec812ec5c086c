/*
 * Reads the device advertising ID through Google Play services on a worker thread and stores it
 * under "Key.ADID" in AdPrefs. The lookup is skipped when the kids-age flag is set. AdPrefs'
 * fallback ID is stored instead when tracking is limited, no usable ID comes back, or the lookup
 * throws. The finally block calls the completion callback on every path, so callers can wait on it
 * before reading the stored ID.
 */
package ad.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import ad.common.AdPrefs;

// 백그라운드 스레드에서 실행되도록 Runnable 인터페이스 구현
public class AdIdFetcher implements Runnable {
    public final Context context;
    public final CompletionCallback finishListener;

    public AdIdFetcher(Context context, CompletionCallback finishListener) {
        this.context = context;
        this.finishListener = finishListener;
    }

    @Override
    public void run() {
        AdvertisingIdClient.Info adInfo = null;
        try {
            // 아동 대상 설정이 아닐 때만 광고 ID를 조회합니다.
            if (context != null && !AdPrefs.getBoolean(context, "Key.AGE_LEVEL_KIDS")) {
                // This call blocks on a Play services connection, which is why the class runs as a
                // Runnable off the main thread.
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                if (adInfo != null) {
                    if (!adInfo.isLimitAdTrackingEnabled()) {
                        String idStr = adInfo.getId();
                        // An empty ID, or one starting with "00", is not stored; the fallback ID
                        // replaces it.
                        if (!TextUtils.isEmpty(idStr) && !idStr.startsWith("00")) {
                            AdPrefs.putString(context, "Key.ADID", idStr);
                        } else {
                            AdPrefs.putString(context, "Key.ADID", AdPrefs.getFallbackAdId(context));
                        }
                    } else {
                        AdPrefs.putString(context, "Key.ADID", AdPrefs.getFallbackAdId(context));
                    }
                } else {
                    AdPrefs.putString(context, "Key.ADID", AdPrefs.getFallbackAdId(context));
                }
            }
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 광고 ID를 얻지 못했으면 대체 ID를 저장
            if (adInfo == null && context != null) {
                AdPrefs.putString(context, "Key.ADID", AdPrefs.getFallbackAdId(context));
            }
            // This runs even when context is null, so finishListener must not be null.
            finishListener.onComplete();
        }
    }
}
