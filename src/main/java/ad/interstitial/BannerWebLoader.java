/*
 * Builds and drives the banner WebView inside MixerBannerView's container. It inflates the layout
 * and configures the WebView. It then attaches two clients. The chrome client sends popup links to
 * an external app and reads console messages from the ad script as success or failure signals. The
 * web client continues loading after the cookie step, sends link taps out, and turns load and SSL
 * errors into "No fill". All of them share the banner's loadFailed flag and fillChecker.
 * loadFailed keeps a failure from being reported twice, and a filled checker keeps "No fill" from
 * being sent. Finally, the cookie check decides whether the adapter loads at once or only after
 * the auid servlet page finishes.
 */
package ad.interstitial;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.igaworks.ssp.R;

import ad.common.AdPrefs;
import ad.tracking.AdFillChecker;
import ad.tracking.AdLog;

public class BannerWebLoader implements Runnable {
    public final MixerBannerView bannerView;
    public final String adapterName;
    public final String auId;
    /**
     * Used at the end of run to allow third-party cookies for this WebView and to read the listing
     * host's cookie.
     */
    public final CookieManager cookieManager;

    public BannerWebLoader(MixerBannerView bannerView, String adapterName, String auId, CookieManager cookieManager) {
        this.bannerView = bannerView;
        this.adapterName = adapterName;
        this.auId = auId;
        this.cookieManager = cookieManager;
    }

    @Override
    public void run() {
        // 1. 레이아웃 인플레이션
        {
            // Inflates into the container, so the WebView becomes a child of bannerView.container
            // and must be looked up there next.
            View.inflate(bannerView.context, R.layout.banner_script_layout, bannerView.container);
        }

        // 2. WebView 객체 할당 및 유효성 검사
        bannerView.webView = bannerView.container.findViewById(R.id.webview);
        if (bannerView.webView == null) {
            // WebView가 없으면 배너 로딩 실패/no fill 처리를 해야 함.
            AdFillChecker fillChecker = bannerView.fillChecker;
            // A null fillChecker counts as not filled, so "No fill" is sent; when isFilled()
            // returns true, neither listener is told anything.
            boolean isFilled = fillChecker != null && fillChecker.isFilled();
            if (!isFilled) {
                bannerView.container.removeAllViews();
                if (bannerView.adListener != null) {
                    bannerView.adListener.onLoadedAdInfo(false, "No fill");
                }
                if (bannerView.mediationListener != null) {
                    bannerView.mediationListener.onLoadedAdInfo(false, "No fill");
                }
            }
            // Returning here skips every setting, client and cookie step, so nothing is loaded.
            return;  // WebView 없으면 설정 불필요하므로 종료
        }

        // 3. WebView 설정
        WebSettings webSettings = bannerView.webView.getSettings();

        // 3-1. Javascript 사용 가능하도록 설정
        webSettings.setJavaScriptEnabled(true);		// javascript 디폴트 false
        webSettings.setBuiltInZoomControls(false);		// 확대 축소 디폴트 false
        // 네이티브에서 브라우저 열게 하기 >
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);	// 자바스크립트 창 디폴트 false
        // With both flags on, a window.open call from the ad reaches onCreateWindow below instead
        // of being ignored; that is how popup links get sent to an external app.
        webSettings.setSupportMultipleWindows(true);	// 윈도우 지원 디폴트 false
        // < 네이티브에서 브라우저 열게 하기
        // 브라우저 database 사용하게 하기
        String databasePath = bannerView.context.getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(databasePath);
        webSettings.setDomStorageEnabled(true);
        // http, https 모두 사용 가능하게 하기
        webSettings.setBlockNetworkLoads(false);
        // Lets an https ad page pull in http resources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // 하드웨어 가속 기능
        bannerView.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // < 브라우저 database 사용하게 하기

