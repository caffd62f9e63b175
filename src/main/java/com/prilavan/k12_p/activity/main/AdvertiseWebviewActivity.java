/*
 * Shows the page named by the "URL" extra in a WebView, with the "title" extra in the header. A
 * WebChromeClient drives the progress bar, and the header back button and the system back key both
 * close the activity.
 */
package com.prilavan.k12_p.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilavan.k12_p.R;

public class AdvertiseWebviewActivity extends Activity {

    private WebView webView;
    private ProgressBar progressBar;
    private String title = "";
    private String url;
    private TextView titleView;
    private LinearLayout backButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.advertise_webview);

        // initWebView reads titleView and webView, so the views must be bound first.
        initViews();
        initWebView();
    }

    public void initViews() {
        this.titleView = (TextView) this.findViewById(R.id.common_title_tvTitle_center);
        this.backButton = (LinearLayout) this.findViewById(R.id.common_title_btnBack);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        this.webView = (WebView) this.findViewById(R.id.advertise_wv_vip);
        this.progressBar = (ProgressBar) this.findViewById(R.id.advertise_web_view_process);
    }

    public void initWebView() {

        Intent intent = getIntent();
        url = intent.getStringExtra("URL");
        title = intent.getStringExtra("title");
        this.titleView.setText(title);

        WebSettings webSettings = this.webView.getSettings();
        // JavaScript is enabled while file access is turned off, including access from file URLs.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from API 21, so older devices keep their
            // default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //缩放至屏幕的大小  
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDefaultTextEncodingName("utf-8");
        //缓存  
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // A client whose override returns the default keeps link navigation inside this WebView
        // instead of handing links to another app.
        webView.setWebViewClient(new BrowserWebViewClient());
        webView.setWebChromeClient(new WebChromeProgressClient());
        webView.loadUrl(url);

    }

    private class BrowserWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    private class WebChromeProgressClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100.
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                // The bar is never shown again, so later navigations in the same page show no
                // progress.
                progressBar.setVisibility(View.GONE);
            }
        }

        /**
         * Page titles are ignored, so the header keeps the title from the intent.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        /**
         * The alert, prompt and confirm overrides all defer to the default WebChromeClient
         * handling.
         */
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

    @Override
    public void onBackPressed() {
        // Back closes the page directly instead of walking back through the WebView history.
        this.finish();
    }

}
