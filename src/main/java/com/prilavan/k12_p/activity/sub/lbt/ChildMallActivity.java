/*
 * Hosts a shop web app in a stack of WebViews inside one frame. The first page loads in a main
 * WebView whose URL comes from the launching intent, and each link to a URL not seen before opens
 * in a fresh WebView added on top. The frame's child order and the shared pageHistory list
 * together act as a back stack. The title-bar back button and the system back key pop that stack,
 * after first asking the top page's toUrl() script whether it handled the back itself. JavaScript
 * bridges let pages set the title and open the wallet screen, and page titles and URLs decide
 * whether the search and close buttons show.
 */
package com.prilavan.k12_p.activity.sub.lbt;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.main.MyWalletActivity;
import com.prilavan.k12_p.activity.main.OpenBussinessActivity;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.Logger;
import com.prilavan.k12_p.util.EventBus;
import com.prilavan.k12_p.util.StringUtils;
import com.prilavan.k12_p.util.TokenUtil;

import java.util.ArrayList;
import java.util.List;

//商城
public class ChildMallActivity extends BaseBussActivity {

	/**
	 * mainWebView is the bottom page, and mallWebView is reassigned to each newly pushed WebView.
	 * rubbishWebView keeps a pushed page whose URL contained toRubbishGame, so it can be blanked
	 * when popped or closed.
	 */
	private WebView mainWebView, mallWebView,rubbishWebView;
	private ImageView closeButton, backButton4, searchButton2;
	private TextView titleView;
	private FrameLayout contentFrame;
	/**
	 * pageCount is recomputed from the frame's child count before each pop, and currentUrl holds
	 * the URL of the page just popped.
	 */
	private int pageCount = 0;
	private String currentUrl;
	/**
	 * Holds URLs pushed by the web view client, in push order. A URL already present is loaded in
	 * place rather than pushed again, and each pop removes the last entry.
	 */
	private List<String> pageHistory = new ArrayList<>();

