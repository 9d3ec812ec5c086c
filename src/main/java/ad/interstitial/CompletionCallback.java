package ad.interstitial;

import android.content.Context;
import android.text.TextUtils;

import ad.common.AdPrefs;

/**
 * The ad code's start-up: it keeps the application context and fetches the advertising id once
 * (AdIdFetcher, on a background thread). Ads wait until getResult gives the id.
 */
public class CompletionCallback {
    private static volatile Context appContext;
    private static volatile String result;

    /** Starts the advertising id fetch; call once, when the app starts. */
    public static void init(Context context) {
        getAppContext(context);
        new Thread(new AdIdFetcher(appContext, new CompletionCallback())).start();
    }

    /** The application context of context, kept from the first call; null without a context. */
    public static Context getAppContext(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return appContext;
    }

    /** The advertising id (or the fallback id) once the fetch has finished; null before. */
    public static String getResult(Context context) {
        return result;
    }

    /** Called by AdIdFetcher when it has stored the id. */
    public void onComplete() {
        String id = appContext == null ? null : AdPrefs.getString(appContext, "Key.ADID");
        result = TextUtils.isEmpty(id) ? "" : id;
    }
}
