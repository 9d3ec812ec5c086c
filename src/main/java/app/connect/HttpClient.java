package app.connect;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain HTTP requests for the connect calls.
 */
public class HttpClient
{
	public static class Response
	{
		public int statusCode;
		/** The reply text, or null when the request failed. */
		public String body;
	}

	/**
	 * Sends the query to url: appended to it for a GET, as the body of a POST (or data when
	 * given). A timeout of 0 waits without limit. Any failure gives a Response whose body is null.
	 */
	public Response request(String url, String query, int timeoutMillis, boolean post, Map<String, String> headers,
			String contentType, byte[] data)
	{
		Response response = new Response();
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(post || query == null ? url : url + query).openConnection();
			connection.setConnectTimeout(timeoutMillis);
			connection.setReadTimeout(timeoutMillis);
			if (headers != null)
				for (Map.Entry<String, String> header : headers.entrySet())
					connection.setRequestProperty(header.getKey(), header.getValue());
			if (post)
			{
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType != null ? contentType : "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(data != null ? data : (query == null ? "" : query).getBytes("UTF-8"));
				out.close();
			}
			response.statusCode = connection.getResponseCode();
			InputStream in = response.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in != null && response.statusCode < 400)
			{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0)
					bytes.write(buffer, 0, n);
				in.close();
				response.body = bytes.toString("UTF-8");
			}
		}
		catch (Exception e)
		{
			Logger.logErrorMessage("HttpClient", "request failed: " + e);
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
		return response;
	}
}
