/*
 * OkHttp callback for an impression request: pairs the stored impression data with the response
 * text in the debug log, and sends transport failures and unsuccessful or bodiless responses to
 * the error log.
 */
package ad.tracking;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

// Logs the body of a successful impression response, or the error otherwise.
public class AdImpressionCallback implements Callback{
	public final String impressionData;
	
	public AdImpressionCallback(String impressionData) {
		this.impressionData = impressionData;
	}
	@Override
	public void onFailure(Call call, IOException e) {
		AdLog.error("ERROR", "error => "+e.toString());
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		if(response.isSuccessful()) {
			ResponseBody body = response.body();
			if(body!=null) {
				String result = body.string();
				AdLog.debug("ad_impression_data : "+impressionData+"  :  "+result);
				response.close();
				return;
			}
			
		}
		// Reached for non-2xx codes and for a successful response with no body.
		AdLog.error("ERROR", "error => "+response.message());
		response.close();
	}

}
