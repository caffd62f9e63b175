/*
 * Shows a full-screen web page, with no title bar, whose address comes from the launching intent's
 * "URL" extra. The WebView is configured and loaded in initIntentData, which uses the webView
 * field that initViews assigns, so initViews must have run first. There are two ways out: the
 * hardware back key, or the page calling goBack.moduleClick() from JavaScript. Both start
 * MyHeathActivity, finish this screen and play the same transition.
 */
package com.prilavan.k12_p.activity.sub.club;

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
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;

public class BlueToothHelpActivity extends BaseBussActivity {

	private WebView webView;

	private ProgressBar progressBar;

	/**
	 * Null when there is no launch intent or it carries no "URL" extra.
	 */
	private String url = null;

	private Intent launchIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressWarnings("deprecation")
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

	@SuppressWarnings("deprecation")
	@Override
	public void initIntentData() {
		super.initIntentData();

		launchIntent = getIntent();
		if (launchIntent != null) {
			url = launchIntent.getStringExtra("URL");
		}

		// 获取webview的设置
		WebSettings settings = webView.getSettings();

		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);

		// Guarded because setMixedContentMode exists only from API 21; compatibility mode lets an
		// HTTPS page load some HTTP content such as images.
		if (Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		settings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		settings.setDefaultTextEncodingName("utf-8");

		settings.setAppCacheEnabled(true);
		// -1 is WebSettings.LOAD_DEFAULT: cached data is used while valid, otherwise the network.
		settings.setCacheMode(-1);

		//设置可以支持localStorage
		settings.setDomStorageEnabled(true);

		// Exposed to page scripts under the name "goBack", so the page can call
		// goBack.moduleClick() to leave this screen.
		webView.addJavascriptInterface(new goBack(), "goBack");
		webView.setWebViewClient(new PageViewClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back never walks the WebView history here: it always opens MyHeathActivity and finishes
		// this screen, and flag stays true so the key counts as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(activity, MyHeathActivity.class));
			finish();
			overridePendingTransition(R.anim.a5, 0);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private class PageViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	private class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
			// At 100 the page has fully loaded and the bar is hidden; nothing in this class shows
			// it again.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

	}

	private final class goBack {
		@JavascriptInterface
		public void moduleClick() {

			Intent intent = new Intent(activity, MyHeathActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.a5, 0);

		}
	}
}
