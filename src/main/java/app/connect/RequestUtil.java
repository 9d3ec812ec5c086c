package app.connect;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds request query strings.
 */
public class RequestUtil
{
	/** Values shared between requests. */
	public static final HashMap<String, String> sharedMap = new HashMap<String, String>();

	/**
	 * Joins the entries as key=value pairs with "&"; with encode set, keys and values are
	 * URL-encoded (UTF-8).
	 */
	public static String buildQuery(Map<String, String> params, boolean encode)
	{
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet())
		{
			if (query.length() > 0)
				query.append('&');
			String key = entry.getKey();
			String value = entry.getValue() == null ? "" : entry.getValue();
			if (encode)
			{
				try
				{
					key = URLEncoder.encode(key, "UTF-8");
					value = URLEncoder.encode(value, "UTF-8");
				}
				catch (UnsupportedEncodingException e)
				{
					throw new IllegalStateException(e);
				}
			}
			query.append(key).append('=').append(value);
		}
		return query.toString();
	}
}
