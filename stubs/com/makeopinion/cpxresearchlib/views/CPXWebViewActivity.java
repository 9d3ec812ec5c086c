// Stand-in for the CPX Research SDK's survey screen com.makeopinion.cpxresearchlib.views.CPXWebViewActivity
// (JitPack only): shows the survey URL in a WebView and asks before leaving with the configured texts.
package com.makeopinion.cpxresearchlib.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.makeopinion.cpxresearchlib.models.CPXConfiguration;

public class CPXWebViewActivity extends Activity {
    /** Run once when the open survey screen closes. */
    public static Runnable onClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        CPXConfiguration config = (CPXConfiguration) getIntent().getSerializableExtra("config");
        if (config == null || !getIntent().getBooleanExtra("confirmCloseDialog", false)) {
            super.onBackPressed();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(config.exitTitle)
                .setMessage(config.exitMessage)
                .setPositiveButton(config.exitConfirm, (d, w) -> finish())
                .setNegativeButton(config.exitCancel, null)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runnable close = onClose;
        onClose = null;
        if (close != null) close.run();
    }
}
