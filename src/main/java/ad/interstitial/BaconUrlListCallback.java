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

/**
 * Handles the download of the bacon URL list for an InterstitialAdDialog.
 */
public class BaconUrlListCallback implements Callback
{
	public final InterstitialAdDialog adLoader;


	public BaconUrlListCallback(final InterstitialAdDialog adLoader)
	{
		this.adLoader = adLoader;
	}


	@Override
	public void onFailure(Call call, IOException e)
	{

		// An IOException is only logged; the dialog's listener is not told.
		AdLog.error("API_MOBON_BACON_URL_LIST ERROR","error => "+e.toString());
	}


	@Override
	public void onResponse(Call call, Response response)
	{
		if (response.isSuccessful() && response.body()!=null)
		{
			try
			{
				AdLog.debug("call API_MOBON_BACON_URL_LIST");
				String responseBody = response.body().string();
				// An empty body stores nothing, starts no request and notifies nobody.
				if(!TextUtils.isEmpty(responseBody))
				{
					// The list is stored with its save time before requestBacon is posted to the
					// main thread.
					AdPrefs.putString(adLoader.context,"Key.BACON_URL_LIST_DATA",responseBody);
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
				}
			} catch (Exception e)
			{
				AdLog.error("API_MOBON_BACON_URL_LIST ERROR","error => "+e.toString());
				// Marking the dialog closed before notifying means the listener gets "No fill" at
				// most once.
				if(adLoader.adListener!=null && !adLoader.closed)
				{
					adLoader.setClosed(true);
					adLoader.adListener.onLoadedAdInfo(false, "No fill");
				}
			}
		} else
		{
			AdLog.error("API_MOBON_BACON_URL_LIST ERROR","error => "+response.message());
			if(adLoader.adListener!=null && !adLoader.closed)
			{
				adLoader.setClosed(true);
				adLoader.adListener.onLoadedAdInfo(false, "No fill");
			}
		}
	}


}
