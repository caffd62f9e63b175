package com.prilavan.k12_p.activity.sub.club;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.prilavan.k12_p.bean.AppAdData;
import com.prilavan.k12_p.dialog.ShareDialog;
import com.prilavan.k12_p.util.Logger;
import com.prilavan.k12_p.util.StringUtils;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseBussActivity {

	private WebView webView;

	private ProgressBar progressBar;
	/**
	 * Set in initIntentData and later read by the share dialog and by the reload in
	 * onResultReceived.
	 */
	private String url = null;
	private Integer closeMode = -1;

	/**
	 * Set only when the extras carry an "adbean" object; the share click reads its tooltip and
	 * image path.
	 */
	private AppAdData adData;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.club_web_view);
		activity = this;
		this.setTitleVisible(true);
		this.setDataToastVisible(false);
	}

	@Override
	public void initViews() {
		super.initViews();
		webView = (WebView) findViewById(R.id.wv_vip);
		progressBar = (ProgressBar) findViewById(R.id.web_view_process);
	}

	@Override
	public void initIntentData() {
		super.initIntentData();
		intent = getIntent();

		if(intent!=null) {
			Bundle bundle = intent.getExtras();
			url = intent.getStringExtra("URL");
			// The value 1 turns titleButtonFirst into a close button further down.
			int isCloseIntent=intent.getIntExtra("isClose",0);

			if (bundle != null) {
				adData = (AppAdData) bundle.getSerializable("adbean");

				if (adData != null) {
					titleButtonFirst.setVisibility(View.VISIBLE);
					titleButtonFirst.setImageResource(R.drawable.share_icon_large);

					if (adData.getType() == 2) {
						url = adData.getUrl() + "userId=" + student.getStudentID() +
								"&avatar=" + student.getvPhotoPath() +
								"&sex=" + student.getSex() +
								"&school=" + student.getSchoolName();
					} else {
						url = adData.getUrl();
					}
				}
			}

			// A "child" extra of 1 shows the right-hand title text.
			if(intent.getIntExtra("child",0)==1){
				titleRightText.setVisibility(View.VISIBLE);
				titleRightText.setText("修改档案");
				titleRightText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});
			}

			// When both an ad and isClose 1 are present, this close icon and finish listener
			// replace the share icon set above.
			if(isCloseIntent ==1){
				titleButtonFirst.setImageResource(R.drawable.shutdown_btn);
				titleButtonFirst.setVisibility(View.VISIBLE);
				titleButtonFirst.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
			}
		}

		if(!StringUtils.hasHttpPrefix(url)){
			url="http://"+url;
		}
		Logger.error("url: "+url);

		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		// Remote pages here get no file access.
		setting.setAllowFileAccess(false);
		setting.setBuiltInZoomControls(true);
		setting.setSupportZoom(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			/**安全(https)页面可加载不安全(http)的图片和音视频，不加载不安全的脚本和框架*/
			setting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		//调整图片至适合webview的大小
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		setting.setDefaultTextEncodingName("utf-8");// 设置编码格式
		setting.setAppCacheEnabled(true);

		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		//将与前端交互的对象绑定到web中
		JsReturnHomeObj js = new JsReturnHomeObj();
		// Pages call returnHome.returnHomeOnClick(); bridge methods run on a WebView background
		// thread, which is why the handler reposts the call to the main looper.
		webView.addJavascriptInterface(js,"returnHome");

		final GoMySaleBridge goMySale = new GoMySaleBridge();
		webView.addJavascriptInterface(goMySale,"goMySale");

		webView.setWebViewClient(new DefaultWebClient());
		// The bridges and clients are all attached before loadUrl, so they are in place for the
		// first page.
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.loadUrl(url);
	}


	@Override
	public void bindListeners() {
		super.bindListeners();
		titleButtonFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog shares the current url together with the ad's tooltip and image; the
				// share icon is only made visible when adData was found.
				new ShareDialog(activity, url, adData.getTooltip(),
						"晨星专为3-6岁儿童、家庭、幼儿园量身定制的现代化“学前教育”移动互联家园共育互动平台",
						adData.getImgpath(),null,
						parentInfo, student).getItems()
						.setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.show();
			}
		});
	}

	private class DefaultWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}



	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar is hidden at 100 and not shown again, so later navigations load without it.
			progressBar.setProgress(newProgress);

			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		//获取网页标题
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

	/////////javascript 接口对象/////////////////////
	private final class JsReturnHomeObj {
		@JavascriptInterface
		public void returnHomeOnClick() {
			// 切换到主线程执行
			Handler handler = new Handler(getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Runs on the main thread because of the post above.
					onReturnHome();
				}
			});
		}
	}

	private final class GoMySaleBridge {
	}

	private void onReturnHome() {

	}
	///////javascript 接口对象/////////////////////


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The event is consumed only when the page has history to go back to; otherwise the
		// superclass handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResultReceived(int requestCode, Intent data, Bundle resultData) {
		super.onResultReceived(requestCode, data, resultData);
		switch (requestCode) {
			// A result with request code 108 reloads the same url so the page refreshes; any other
			// code is ignored.
			case 108:
				webView.loadUrl(url);
				break;
			default:
				break;
		}
	}

}
