/*
 * Shows a web page full screen inside a dialog. The constructor inflates the layout, fills in the
 * optional title, wires the close button and then configures and loads the WebView. A load error
 * swaps in a bundled error page and sets a flag, and a chrome client drives the progress bar. The
 * back key and the title's left button both dismiss the dialog.
 */
package com.prilavan.k12_p.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.util.StringUtils;

/**
 * 广告欢迎页
 * 
 */
public class AdDialog extends Dialog {

	/**
	 * Set once a load error has replaced the page with the bundled error page.
	 */
	private boolean loadFailed;
	private WebView webView;
	private ProgressBar progressBar;
	private String url = null;
	private LinearLayout backButton;
	private TextView titleView;
	private String title;// 活动标题

	public AdDialog(Context context, int themeResId, String url, String title) {
		super(context, themeResId);
		this.url = url;
		this.title = title;
		View view = LayoutInflater.from(context).inflate(R.layout.welcome_ad_dialog, null);
		webView = (WebView) view.findViewById(R.id.wv_vip);
		progressBar = (ProgressBar) view.findViewById(R.id.web_view_process);
		backButton = (LinearLayout) view.findViewById(R.id.common_title_left_img);
		titleView = (TextView) view.findViewById(R.id.common_title);
		// An empty or null title keeps whatever text the layout already shows.
		if(!StringUtils.isEmpty(title)){
			titleView.setText(title);
		}
		setContentView(view);
		backButton.setOnClickListener(closeListener);
		setCanceledOnTouchOutside(false);
		// A system alert window type lets the dialog appear without being attached to an activity
		// window; Android requires the overlay permission for this window type.
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// Runs last because it starts loading the URL, and the clients it installs use webView and
		// progressBar, which must already be bound by then.
		initWebView();
	}

	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);

		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// 使用布局算法
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		// 编码格式
		webSettings.setDefaultTextEncodingName("utf-8");

		webSettings.setAppCacheEnabled(true);

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.setWebViewClient(new ErrorWebViewClient());
		webView.setWebChromeClient(new ProgressChromeClient());

		webView.loadUrl(url);
	}

	private class ErrorWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Loads the error page from the app's assets into the same WebView in place of the
			// page that failed.
			webView.loadUrl("file:///android_asset/error.html");
			loadFailed = true;
		}
	}

	private class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
			// Hides the bar when a load reaches 100; nothing in this class makes it visible again
			// afterwards.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and closes the dialog instead of going back in the WebView history;
		// every other key gets the default Dialog handling.
		boolean handle = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			dismiss();
			break;
		default:
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}

	private View.OnClickListener closeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
}
