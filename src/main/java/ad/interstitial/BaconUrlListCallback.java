/*
 * Handles the HTTP response for a URL list on OkHttp's callback thread: a non-empty body is saved
 * in AdPrefs together with the current time, and requestBacon("") is posted to the main thread.
 * Every failure (transport error, unsuccessful status, missing or empty body, or an exception
 * while reading) reports "No fill" only if the dialog is not already closed, and calls
 * setClosed(true) before notifying, so the listener hears it once.
 */
package ad.interstitial;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

import ad.tracking.AdLog;
import ad.common.AdPrefs;

public class BaconUrlListCallback implements Callback
{
	/**
	 * The dialog whose context, adListener and closed flag this callback uses.
	 */
	public final InterstitialAdDialog adLoader;


	public BaconUrlListCallback(final InterstitialAdDialog adLoader)
	{
		this.adLoader = adLoader;
	}


	@Override
	public void onFailure(Call call, IOException e)
	{

		// An IOException is logged and the dialog's listener is told "No fill".
		AdLog.error("API_MOBON_BACON_URL_LIST ERROR","error => "+e.toString());
		if(adLoader.adListener!=null && !adLoader.closed)
		{
			adLoader.setClosed(true);
			adLoader.adListener.onLoadedAdInfo(false, "No fill");
		}
	}


	@Override
	public void onResponse(Call call, Response response)
	{
		// A missing body is treated like an unsuccessful status.
		if (response.isSuccessful() && response.body()!=null)
		{
			try
			{
				AdLog.debug("call API_MOBON_BACON_URL_LIST");
				// string() reads the whole body and closes it.
				String responseBody = response.body().string();
				// An empty body stores nothing, starts no request and reports "No fill".
				if(!TextUtils.isEmpty(responseBody))
				{
					AdPrefs.putString(adLoader.context,"Key.BACON_URL_LIST_DATA",responseBody);
					// The save time is written right after the data, so both keys describe the
					// same download.
					AdPrefs.putLong(adLoader.context,"Key.BACON_LIST_DOWNLOAD_SAVE_TIME",System.currentTimeMillis());
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							adLoader.requestBacon("");
						}
					});
				} else if(adLoader.adListener!=null && !adLoader.closed)
				{
					adLoader.setClosed(true);
					adLoader.adListener.onLoadedAdInfo(false, "No fill");
				}
			} catch (Exception e)
			{
				AdLog.error("API_MOBON_BACON_URL_LIST ERROR","error => "+e.toString());
				if(adLoader.adListener!=null && !adLoader.closed)
				{
					adLoader.setClosed(true);
					adLoader.adListener.onLoadedAdInfo(false, "No fill");
				}
			}
		} else
		{
			AdLog.error("API_MOBON_BACON_URL_LIST ERROR","error => "+response.message());
			// On this path the body is never read, so it is closed here.
			if(response.body()!=null) response.body().close();
			if(adLoader.adListener!=null && !adLoader.closed)
			{
				adLoader.setClosed(true);
				adLoader.adListener.onLoadedAdInfo(false, "No fill");
			}
		}
	}


}
