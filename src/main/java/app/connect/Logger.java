package app.connect;

import android.util.Log;

/**
 * Log output of the connect calls; level is an android.util.Log priority (4 = INFO).
 */
public class Logger
{
	public static void log(int level, String tag, String message)
	{
		Log.println(level, tag, message);
	}

	public static void logErrorMessage(String tag, String message)
	{
		Log.e(tag, message);
	}

	public static void logError(String tag, ConnectError error)
	{
		Log.e(tag, error.toString());
	}
}
