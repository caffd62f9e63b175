/*
 * Shows a full-screen WebView that opens a web page for the current student. The page is
 * authenticated by a Base64-encoded token built from the login token and the school, parent and
 * student IDs. The base activity's hooks set the layout, bind the views, and then build the URL
 * and configure the WebView. Both a JavaScript bridge call and the back key close the screen.
 */
package com.prilavan.k12_p.activity.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.util.Base64Utils;

public class JKDKActivity extends BaseBussActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private String url = null;
    private Intent intent2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.notitle_club_webview);
        activity = this;
        setTitleVisible(false);
        setDataToastVisible(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        webView = (WebView) findViewById(R.id.wv_vip);
        progressBar = (ProgressBar) findViewById(R.id.web_view_process);
    }

    /**
     * Reads loginToken, student and parentInfo from the base class and uses the webView bound in
     * initViews, so it must run after initViews.
     */
    @Override
    public void initIntentData() {
        super.initIntentData();
        intent2 = getIntent();
        // The token string is encoded with Base64Utils before it goes into the query string.
        // schoolId and studentId are also sent in plain form.
        String token = "sys_token=" + loginToken + "" + student.getSchoolID() + "_" + parentInfo.getUsersid() + "_3_" + student.getStudentID();
        url = Constants.DEBUG_URL_WEB + "share/jkdk-jz/pages/index/index?token=" + new String(Base64Utils.encode(token.getBytes()))
                + "&schoolId=" + student.getSchoolID()
                + "&studentId=" + student.getStudentID()
        + ""+student.getUnitID();
        WebSettings settings = webView.getSettings();
        // JavaScript must stay enabled for the page to reach the goBack bridge registered below.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from Lollipop (API 21), which is why the version
            // check is needed.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Exposes the bridge to page scripts under the name "goBack", so the page calls
        // goBack.moduleClick(...).
        webView.addJavascriptInterface(new goBack(), "goBack");
        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new JKDKActivity.ChromeClient());
        webView.loadUrl(url);
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // The bar is hidden once loading reports 100 and is not shown again for later loads in
            // this activity.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }
    }

    private class WebClient extends WebViewClient {
        /**
         * Returning the default lets the WebView handle link navigation itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private final class goBack {
        goBack() {
        }

        /**
         * The annotation is required for page scripts to see this method on API 17 and later. The
         * JSON argument is ignored, and any call simply closes the activity.
         */
        @JavascriptInterface
        public void moduleClick(String json) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the screen instead of stepping back through the WebView's page
        // history. It uses a5 as the enter animation and no exit animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.a5, 0);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
