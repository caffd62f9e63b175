/*
 * Hosts a general web page under the app's title bar, loading the intent's "URL" extra with
 * MainApplication.blueMac appended as watchId. Each finished page's title decides what the
 * right-hand title button does, switching between a help link and a growth-record link built from
 * loginToken and the student data. JavaScript bridges let the page store a new student photo path
 * or jump to MyHeathActivity. File inputs on the page open a chooser offering camera apps and the
 * image gallery. The pending WebView callback is kept in a field and answered in onActivityResult
 * under request code 1.
 */
package com.prilavan.k12_p.activity.sub.club;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.common.MainApplication;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.TokenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用的WebView
 */
public class CommonWebViewActivity extends BaseBussActivity {

	private WebView webView;

	private ProgressBar progressBar;

	private String url = null;

	@Override
	public void initLayout() {
		super.initLayout();

		setContentView(R.layout.club_webview);

		activity = this;

		setTitleVisible(true);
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

		intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("URL");
			// Type 1 shows the "成长记录" (growth record) button from the start instead of waiting for
			// a page title; any other value, including the default 0, leaves the button to
			// onPageFinished.
			int type = intent.getIntExtra("type",0);
			if(type == 1){
				titleRightText.setText("成长记录");
				titleRightText.setVisibility(View.VISIBLE);
				titleRightText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Example: school 10, user 20, student 30 gives sys_id=10_20_3_30; the
						// whole query string goes through TokenUtil.encrypt before being sent as
						// token, and onPageFinished builds the same link.
						String params = "sys_token="+loginToken
								+"&sys_id="+student.getSchoolID()+"_"+parentInfo.getUsersid()+"_3_"+student.getStudentID();
						String encryParam = TokenUtil.encrypt(params);
						webView.loadUrl(Constants.DEBUG_URL +
								"zxx-lbt-client-server/mobilegrow/toGroupListIndex.do?token="+encryParam
								+"&watchId="+MainApplication.blueMac);
					}
				});
			}
		}

		// 获取webview的设置
		WebSettings settings = webView.getSettings();

		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);

		// Guarded because setMixedContentMode exists only from API 21.
		if (Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		settings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		settings.setDefaultTextEncodingName("utf-8");

		settings.setAppCacheEnabled(true);
		// -1 is WebSettings.LOAD_DEFAULT.
		settings.setCacheMode(-1);

		webView.addJavascriptInterface(new ReturnHomeBridge(), "returnHome");
		webView.addJavascriptInterface(new studentPhotoChanged(), "studentPhotoChanged");
		webView.addJavascriptInterface(new goWatch(), "goWatch");
		webView.setWebViewClient(new TitleViewClient());
		webView.setWebChromeClient(new FileChooserChromeClient());

		// The suffix starts with '&', so url is expected to already carry a query string, e.g.
		// "...?id=1" becomes "...?id=1&watchId=" followed by blueMac.
		webView.loadUrl(url + "&watchId=" + MainApplication.blueMac);

	}

	@Override
	public void bindListeners() {
		super.bindListeners();

		// Title-bar back steps through the page history first and closes the screen only when
		// there is nothing left to go back to.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()){
					webView.goBack();
				} else {
					finish();
					closePageTransition();
				}
			}
		});
	}

	/**
	 * Js调用本地方法的接口
	 */
	private final class ReturnHomeBridge {
	}

	private final class studentPhotoChanged {

		@JavascriptInterface
		public void moduleClick(String path) {
			// Updates the in-memory student and hands it to CommonUtils.putObject; the path string
			// from the page is used as given.
			student.setvPhotoPath(path);
			CommonUtils.putObject(activity,student);
		}
	}

	private final class goWatch {

		@JavascriptInterface
		public void moduleClick(String taskID) {
			// When turnWay is 2, blueMac is cleared and any running MyHeathActivity instance is
			// finished before a new one starts; turnWay is then set to 1 either way.
			if (MainApplication.turnWay ==2){
				MainApplication.blueMac = "";
				if (MyHeathActivity.instance != null) {
					MyHeathActivity.instance.finish();
				}
			}
			Intent intent = new Intent();
			// taskID goes in as a String extra under "type", so the receiver has to read it as a
			// String.
			intent.putExtra("type", taskID);
			intent.setClass(activity, MyHeathActivity.class);

			intent.putExtra("flag", 2);

			MainApplication.turnWay = 1;

			startActivity(intent);
			openPageTransition();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back with page history is consumed here; every other case goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;// 已经处理了
		}
		return super.onKeyDown(keyCode, event);
	}

	private class TitleViewClient extends WebViewClient {


		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
		@Override
		public void onPageFinished(WebView view, String url) {

			// The title button is reconfigured after every finished load. An empty title leaves it
			// unchanged, and a title matching none of the three cases keeps whatever state the
			// previous page left.
			String title = view.getTitle();
			if(!TextUtils.isEmpty(title)){
				titleCenterText.setText(title);
				if("成长曲线".equals(title) || "成长记录".equals(title)){
					titleRightText.setText("帮助");
					titleRightText.setVisibility(View.VISIBLE);
					titleRightText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Help hides its own button right after starting the help load; when
							// that page finishes with the title "帮助" (help), the button stays
							// hidden.
							webView.loadUrl(Constants.DEBUG_URL
									+ "zxx-lbt-client-server/mobilegrow/toGrowRecordHelp.do");
							titleRightText.setVisibility(View.GONE);
						}
					});
				}else if("成长档案".equals(title)){
					titleRightText.setText("成长记录");
					titleRightText.setVisibility(View.VISIBLE);
					titleRightText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String params = "sys_token="+loginToken
									+"&sys_id="+student.getSchoolID()+"_"+parentInfo.getUsersid()+"_3_"+student.getStudentID();
							String encryParam = TokenUtil.encrypt(params);
							webView.loadUrl(Constants.DEBUG_URL +
									"zxx-lbt-client-server/mobilegrow/toGroupListIndex.do?token="+encryParam
									+"&watchId="+MainApplication.blueMac);
						}
					});
				}else if("帮助".equals(title)){
					titleRightText.setVisibility(View.GONE);
				}
			}
		}

	}

	private class FileChooserChromeClient extends WebChromeClient {

		@Override
		@SuppressWarnings("deprecation")
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,WebChromeClient.FileChooserParams fileChooserParams)
		{
			// Used on API 21+. The callback is stored so onActivityResult can answer it, and
			// returning true tells WebView that the chooser is handled and that it must wait for
			// onReceiveValue.
			CommonWebViewActivity.this.filePathCallback = filePathCallback;
			openImageChooser();

			return true;
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			CommonWebViewActivity.this.fileCallback = uploadMsg;
			openImageChooser();
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			CommonWebViewActivity.this.fileCallback = uploadMsg;
			openImageChooser();
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
			CommonWebViewActivity.this.fileCallback = uploadMsg;
			openImageChooser();
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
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

	/**
	 * Each callback is set to null right after onReceiveValue, so a given file request is answered
	 * once.
	 */
	private ValueCallback<Uri> fileCallback;
	private ValueCallback<Uri[]> filePathCallback;
	/**
	 * Target file for a camera capture, replaced each time openImageChooser runs; it becomes the
	 * result when the chooser returns OK without a data URI.
	 */
	private Uri imageUri;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void handleFileChooserResult(int requestCode, int resultCode, Intent intent)
	{
		// Only request code 1, the chooser started by openImageChooser, is handled.
		if (requestCode != 1 || filePathCallback == null)
			return;

		Uri[] results = null;
		if (resultCode == RESULT_OK)
		{
			// A camera app writing to EXTRA_OUTPUT may return no intent, so the prepared imageUri
			// is taken as the photo.
			if (intent == null)
			{
				results = new Uri[]{imageUri};  //capture new photo
			}
			else
			{
				String dataString = intent.getDataString(); //choose file
				ClipData clipData = intent.getClipData();
				if (clipData != null)
				{
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++)
					{
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}

				// When both are present, a single data URI overrides the ClipData list, e.g. one
				// picked image gives a one-element array.
				if (dataString != null)
					results = new Uri[]{Uri.parse(dataString)};
			}
		}

		if (results != null)
		{
			filePathCallback.onReceiveValue(results);
			filePathCallback = null;
		}
		else
		{
			// OK with no URIs falls back to imageUri, while a cancel sends null; either way the
			// page's request is answered and the field cleared.
			results = resultCode == RESULT_OK ? new Uri[]{imageUri} : null; //capture new photo
			filePathCallback.onReceiveValue(results);
			filePathCallback = null;
		}
	}

	private void openImageChooser()
	{
		// The capture target goes in Pictures/MyApp on shared storage, created if absent, under a
		// name of the form IMG_<current millis>.jpg.
		File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
		if (!imageStorageDir.exists())
		{
			imageStorageDir.mkdirs();
		}
		File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
		imageUri = Uri.fromFile(file);

		final List<Intent> cameraIntents = new ArrayList<Intent>();
		final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		PackageManager packageManager = getPackageManager();
		// Builds one explicit capture intent per installed camera app, each told to write to
		// imageUri, so whichever app is picked saves to the same file.
		List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
		for(ResolveInfo res : listCam)
		{
			String packageName = res.activityInfo.packageName;
			Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			cameraIntents.add(intent);
		}

		final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
		galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
		galleryIntent.setType("image/*");

		// The gallery picker is the chooser's main intent, and the camera intents are added as
		// extra choices through EXTRA_INITIAL_INTENTS.
		Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
		startActivityForResult(chooserIntent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);

		// Ignores other request codes, and any result that arrives with no callback pending.
		if (requestCode != 1 || (fileCallback == null && filePathCallback == null))
			return;

		// Null for a cancel or a missing intent, and also when the returned intent carries no data
		// URI.
		Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

		// The array callback takes priority and gets its own parsing, including multi-select
		// through ClipData.
		if (filePathCallback != null)
		{
			handleFileChooserResult(requestCode, resultCode, intent);
			return;
		}

		if (fileCallback == null)
			return;

		Log.e("result", "" + result);

		// With no URI, OK is treated as a camera capture and imageUri is sent; otherwise null
		// answers the cancelled request.
		if (result == null)
		{
			fileCallback.onReceiveValue(resultCode == RESULT_OK ? imageUri : null);
			fileCallback = null;
			Log.e("imageUri", "" + imageUri);
		}
		else {
			fileCallback.onReceiveValue(result);
			fileCallback = null;
		}
	}
}