	/**
	 * Set in initLayout and cleared in onDestroy only while it still points to this instance, so
	 * destroying an older instance does not clear a newer one.
	 */
	public static ChildMallActivity current;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.child_mall_webview2);
		// activity is the Context used for intents and dialogs started from the bridge classes
		// below.
		activity = this;
		setTitleVisible(false);
		setDataToastVisible(false);
		current = this;
	}

	@Override
	public void initViews() {
		super.initViews();
		searchButton2 = findViewById(R.id.common_title_btnSearch);
		searchButton2.setVisibility(View.VISIBLE);
		closeButton = findViewById(R.id.common_title_left_img1);
		backButton4 = findViewById(R.id.common_title_left_img);
		titleView = findViewById(R.id.common_title_tvTitle);
		contentFrame = findViewById(R.id.framelayout_main);
	}

	/**
	 * Appends an encoded token to either the "Url" extra or a fixed shop index, which is picked by
	 * whether Constants.DEBUG_URL contains "mobile". It touches searchButton2 and contentFrame, so
	 * the views must already have been found.
	 */
	@Override
	public void initIntentData() {
		super.initIntentData();
		String url = "";
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("Url");
			int msg = intent.getIntExtra("mes", 0);
			// A "mes" extra of 8 hides search and close, leaving back as the only way out.
			if (msg == 8) {
				searchButton2.setVisibility(View.GONE);
				closeButton.setVisibility(View.GONE);
			}
		}
		// For example, school 12, user 34 and student 56 give sys_id=12_34_3_56; the whole string
		// is then passed through TokenUtil.encode.
		String param = "sys_token=" + loginToken + "&sys_id=" + student.getSchoolID() + "_" + parentInfo.getUsersid() + "_" + 3
				+ "_" + student.getStudentID();
		// The token is joined with & when the URL already has a query and with ? otherwise:
		// "a/b?x=1" becomes "a/b?x=1&token=…", and "a/b" becomes "a/b?token=…".
		loadMainPage(StringUtils.isEmpty(url) ? (Constants.DEBUG_URL.indexOf("mobile") > -1
				? ("https://mall.example/EducationInformation/shop/index.jhtml?token=" + TokenUtil.encode(param))
				: (Constants.DEBUG_URL_WEB + "EducationInformation/shop/index.jhtml?token=" + TokenUtil.encode(param)))
				: (url.indexOf("?") > -1 ? url + "&token=" + TokenUtil.encode(param) : url + "?token=" + TokenUtil.encode(param)));
	}

	/**
	 * Builds the bottom WebView with JavaScript, DOM storage and cache on, registers the getBean,
	 * setTitle and openFlowerRoot bridges, and fills the frame with it. It is not recorded in
	 * pageHistory; only pushed pages are.
	 */
	public void loadMainPage(String url) {
		mainWebView = new WebView(this);
		WebSettings webSettings = mainWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		webSettings.setMediaPlaybackRequiresUserGesture(false);
		mainWebView.addJavascriptInterface(new getBean(), "getBean");
		mainWebView.addJavascriptInterface(new setTitle(), "setTitle");
		mainWebView.addJavascriptInterface(new openFlowerRoot(), "openFlowerRoot");
		mainWebView.setWebViewClient(new UrlLoadingWebViewClient());
		mainWebView.setWebChromeClient(new ProgressChromeClient());
		mainWebView.loadUrl(url);
		contentFrame.addView(mainWebView);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mainWebView.setLayoutParams(params);
	}

	/**
	 * Pushes a new full-size WebView on top of the frame with the same bridges and clients, so
	 * links inside it push again. Earlier pushed views stay reachable only as frame children.
	 */
	public void loadSecondaryPage(String url) {
		mallWebView = new WebView(this);
		WebSettings webSettings = mallWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false); // 不显示webview缩放按钮
		webSettings.setSupportZoom(false); // 不支持缩放
		webSettings.setMediaPlaybackRequiresUserGesture(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		mallWebView.addJavascriptInterface(new getBean(), "getBean");
		mallWebView.addJavascriptInterface(new openFlowerRoot(), "openFlowerRoot");
		mallWebView.addJavascriptInterface(new setTitle(), "setTitle");
		mallWebView.setWebViewClient(new UrlLoadingWebViewClient());
		mallWebView.setWebChromeClient(new ProgressChromeClient());
		mallWebView.loadUrl(url);
		contentFrame.addView(mallWebView);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mallWebView.setLayoutParams(params);
		// Concatenating with "" turns a null url into "null", so contains cannot throw here.
		// resumeTimers acts on all WebViews in the process, not only this one.
		if((""+url).contains("toRubbishGame")){
			rubbishWebView = mallWebView;
			if(rubbishWebView!=null){
				rubbishWebView.resumeTimers();
				rubbishWebView.onResume();
			}
		}
	}

	@Override
	public void bindListeners() {
		super.bindListeners();
		// The callback ignores whatever the main page's toSearch() returns.
		searchButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainWebView.evaluateJavascript("toSearch()", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						handleResult(value);
					}

					private void handleResult(String value) {
					}
				});
			}
		});
		// Asks the top pushed page's toUrl(). Any result other than "true" pops the top WebView;
		// with one child left, or no page pushed yet, the activity finishes.
		backButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mallWebView != null) {
					mallWebView.evaluateJavascript("toUrl()", new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
							handleResult(value);
						}
						private void handleResult(String value) {
							// evaluateJavascript delivers the result JSON-encoded, so only a
							// JavaScript boolean true arrives as "true"; a string "true" would
							// arrive quoted.
							if (!("true").equals(value)) {
								pageCount = contentFrame.getChildCount();
								if (pageCount > 1) {
									WebView webView = (WebView) contentFrame.getChildAt(pageCount-1);
									if (webView != null) {
										currentUrl = webView.getUrl();
									}
									contentFrame.removeViewAt(pageCount-1);
									pageHistory.remove(pageHistory.size() - 1);
									// Order-detail pages are skipped: with history [list, detail],
									// popping detail clicks back again, which runs this flow once
									// more against the page below.
									if(!StringUtils.isEmpty(currentUrl) && currentUrl.contains("getOrderDetails.jhtml")){
										if(pageHistory.size()>0){
											currentUrl = pageHistory.get(pageHistory.size()-1);
										}
										backButton4.performClick();
									}
									// The now-top page's title is shown unless it contains
									// "shop/", and search and close appear only when that page's
									// URL is the tokened shop index.
									WebView webView1 = (WebView) contentFrame.getChildAt(contentFrame.getChildCount()-1);
									if(webView1.getTitle()!=null && webView1.getTitle().indexOf("shop/")==-1){
										titleView.setText(webView1.getTitle());
										if(webView1.getUrl().contains("/EducationInformation/shop/index.jhtml?token=")){
											searchButton2.setVisibility(View.VISIBLE);
											closeButton.setVisibility(View.VISIBLE);
										}else{
											searchButton2.setVisibility(View.GONE);
											closeButton.setVisibility(View.GONE);
										}
									}
									// When the popped view is the game page, it is blanked so its
									// content stops.
									if(rubbishWebView!=null && rubbishWebView == webView){
										rubbishWebView.loadUrl("about:blank");
									}
								} else {
									finish();
								}
							}
						}

					});
				} else {
					finish();
				}
			}

		});
		// Blanks the game page if there is one, then finishes whatever the stack depth.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(rubbishWebView!=null){
					rubbishWebView.loadUrl("about:blank");
				}
				finish();
			}
		});
	}

	/**
	 * super.onBackPressed is not called, so the activity only finishes through finish() in this
	 * flow. Order-detail skipping routes through the title-bar back handler.
	 */
	@Override
	public void onBackPressed() {
		if (mallWebView != null) {
			mallWebView.evaluateJavascript("toUrl()", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
					handleResult(value);
				}

				private void handleResult(String value) {
					if (!("true").equals(value)) {
						pageCount = contentFrame.getChildCount();
						if (pageCount > 1) {
							WebView webView = (WebView) contentFrame.getChildAt(pageCount-1);
							if (webView != null) {
								currentUrl = webView.getUrl();
							}
							contentFrame.removeViewAt(pageCount-1);
							pageHistory.remove(pageHistory.size() - 1);
							if(!StringUtils.isEmpty(currentUrl) && currentUrl.contains("getOrderDetails.jhtml")){
								if(pageHistory.size()>0){
									currentUrl = pageHistory.get(pageHistory.size()-1);
								}
								backButton4.performClick();
							}
							WebView webView1 = (WebView) contentFrame.getChildAt(contentFrame.getChildCount()-1);
							if(webView1.getTitle()!=null && webView1.getTitle().indexOf("shop/")==-1){
								titleView.setText(webView1.getTitle());
								if(webView1.getUrl().contains("/EducationInformation/shop/index.jhtml?token=")){
									searchButton2.setVisibility(View.VISIBLE);
									closeButton.setVisibility(View.VISIBLE);
								}else{
									searchButton2.setVisibility(View.GONE);
									closeButton.setVisibility(View.GONE);
								}
							}
							if(rubbishWebView!=null && rubbishWebView == webView){
								rubbishWebView.loadUrl("about:blank");
							}
						} else {
							finish();
						}
					}
				}

			});
		} else {
			finish();
		}
	}

	/**
	 * JavascriptInterface methods are called off the main thread, so the UI work is posted to the
	 * main looper. Request code 101 is matched in onActivityResult.
	 */
	private final class getBean {
		getBean() {

		}

		@JavascriptInterface
		public void moduleClick() {
			new Handler(getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(activity, MyWalletActivity.class);
					startActivityForResult(intent, 101);
				}
			});
		}
	}

	/**
	 * Sets the title text from the page. Button visibility is decided by mainWebView's URL, not by
	 * the URL of the page that called.
	 */
	private final class setTitle {
		setTitle() {

		}

		@JavascriptInterface
		public void moduleClick(final String title) {
			new Handler(getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (!TextUtils.isEmpty(title)) {
						titleView.setText(title);
						if(mainWebView.getUrl().contains("/EducationInformation/shop/index.jhtml?token=")){
							searchButton2.setVisibility(View.VISIBLE);
							closeButton.setVisibility(View.VISIBLE);
						}else{
							searchButton2.setVisibility(View.GONE);
							closeButton.setVisibility(View.GONE);
						}
					}
				}
			});
		}
	}

	private final class openFlowerRoot {
		openFlowerRoot() {

		}

		@JavascriptInterface
		public void moduleClick() {

		}
	}

	/**
	 * A code of "0" opens OpenBussinessActivity with the order fields as extras. Any other code
	 * shows a notice dialog instead.
	 */
	private final class placingOrder {
		placingOrder() {

		}

		@JavascriptInterface
		public void moduleClick(final String productName, final String serviceId, final int payCount,
							final int giveAwayCount, final String payType, final String price, final String giveType,
							final String code) {
			new Handler(getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if ("0".equals(code)) {
						Intent intent = new Intent(activity, OpenBussinessActivity.class);
						intent.putExtra("productName", productName);
						intent.putExtra("serviceId", serviceId);
						intent.putExtra("payCount", payCount);
						intent.putExtra("giveAwayCount", giveAwayCount);
						intent.putExtra("payType", payType);
						intent.putExtra("price", price);
						intent.putExtra("giveType", giveType);
						startActivity(intent);
					} else {
						CommonUtils.createTwoButtonDialog(activity, ("")
								, "您已开通此业务的短信订购，暂无法参与此促销活动", null, false
								, true, false, "知道了", "");
					}
				}
			});
		}
	}

	private class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// A title contained in the page's own URL, such as a bare address, is not shown.
			if (!TextUtils.isEmpty(title) && !view.getUrl().contains(title)) {
				titleView.setText(title);
				if(view.getUrl().contains("/EducationInformation/shop/index.jhtml?token=")){
					searchButton2.setVisibility(View.VISIBLE);
					closeButton.setVisibility(View.VISIBLE);
				}else{
					searchButton2.setVisibility(View.GONE);
					closeButton.setVisibility(View.GONE);
				}
			}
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

	/**
	 * Decides between pushing a new WebView and letting the current one navigate.
	 */
	private class UrlLoadingWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A first visit to a URL pushes a WebView and returns true so the calling view stays
			// put. A URL already in history returns the default, and the calling view loads it in
			// place.
			if (!pageHistory.contains(url)) {
				Log.e("ShopPage", url + "&s&");
				loadSecondaryPage(url);
				pageHistory.add(url);
				// Search is hidden on every push; title callbacks may show it again for the shop
				// index.
				searchButton2.setVisibility(View.GONE);
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the wallet, started with code 101, calls refresh() in the top pushed
		// page.
		if (requestCode == 101 && mallWebView != null) {
			mallWebView.loadUrl("javascript: refresh()");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.error("tysc onDestroy");
		if (current == this) {
			current = null;
		}
		// Posts "PAY_BEI_DOU_SUCCESS1" with an empty payload on every destroy of this screen.
		EventBus.getInstance().post("PAY_BEI_DOU_SUCCESS1","");
	}
	@Override
	public void onResume() {
		super.onResume();
		// Relies on initIntentData having created mainWebView before the first resume.
		mainWebView.resumeTimers();
		mainWebView.onResume();
	}
}