        // Activity 창에 하드웨어 가속 플래그 설정
        if (bannerView.context instanceof Activity) {
            Activity activity = (Activity) bannerView.context;
            // Sets the hardware-accelerated flag on the hosting Activity's window, matching the
            // hardware layer set on the WebView above.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }


        // 웹뷰 세로 스크롤 바 삭제
        bannerView.webView.setVerticalScrollBarEnabled(false);
        // 웹뷰 가로 스크롤 바 삭제
        bannerView.webView.setHorizontalScrollBarEnabled(false);

        // Transparent, so the color the sampler paints on the parent shows through around the ad.
        bannerView.webView.setBackgroundColor(0); //투명 배경

        if (bannerView.useColorSampling == true) {
            // BackgroundColorSampler reads getDrawingCache() and samples again while it is null,
            // so the cache is turned on only when sampling is used.
            bannerView.webView.setDrawingCacheEnabled(true);
        }

        // 이동(스크롤) 터치 무시
        bannerView.webView.setOnTouchListener(new MoveTouchListener());

        bannerView.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // A throwaway child WebView receives the new window. Its first navigation is
                // caught by its shouldOverrideUrlLoading, opened externally, and the child is then
                // removed and destroyed.
                final WebView childView = new WebView (bannerView.context);
                view.addView (childView);
                ((WebView.WebViewTransport) resultMsg.obj).setWebView (childView);
                resultMsg.sendToTarget ();

                childView.setWebViewClient (new WebViewClient () {
                    // 새창으로 열리는 링크는 외부 브라우저로 열고 WebView 로딩은 막는다.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // For links to the listing host, the stored AUID is appended as an au_id
                        // query parameter before the intent is built.
                        if (url.contains("adlisting.example")) {
                            url += "&au_id=" + AdPrefs.getString(bannerView.context, "Key.AUID");
                        }
                        intent.setData(Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            bannerView.context.startActivity(intent);

                            // Listeners hear of a click only when an activity actually started;
                            // the chooser path below does not notify them.
                            if (bannerView.adListener != null)
                                bannerView.adListener.onAdClicked();

                            if (bannerView.mediationListener != null)
                                bannerView.mediationListener.onClicked("", "");


                            if (bannerView.webView != null) {
                                bannerView.webView.onResume();
                                // Lets the ad script react to the click by calling its
                                // mixerClickFn() through a javascript: URL.
                                bannerView.webView.loadUrl("javascript:mixerClickFn();");
                            }
                        } catch (ActivityNotFoundException e) {
                            // When no app handles the URL directly, a chooser is shown instead.
                            intent = Intent.createChooser( intent, "title");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            bannerView.context.startActivity( intent);
                        }

                        //새창 혹은 팝업 열림. -> 닫기
                        if (bannerView.webView != null) {
                            // When the popup was the ad info page, the main WebView steps back one
                            // page.
                            if (url.contains("//img.adnetwork.example/ad/linfo.php")) {
                                bannerView.webView.goBack();
                            }
                        }

                        // Removal and destroy are posted, so they run after this callback returns
                        // instead of tearing down the child WebView inside its own callback.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (childView.getParent() instanceof ViewGroup) {
                                    ((ViewGroup) childView.getParent()).removeView(childView);
                                }
                                childView.destroy();
                            }
                        });
                        return true;
                    }
                });
                return true;
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                // Console output is the ad script's signal channel. A syntax or reference error,
                // "AdapterFailCallback", or "AdapterFailCallback_" followed by adapterId counts as
                // failure unless the message mentions wp_json. "AdapterSuccessCallback_" followed
                // by adapterId counts as success.
                if ((message.contains("Uncaught SyntaxError:") || message.contains("Uncaught ReferenceError:")
                        || message.equals("AdapterFailCallback_" + bannerView.adapterId) || message.equals("AdapterFailCallback")) && !message.contains("wp_json")) {
                    // loadFailed is set before reporting, so only the first failure signal pauses
                    // the page, clears the container and schedules a report.
                    if ((bannerView.webView != null) && (bannerView.loadFailed == false)) {
                        bannerView.webView.onPause();
                        bannerView.container.removeAllViews();
                        bannerView.loadFailed = true;

                        Handler handler = new Handler(Looper.getMainLooper());
                        // The report runs 500 ms later and checks fillChecker at that moment, so a
                        // fill that happens in between cancels the "No fill".
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AdFillChecker fillChecker = bannerView.fillChecker;
                                boolean isFilled = fillChecker != null && fillChecker.isFilled();
                                if (!isFilled) {
                                    if (bannerView.adListener != null) {
                                        bannerView.adListener.onLoadedAdInfo(false, "No fill");
                                    }
                                    if (bannerView.mediationListener != null) {
                                        bannerView.mediationListener.onLoadedAdInfo(false, "No fill");
                                    }
                                }
                            }
                        }, 500);
                    }
                } else if (message.equals("AdapterSuccessCallback_" + bannerView.adapterId)) {
                    if (bannerView.webView != null) {
                        if (bannerView.adListener != null)
                            bannerView.adListener.onLoadedAdInfo(true, "");

                        if (bannerView.mediationListener != null)
                            bannerView.mediationListener.onLoadedAdInfo(true, "");

                    }
                }
            }
        });

        bannerView.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Finishing the auid servlet page means the cookie step is done, so the adapter
                // page is loaded next. Any other finished page is the ad itself, which either
                // starts color sampling or simply shows the container.
                if (url.contains("/servlet/auid")) {  //쿠키 세팅되어있지 않아서 매체 auid 받아온 후.  로드 해야함.
                    if (adapterName.equals("mbadapter")) {
                        MixerBannerView.loadMbAdapter(bannerView, auId);
                    } else {
                        MixerBannerView.loadAdapter(bannerView, auId);
                    }

                } else {
                    if (bannerView.useColorSampling == true) {
                        // Starts the banner's sampling count at 0 for this page before the first
                        // sample.
                        bannerView.colorSampleCount = 0;
                        MixerBannerView.sampleBackgroundColor(bannerView, view);
                    } else {
                        bannerView.container.setVisibility(View.VISIBLE);
                    }
                }
            }
            
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                AdLog.debug("!!!!!!!!!!!!!!!!!!!!!!! onReceivedError : " + error.getDescription());
                AdLog.debug("!!!!!!!!!!!!!!!!!!!!!!! onReceivedError url : " + request.getUrl());
                // ERROR_UNKNOWN and ERROR_UNSUPPORTED_SCHEME are ignored; every other error blanks
                // the page, clears the container and, when not filled, reports "No fill".
                if (error.getErrorCode() != WebViewClient.ERROR_UNKNOWN && error.getErrorCode() != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                    if (bannerView.loadFailed == false) {
                        if (bannerView.webView != null) {
                            bannerView.webView.loadUrl("about:blank");
                            bannerView.webView.onPause();
                        }
                        if (bannerView.container != null) {
                            bannerView.container.removeAllViews();
                        }
                        AdFillChecker fillChecker = bannerView.fillChecker;
                        boolean isFilled = fillChecker != null && fillChecker.isFilled();
                        if (!isFilled) {
                            // Unlike the console and SSL paths, loadFailed is set here only when
                            // the banner is not filled, so a later error can still act when a fill
                            // was present.
                            bannerView.loadFailed = true;
                            if (bannerView.adListener != null) {
                                bannerView.adListener.onLoadedAdInfo(false, "No fill");
                            }
                            if (bannerView.mediationListener != null) {
                                bannerView.mediationListener.onLoadedAdInfo(false, "No fill");
                            }
                        }
                    }
                }
            }
            
            // 링크는 외부 브라우저로 연다.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Same AUID suffix as in the popup handler, so links from the main page and from
                // popups carry the same parameter.
                if (url.contains("adlisting.example")) {
                    url += "&au_id=" + AdPrefs.getString(bannerView.context, "Key.AUID");
                }

                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    bannerView.context.startActivity(intent);
                    
                    if (bannerView.adListener != null) {
                        bannerView.adListener.onAdClicked();
                    }
                    
                    if (bannerView.mediationListener != null)
                        bannerView.mediationListener.onClicked("", "");
                    
                    if (bannerView.webView != null) {
                        bannerView.webView.onResume();
                        bannerView.webView.loadUrl("javascript:mixerClickFn();");
                    }
                    // Returning true on both paths keeps the banner WebView itself from ever
                    // navigating to a tapped link.
                    return true;
                } catch (ActivityNotFoundException e) {
                    intent = Intent.createChooser(intent, "title");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    bannerView.context.startActivity(intent);
                }
                return true;
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load; the banner then fails the same way as on a script
                // error, except the "No fill" report is not delayed.
                handler.cancel(); // SSL 오류 시 로딩 중단
                AdLog.debug("!!!!!!!!!!!!!!!!!!!!!!! onReceivedSslError : ");
                if ((bannerView.webView != null) && (bannerView.loadFailed == false)) {
                    bannerView.webView.onPause();
                    bannerView.container.removeAllViews();
                    bannerView.loadFailed = true;
                    AdFillChecker fillChecker = bannerView.fillChecker;
                    boolean isFilled = fillChecker != null && fillChecker.isFilled();
                    if (!isFilled) {
                        if (bannerView.adListener != null) {
                            bannerView.adListener.onLoadedAdInfo(false, "No fill");
                        }
                        if (bannerView.mediationListener != null) {
                            bannerView.mediationListener.onLoadedAdInfo(false, "No fill");
                        }
                    }
                }
            }
        });
        
        // 서드파티 쿠키 강제 허용
        cookieManager.setAcceptThirdPartyCookies(bannerView.webView, true);
        // The listing host's cookie is compared with the stored AUID to decide whether the auid
        // servlet step can be skipped.
        String currentCookie = cookieManager.getCookie("https://adlisting.example");
        String auidVal = AdPrefs.getString(bannerView.context, "Key.AUID");

        // The adapter loads straight away only when the cookie exists and contains the stored
        // AUID. Otherwise the auid servlet is loaded with the stored ADID first, and
        // onPageFinished above loads the adapter once that page finishes.
        if (!TextUtils.isEmpty(currentCookie) && !TextUtils.isEmpty(auidVal) &&
                (currentCookie==null || currentCookie.contains(auidVal))) {

            if (adapterName.equals("mbadapter")) {
                MixerBannerView.loadMbAdapter(bannerView, auId);
            } else {
                MixerBannerView.loadAdapter(bannerView, auId);
            }

        } else {
            // The container stays hidden while the servlet page loads. It is shown only after the
            // ad page finishes, directly or through the color sampler.
            bannerView.container.setVisibility(View.INVISIBLE);
            String getUrl = "https://www.adlisting.example/servlet/auid?adid=" + AdPrefs.getString(bannerView.context, "Key.ADID");
            if (bannerView.webView != null) {
                bannerView.webView.onResume();
                bannerView.webView.loadUrl(getUrl);
            }
        }
    }
}
