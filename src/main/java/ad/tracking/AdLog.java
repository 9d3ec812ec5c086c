package ad.tracking;

import android.util.Log;

/**
 * Log output of the ad code, under the tag "AdLog" unless a tag is given.
 */
public class AdLog {
	public static final String TAG = "AdLog";

	public static void log(String message) {
		Log.d(TAG, message);
	}

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}
}
