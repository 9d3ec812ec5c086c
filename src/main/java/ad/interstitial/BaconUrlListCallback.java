package ad.interstitial;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import g.c.k_2;
import g.c.l_2;
import g.c.m0;

import java.io.IOException;

import ad.tracking.AdLog;
import common.util.AdPrefs;

/**
 * Handles the download of the bacon URL list for an InterstitialAdDialog.
 */
public class BaconUrlListCallback implements l_2
{
	public final InterstitialAdDialog adLoader;


	public BaconUrlListCallback(final InterstitialAdDialog adLoader)
	{
		this.adLoader = adLoader;
	}


	@Override
	public void a(k_2 call, IOException e)
	{

		// An IOException is only logged; the dialog's listener is not told.
		AdLog.error("API_MOBON_BACON_URL_LIST ERROR","error => "+e.toString());
	}


	@Override
	public void b(k_2 call, m0 response)
	{
		if (response.o() && response.j!=null)
		{
			try
			{
				AdLog.debug("call API_MOBON_BACON_URL_LIST");
				String responseBody = response.j.z();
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
			AdLog.error("API_MOBON_BACON_URL_LIST ERROR","error => "+response.g_3);
			if(adLoader.adListener!=null && !adLoader.closed)
			{
				adLoader.setClosed(true);
				adLoader.adListener.onLoadedAdInfo(false, "No fill");
			}
		}
	}


}
