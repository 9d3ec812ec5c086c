/*
 * Receives the result of an ad request and, on success, hands the JSON to a new AdFillChecker on
 * the main thread, then routes that checker's adapter callbacks into the MixerBannerView's
 * container, fields and listeners. Loaded ad data is dispatched by adapter name: one name goes to
 * loadBaconAd, the two web adapters get a delayed BannerWebLoader run after cookie setup, and any
 * other name goes to loadAdapterAd. Adapters that supply a view have it fetched by reflection and
 * added to the container. adListener and mediationListener always receive the same success or
 * failure report.
 */
package ad.interstitial;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import ad.interstitial.listener.AdAdapterCallback;
import ad.interstitial.listener.AdCallback;
import ad.tracking.AdData;
import ad.tracking.AdFillChecker;
import ad.tracking.AdLog;
import ad.common.AdPrefs;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONObject;

public class AdViewLoader implements AdCallback
{
	/**
	 * The banner view whose public fields (container, listeners, flags) every callback here reads
	 * and writes.
	 */
	public final MixerBannerView adView;


	public AdViewLoader(final MixerBannerView adView)
	{
		this.adView = adView;
	}


	@Override
	public void onResult(boolean isSuccess, final JSONObject json, String errorMsg)
	{
		if(isSuccess)
		{
			// Everything below touches views, so it is posted to the main looper whatever thread
			// delivered the result.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// Each successful result replaces adView.fillChecker with a new checker.
					adView.fillChecker = new AdFillChecker(adView.context, json, adView.unitId);
					adView.fillChecker.load(new AdAdapterCallback()
					{
						@Override
						public void onAdImpression()
						{
						}


						@Override
						public void onAdShown()
						{

						}


						@Override
						public void onAdClicked()
						{
							if(adView.adListener!=null)adView.adListener.onAdClicked();
							// mediationListener.onClicked receives two empty strings.
							if(adView.mediationListener!=null)adView.mediationListener.onClicked("","");
						}


						@Override
						public void onLoadFailed(String errorMsg)
						{
							// A load failure reports "No fill" and then nulls each listener, so
							// later callbacks for this load no longer reach them.
							if (adView.adListener != null) {
								adView.adListener.onLoadedAdInfo(false, "No fill");
								adView.adListener = null;
							}
							if (adView.mediationListener != null) {
								adView.mediationListener.onLoadedAdInfo(false, "No fill");
								adView.mediationListener = null;
							}
						}


						@Override
						public void onLoadedAdData(String params,final AdData data)
						{
							AdLog.debug("onLoadedAdData : "+data.adapterName+" : "+params);
							try
							{
								// isDetaching is raised before removeView; in this file only
								// onAdAdapter lowers it again, after the new view is added.
								if(adView.container !=null)adView.container.removeAllViews();//메시지는 화면에서 제거
								if (adView.getParent() != null) {
									adView.isDetaching = true;
									((ViewGroup) adView.getParent()).removeView(adView);
								}
								// Adapter names compare case-insensitively; for this name the
								// payload is stored in baconPayload before loadBaconAd runs.
								if(data.adapterName.equalsIgnoreCase("appbacon")){
									adView.baconPayload = data.getPayload();
									adView.loadBaconAd(params);
								}else if(data.adapterName.equalsIgnoreCase("mbadapter") || data.adapterName.equalsIgnoreCase("mbmixadapter")){
									// For the two web adapters the payload is used as a URL, and
									// the load runs 10 ms later, so container is checked again at
									// that point.
									final String url = data.getPayload();
									Handler handler = new Handler(Looper.getMainLooper());
									handler.postDelayed(new Runnable()
									{
										@Override
										public void run()
										{
											// With no container after the delay, both listeners
											// get "No fill" but, unlike onLoadFailed, are not
											// cleared.
											if (adView.container == null)
											{
												if (adView.adListener != null)adView.adListener.onLoadedAdInfo(false, "No fill");
												if (adView.mediationListener != null)adView.mediationListener.onLoadedAdInfo(false, "No fill");
											}else
											{
												try
												{
													if (adView.getParent() != null) {
														adView.isDetaching = true;
														((ViewGroup) adView.getParent()).removeView(adView);
													}
													// isPageLoaded starts at false for the page about to
													// load.
													adView.isPageLoaded = false;
													adView.container.removeAllViews();
													CookieManager cookieManager = CookieManager.getInstance();
													cookieManager.setAcceptCookie(true);
													// The cookie value read here is discarded.
													cookieManager.getCookie("https://mediacategory.com");
													// the cookie is cleared only before the first web ad load
													if (!adView.cookieInitialized)
														cookieManager.setCookie("https://mediacategory.com", "");
													// cookieInitialized is set on the first pass, so the
													// empty cookie is written at most once per view.
													adView.cookieInitialized = true;
													// The container stays invisible while BannerWebLoader
													// runs with the same CookieManager.
													adView.container.setVisibility(View.INVISIBLE);
													// BannerWebLoader is posted rather than run inline,
													// so it starts after this runnable returns.
													new Handler(Looper.getMainLooper())
															.post(new BannerWebLoader(adView, data.adapterName, url, cookieManager));
												}catch(Exception e)
												{
													// Setup failures send the exception's localized
													// message to both listeners.
													e.printStackTrace();
													AdLog.error("ERROR", "error => " + e.toString());
													if (adView.adListener != null)adView.adListener.onLoadedAdInfo(false, e.getLocalizedMessage());
													if (adView.mediationListener != null)adView.mediationListener.onLoadedAdInfo(false, e.getLocalizedMessage());
												}
											}
										}
									},10L);
								}else
								{
									// Any other adapter name goes to loadAdapterAd with the raw
									// params.
									adView.loadAdapterAd(params);
								}
								// adapterView is cleared on every path, including the web path,
								// whose loader has only been posted by now.
								adView.adapterView = null;
							}catch(Exception e)
							{
								// Any exception in dispatch, such as a null adapterName, is
								// reported to both listeners.
								e.printStackTrace();
								if (adView.adListener != null)adView.adListener.onLoadedAdInfo(false, e.getLocalizedMessage());
								if (adView.mediationListener != null)adView.mediationListener.onLoadedAdInfo(false, e.getLocalizedMessage());
							}


						}


						@Override
						public void onAdCompleted()
						{
						}


						@Override
						public void onAdAdapter(AdData data)
						{
							try
							{
								// the adapter's view is fetched by reflection: getBannerView() for banner types, getNativeView() for native
								String methodName = null;
								// adType 200, 201 and 202 map to getBannerView and 204 to
								// getNativeView; any other type skips reflection and keeps
								// data.view as it was.
								if (data.adType == 200 || data.adType == 201 || data.adType == 202)
									methodName = "getBannerView";
								else if (data.adType == 204)
									methodName = "getNativeView";
								if (methodName != null)
								{
									Object adapter = data.adapter;
									AdPrefs.checkNotNull(methodName);
									// The parameter and argument lists stay empty, so only a
									// no-argument method matches.
									ArrayList<Class<?>> parameterTypes = new ArrayList<>();
									ArrayList<Object> arguments = new ArrayList<>();
									Class<?> type = null;
									if (adapter != null)
										type = adapter.getClass();
									Class<?>[] types = parameterTypes.toArray(new Class<?>[parameterTypes.size()]);
									AdPrefs.checkNotNull(methodName);
									AdPrefs.checkNotNull(types);
									Method method = null;
									// The search climbs the superclass chain from the adapter's
									// own class, so a method declared on a parent is found; a null
									// adapter leaves type null and ends in NoSuchMethodException.
									while (type != null)
									{
										try
										{
											method = type.getDeclaredMethod(methodName, types);
											break;
										} catch (NoSuchMethodException e)
										{
											type = type.getSuperclass();
										}
									}
									if (method == null)
										throw new NoSuchMethodException();
									data.view = method.invoke(adapter, arguments.toArray());
								}
							} catch (Exception e)
							{
								// A reflection failure is only printed; the code goes on with
								// whatever data.view holds.
								e.printStackTrace();
							}
							adView.adapterView = data.view;
							// Success needs both a non-null view and a container; otherwise both
							// listeners get "ERROR " plus the adapter name plus " load".
							if (adView.adapterView != null && adView.container != null)
							{//성공
								AdLog.debug("onAdAdapter " + data.adapterName + " getView Not NULL!!!! " );
								if (adView.container != null)
									adView.container.removeAllViews();//메시지는 화면에서 제거
								if (adView.getParent() != null) {
									adView.isDetaching = true;
									((ViewGroup) adView.getParent()).removeView(adView);
								}
								adView.container.addView((View) adView.adapterView);
								if (adView.adListener != null)adView.adListener.onLoadedAdInfo(true, "");
								if (adView.mediationListener != null)adView.mediationListener.onLoadedAdInfo(true, "");
								adView.isDetaching = false;
							}else
							{
								if (adView.adListener != null)adView.adListener.onLoadedAdInfo(false, "ERROR " + data.adapterName + " load");
								if (adView.mediationListener != null)adView.mediationListener.onLoadedAdInfo(false, "ERROR " + data.adapterName + " load");
							}
						}


						@Override
						public void onAdClosed()
						{

						}
					});
				}
			});
		}else
		{
			// The failure path reports errorMsg to both listeners while locked on this loader,
			// then drops both listeners.
			synchronized(this)
			{
				if(adView.adListener!=null)adView.adListener.onLoadedAdInfo(false,errorMsg);
				if(adView.mediationListener!=null)adView.mediationListener.onLoadedAdInfo(false,errorMsg);
				adView.adListener = null;
				adView.mediationListener = null;
			}
		}
	}


}
