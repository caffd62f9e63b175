/*
 * Shows one of four bundled HTML pages from the app's assets in a WebView, picked by the "webType"
 * intent extra, under a title taken from the "title" extra. onCreate sets up the status bar,
 * inflates the layout, looks up the views and then configures the WebView, in that order.
 * initWebView depends on initViews having already found titleView and webView. Subclasses can
 * change the status bar through the two protected hooks. The back key walks the WebView history
 * before it leaves the screen, and a chrome client drives the progress bar.
 */
package com.prilavan.k12_p.activity.sub.club;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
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
import com.prilavan.k12_p.util.StatusBarUtil;

/**
 * @describe 通用 web，支持带 header 的版本，方便子类改变头部样式
 */

@SuppressLint("SetJavaScriptEnabled") public class UserWebActivity extends AppCompatActivity {
	
	private TextView titleView;
	private WebView webView;
	protected LinearLayout backButton;
	private ProgressBar progressBar;
	/**
	 * Replaced in initWebView by the "webType" extra, which is null when the extra is absent; the
	 * comparisons call equals on the literal, so null is tolerated.
	 */
	private String webType = "";
	private String title = "";
	
	@Override
	protected void onCreate (@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The status bar is set up before setContentView, and initWebView must run after initViews
		// because it writes into titleView and webView.
		initStatusBar();
		setContentView(R.layout.club_web_view);
		initViews();
		initWebView();
	}
	
	/**
	 * 初始化所有控件
	 */
	public void initViews () {

		backButton = (LinearLayout)findViewById(R.id.common_title_btnBack);
		// This button finishes the activity at once, skipping web history, unlike the hardware
		// back key in onKeyDown.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View view) {
				finish();
			}
		});

		titleView = (TextView)findViewById(R.id.common_title_tvTitle_center);
		webView = (WebView)findViewById(R.id.wv_vip);
		progressBar = (ProgressBar)findViewById(R.id.web_view_process);
	
	}
	
	/**
	 * 初始化webview
	 */
	@SuppressLint("SetJavaScriptEnabled") public void initWebView () {
		// A missing "title" extra gives null here, and it is passed straight to the title view.
		title = getIntent().getStringExtra("title");
		titleView.setText(title);
		webType = getIntent().getStringExtra("webType");
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setAllowFileAccess(true);
		setting.setBuiltInZoomControls(true);
		setting.setSupportZoom(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			/**安全(https)页面可加载不安全(http)的图片和音视频，不加载不安全的脚本和框架*/
			setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		//调整图片至适合webview的大小
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		setting.setDefaultTextEncodingName("utf-8");// 设置编码格式
		setting.setAppCacheEnabled(true);
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setWebViewClient(new DefaultWebClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		// Example: webType "privacy" loads privacy.html; any value not listed, including null,
		// loads nothing and the WebView stays blank.
		if ("userAgree".equals(webType)) {
			webView.loadUrl("file:///android_asset/agreement.html");
		} else if ("privacy".equals(webType)) {
			webView.loadUrl("file:///android_asset/privacy.html");
		} else if ("childPrivacy".equals(webType)) {
			webView.loadUrl("file:///android_asset/childPrivacy.html");
		} else if ("bussinessAgree".equals(webType)) {
			webView.loadUrl("file:///android_asset/businessAgreement.html");
		}
	}
	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		// The event is consumed only when the page has history to go back to; otherwise the
		// superclass handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * @describe 状态栏设置,可重写更改色值
	 */
	
	protected void initStatusBar () {
		StatusBarUtil.setStatusBarColor(this, getStatusBarColor());
		//设置状态栏字体颜色
		StatusBarUtil.setDarkText(this, isStatusBarDark());
	}
	
	/**
	 * Passed to StatusBarUtil.setDarkText; true pairs dark text with the default white bar, and a
	 * subclass that changes the colour can override both.
	 */
	protected boolean isStatusBarDark () {
		return true;
	}
	
	/**
	 * Returns a colour resource id, not a resolved colour value.
	 */
	@ColorRes protected int getStatusBarColor () {
		return R.color.white;
	}
	
	private class DefaultWebClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading (WebView view, String url) {
			
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
	
	private class ProgressChromeClient extends WebChromeClient {
		
		@Override
		public void onProgressChanged (WebView view, int newProgress) {
			// Progress runs 0 to 100; at 100 the bar is hidden, and nothing here shows it again,
			// so later navigations load without a visible bar.
			progressBar.setProgress(newProgress);
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			}
		}
		
		@Override
		//获取网页标题
		public void onReceivedTitle (WebView view, String title) {
		
		}
		
		@Override
		public boolean onJsAlert (WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
		
		@Override
		public boolean onJsPrompt (WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		
		@Override
		public boolean onJsConfirm (WebView view, String url, String message, JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}
	}
	
}
