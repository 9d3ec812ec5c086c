package app.connect;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the connect calls: the service address, the app and user ids, and the listener told
 * the outcome of SetUserIdTask.
 */
public class ConnectConfig
{
	/** The connect service's address, ending with "/". */
	public static String serviceUrl = "https://ws.tapjoyads.com/";
	public static String appId;
	public static String userId;
	public static HttpClient httpClient = new HttpClient();
	public static SetUserIdListener callback;

	public static String baseUrl()
	{
		return serviceUrl;
	}

	/** The parameters every request carries. */
	public static Map<String, String> params()
	{
		Map<String, String> params = new HashMap<String, String>(RequestUtil.sharedMap);
		if (appId != null)
			params.put("app_id", appId);
		if (userId != null)
			params.put("publisher_user_id", userId);
		return params;
	}
}
