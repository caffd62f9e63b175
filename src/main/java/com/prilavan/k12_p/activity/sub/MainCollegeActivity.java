/*
 * Shows a web page in a WebView and links it to native actions. initIntentData reads the URL,
 * webType and isFromLogin extras, sets up the WebView, registers the bridge objects and loads the
 * page. Page script then calls moduleClick on those bridges to share, leave, close the screen, or
 * report a finished form as JSON. The complete bridge uses webType to decide which inherited
 * student or parentInfo fields to update, saves them through CommonUtils, and may fetch the
 * student's modules over Retrofit before opening MainActivity. File inputs store a WebView
 * callback, start a chooser with request code 1, and get their answer in onActivityResult. Failed
 * loads swap in a bundled error page until a chooser result has arrived.
 */
package com.prilavan.k12_p.activity.sub;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.aliyun.common.utils.ToastUtil;
import com.google.gson.Gson;
import com.mob.MobSDK;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.main.DetectActivity;
import com.prilavan.k12_p.activity.main.EmptyActivity;
import com.prilavan.k12_p.activity.main.FaceResultActivity;
import com.prilavan.k12_p.activity.main.MainActivity;
import com.prilavan.k12_p.activity.main.OpenBussinessActivity;
import com.prilavan.k12_p.api.AccountApi;
import com.prilavan.k12_p.bean.LoginStudentAndroidData;
import com.prilavan.k12_p.bean.ModifyPhoneBean;
import com.prilavan.k12_p.bean.ModuleBean;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.bean.StudentDataInfo;
import com.prilavan.k12_p.bean.UserInfoBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.dialog.ShareDialog2;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Also acts as the share listener for the two direct share bridges, which register this activity
 * with setPlatformActionListener.
 */
public class MainCollegeActivity extends BaseBussActivity implements PlatformActionListener {

    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Pending single-Uri upload callback from the legacy openFileChooser hooks; onActivityResult
     * clears it after delivering a value.
     */
    private ValueCallback<Uri> fileUploadCallback;
    /**
     * Pending multi-Uri callback from onShowFileChooser. handleFileChooserResult nulls it after
     * each delivery so the next chooser request can be accepted.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * File the camera apps were told to write to, chosen in openImageChooser before the chooser
     * starts. It is returned when the picker reports OK but hands back no content Uri.
     */
    private Uri cameraImageUri;
    private String url = "";

    private RelativeLayout titleLayout3;
    /**
     * From the intent extra of the same name; selects the title-bar mode in initIntentData, the
     * title handling in onReceivedTitle, and the branch taken by the complete bridge.
     */
    private String webType = "";
    /**
     * Only read by the perfectInfo branch of complete, which opens MainActivity before finishing
     * when this is true.
     */
    private boolean isFromLogin = false;
    /**
     * Starts true and is set to false in onActivityResult once any chooser result comes back.
     * Nothing here sets it back, so after that, load errors leave the failed page showing.
     */
    private boolean shouldShowErrorPage = true;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.main_college_webview);
        // Sets the inherited activity reference, which the bridges and the Retrofit callback use
        // as their Context.
        activity = this;

        setTitleVisible(true);
        setDataToastVisible(false);
    }

    /**
     * Built with the no-argument constructor, so it is bound to the thread that creates the
     * activity. Message what == 1 reloads the WebView with the bundled network-error page; any
     * other value is ignored.
     */
    private Handler errorHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                webView.loadUrl("file:///android_asset/error_network.html");
            }
        }
    };

    @Override
    public void initViews() {
        // Must run before initIntentData, which dereferences titleLayout3 and webView.
        super.initViews();

        titleLayout3 = findViewById(R.id.common_layoutTitle);
        webView = findViewById(R.id.my_web);
        progressBar = findViewById(R.id.web_view_process);
    }

    @Override
    public void initIntentData() {
        // url may be null when the extra is absent; it is passed unchanged to loadUrl at the end
        // of this method.
        url = getIntent().getStringExtra("URL");

        webType = getIntent().getStringExtra("webType");
        // A missing webType is null, and null.equals never matches, so it falls to the
        // hidden-title branch.
        if ("explain".equals(webType)) {
            titleLayout3.setVisibility(View.VISIBLE);
            titleCenterText.setText("\u4eba\u8138\u8bc6\u522b\u7684\u597d\u5904");
        } else if ("webTitle".equals(webType)) {
            titleLayout3.setVisibility(View.VISIBLE);
        } else {
            titleLayout3.setVisibility(View.GONE);
        }
        isFromLogin = getIntent().getBooleanExtra("isFromLogin", false);

        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page to reach the bridge objects registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources; the setting only
            // exists from API 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  //排布
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        webSettings.setMediaPlaybackRequiresUserGesture(false); //自动播放
        // Each object is exposed to page script under the given window name, so a page calls, for
        // example, shareTo.moduleClick(link, icon, title, content). These methods run on a WebView
        // background thread, not the UI thread.
        webView.addJavascriptInterface(new shareToWeixinCircle(), "shareToWeixinCircle");
        webView.addJavascriptInterface(new shareToWeixinFriend(), "shareToWeixinFriend");
        webView.addJavascriptInterface(new shareTo(), "shareTo");
        webView.addJavascriptInterface(new loginOutWithErr(), "loginOutWithErr");
        webView.addJavascriptInterface(new toGoodsDetails(), "toGoodsDetails");
        webView.addJavascriptInterface(new goBack(), "goBack");
        webView.addJavascriptInterface(new complete(), "complete");
        webView.addJavascriptInterface(new goMySale(), "");
        // Both clients must be set before loadUrl so that progress, title and error callbacks
        // cover the first load.
        webView.setWebViewClient(new ErrorWebViewClient());
        webView.setWebChromeClient(new ChromeClient());
        webView.loadUrl(url);
    }

    /**
     * 分享回调
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

        // Shown after a share that the listener reports as completed.
        ToastUtil.showToast(this, "");
    }

    /**
     * 分享错误回调
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // The same toast path is used for a failed share.
        ToastUtil.showToast(this, "");
    }

    /**
     * 分享取消回调
     */
    @Override
    public void onCancel(Platform platform, int i) {
        // Cancellation gets a toast as well; none of the three callbacks changes any activity
        // state.
        ToastUtil.showToast(this, "");
    }

    /**
     * 分享到微信朋友圈
     */
    private final class shareToWeixinCircle {

        @JavascriptInterface
        public void moduleClick(String link, String icon, String title, String content) {

            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            // The SDK is initialised again on every call, before the platform is looked up.
            MobSDK.init(MainCollegeActivity.this, "", "");
            Platform friends = ShareSDK.getPlatform(WechatMoments.NAME);
            //判断微信客户端是否可用
            if (friends.isClientValid()) {
                hashMap.put("AppId", "");
                hashMap.put("AppSecret", "");
                hashMap.put("Enable", "true");
                hashMap.put("BypassApproval", "fasle");
                //修改微信平台参数
                ShareSDK.setPlatformDevInfo(WechatMoments.NAME, hashMap);

                //常见的分享参数：
                Platform.ShareParams params = new Platform.ShareParams();
                // SHARE_WEBPAGE shares a link card: title, text and a network thumbnail taken from
                // icon, pointing at link.
                params .setShareType(Platform.SHARE_WEBPAGE);
                //标题
                params .setTitle(title);
                //文字
                params .setText(content);
                //图片数据
                params .setImageData(null);
                //网络图片
                params .setImageUrl(icon);
                //本地图片
                params .setImagePath("");
                //链接
                params .setUrl(link);
                //设置分享回调
                friends .setPlatformActionListener(MainCollegeActivity.this);
                //执行图文分享
                friends .share(params);

            } else {
                CommonUtils.showShortToast(MainCollegeActivity.this, "");
            }
        }
    }

    /**
     * 分享给微信好友
     */
    private final class shareToWeixinFriend {

        @JavascriptInterface
        public void moduleClick(String link, String icon, String title, String content) {
            HashMap<String, Object> hashMap = new HashMap<>();
            MobSDK.init(MainCollegeActivity.this, "", "");
            Platform friends = ShareSDK.getPlatform(Wechat.NAME);
            //判断微信客户端是否可用
            if (friends.isClientValid()) {
                hashMap.put("AppId", "");
                hashMap.put("AppSecret", "");
                hashMap.put("Enable", "true");
                hashMap.put("BypassApproval", "false");
                //修改微信平台参数
                ShareSDK.setPlatformDevInfo(Wechat.NAME, hashMap);
                //常见的分享参数：
                Platform.ShareParams params = new Platform.ShareParams();
                params.setShareType(Platform.SHARE_WEBPAGE);
                //标题
                params.setTitle(title);
                //文字
                params.setText(content);
                //图片数据
                params.setImageData(null);
                //网络图片
                params.setImageUrl(icon);
                //本地图片
                params.setImagePath("");
                //链接
                params.setUrl(link);
                //设置分享回调
                friends.setPlatformActionListener(MainCollegeActivity.this);
                //执行图文分享
                friends.share(params);
            } else {
                CommonUtils.showShortToast(MainCollegeActivity.this, "");
            }
        }
    }

    /**
     * 分享
     */
    private final class shareTo {

        @JavascriptInterface
        public void moduleClick(String link, String icon, String title, String content) {
            // Both objects are read fresh from CommonUtils storage rather than taken from the
            // inherited fields.
            StudentBean student = CommonUtils.getObject(MainCollegeActivity.this, StudentBean.class);
            ParentInfoBean parent = CommonUtils.getObject(MainCollegeActivity.this, ParentInfoBean.class);
            new ShareDialog2(MainCollegeActivity.this, link, title, content, icon, null, parent, student, 1)
                    .buildDialog().setCancelable(true).setCanceledOnTouchOutside(true).show();
        }
    }

    private final class loginOutWithErr {

        /**
         * Maps the page's error number to the type extra for EmptyActivity: 10010 gives 2, and any
         * other value, such as 500, gives 3.
         */
        @JavascriptInterface
        public void moduleClick(int errNum) {
            int type = 2;
            if (errNum == 10010) {
                type = 2;
            } else {
                type = 3;
            }
            Intent innt = new Intent(MainCollegeActivity.this, EmptyActivity.class);
            innt.putExtra("type", type);
            Bundle bd = new Bundle();
            // The Bundle is empty, so putExtras adds nothing beyond type.
            innt.putExtras(bd);
            // NEW_TASK starts EmptyActivity in a fresh task and EXCLUDE_FROM_RECENTS keeps that
            // task out of the recents list. This activity is not finished here.
            innt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(innt);
        }
    }

    private final class toGoodsDetails {

        @JavascriptInterface
        public void moduleClick(String goodsId) {
        }
    }

    private final class goBack {

        @JavascriptInterface
        public void moduleClick(String json) {
            // Closes the screen whatever json holds; the argument is ignored.
            finish();
        }
    }

    private final class complete {

        @JavascriptInterface
        public void moduleClick(String json) {

            // This branch ignores json. If the value read from CommonUtils.getString2 is empty it
            // starts DetectActivity, otherwise FaceResultActivity.
            if ("explain".equals(webType)) {  //人脸识别
                String signature_align = CommonUtils.getString2(activity, "", "");
                if (StringUtils.isEmpty(signature_align)) {
                    Intent intent = new Intent(activity, DetectActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, FaceResultActivity.class);
                    startActivity(intent);
                }
            } else {
                // Every other webType needs a payload, so null or empty json makes this a no-op.
                if (StringUtils.isEmpty(json)) {
                    return;
                }
                Gson gson = new Gson();
                if ("joinSchool".equals(webType)) {  //加入学校
                    StudentDataInfo studentData = gson.fromJson(json, StudentDataInfo.class);
                    // Gson returns null for input such as the JSON literal null, and that case
                    // returns without touching the stored student.
                    if (studentData == null) {
                        return;
                    }
                    // Overwrites the inherited student in place, one field at a time, and then
                    // saves the whole object.
                    student.setStudentName(studentData.getStudentName());
                    student.setStudentID(studentData.getStudentId());
                    student.setSex(Integer.valueOf(studentData.getSex()));
                    student.setBirthday(studentData.getBirthday());
                    student.setRelation(studentData.getRelation());
                    student.setFirsterRelation(studentData.getFirsterRelation());
                    student.setHeight(studentData.getHeight());
                    student.setWeight(studentData.getWeight());
                    student.setSchoolID(studentData.getSchoolId());
                    student.setSchoolName(studentData.getSchoolName());
                    student.setUnitID(studentData.getEduunitId());
                    student.setUnitName(studentData.getEduunitName());
                    student.setAddTime(studentData.getJoinDate());
                    student.setvPhotoPath(studentData.getPhotoPath());
                    student.setBirthdayDesc(studentData.getBirthdayDesc());
                    CommonUtils.putObject(activity, student);
                    // 添加最新数据
                    CommonUtils.putInt(activity, "CFG_LASTSTUID", studentData.getStudentId());
                    //标记已有孩子
                    CommonUtils.putBoolean(activity, "CFG_IS_HAVE_CHILD", true);
                    // Navigation is left to StudentInfoCallback; this bridge does not finish the
                    // activity itself.
                    loadStudentModules(studentData.getStudentId()); //获取模块
                } else if ("modifyPhone".equals(webType)) {  //修改手机号
                    ModifyPhoneBean modifyPhoneBean = gson.fromJson(json, ModifyPhoneBean.class);
                    if (modifyPhoneBean == null) {
                        return;
                    }
                    String phone = modifyPhoneBean.getPhone();
                    // Only the phone changes; every other parentInfo field keeps its current value
                    // before the object is saved again.
                    parentInfo.setPhone(phone);
                    CommonUtils.putObject(activity, parentInfo);
                } else if ("userInfo".equals(webType)) {  //用户信息
                    UserInfoBean userInfoBean = gson.fromJson(json, UserInfoBean.class);
                    if (userInfoBean == null) {
                        return;
                    }
                    String phone = userInfoBean.getPhone();
                    String photo = userInfoBean.getPhotoPath();
                    String nickName = userInfoBean.getNickName();
                    parentInfo.setPhone(phone);
                    // Phone, photo path and nick name are copied even when null, then the whole
                    // parent object is saved.
                    parentInfo.setPhotopath(photo);
                    parentInfo.setNickName(nickName);
                    CommonUtils.putObject(activity, parentInfo);
                } else if ("perfectInfo".equals(webType)) {  //完善资料
                    StudentDataInfo studentData = gson.fromJson(json, StudentDataInfo.class);
                    if (studentData == null) {
                        return;
                    }
                    // Copies the same fields as the joinSchool branch but does not touch
                    // CFG_LASTSTUID, CFG_IS_HAVE_CHILD or the module request.
                    student.setStudentName(studentData.getStudentName());
                    student.setStudentID(studentData.getStudentId());
                    student.setSex(Integer.valueOf(studentData.getSex()));
                    student.setBirthday(studentData.getBirthday());
                    student.setRelation(studentData.getRelation());
                    student.setFirsterRelation(studentData.getFirsterRelation());
                    student.setHeight(studentData.getHeight());
                    student.setWeight(studentData.getWeight());
                    student.setSchoolID(studentData.getSchoolId());
                    student.setSchoolName(studentData.getSchoolName());
                    student.setUnitID(studentData.getEduunitId());
                    student.setUnitName(studentData.getEduunitName());
                    student.setAddTime(studentData.getJoinDate());
                    student.setvPhotoPath(studentData.getPhotoPath());
                    student.setBirthdayDesc(studentData.getBirthdayDesc());
                    CommonUtils.putObject(activity, student);
                    // From a login flow the user goes on to MainActivity; otherwise finishing
                    // returns to whichever screen opened this one.
                    if (isFromLogin) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Sends an asynchronous selectStudents request; the reply is handled only in
     * StudentInfoCallback.
     */
    private void loadStudentModules(int studentId){
        Map<String, Object> params = new HashMap<>();
        // The id is sent as a string, so 42 becomes "42". parentId comes from the inherited
        // parentInfo.
        params.put("studentId", "" + studentId);
        params.put("parentId", parentInfo.getUsersid());
        AccountApi accountApi = apiClient.create(AccountApi.class);
        accountApi.selectStudents(params)
                .enqueue(new StudentInfoCallback());
    }

    private class StudentInfoCallback extends CommonCallBack<LoginStudentAndroidData> {
        @Override
        public void onresponse(Call<LoginStudentAndroidData> call, Response<LoginStudentAndroidData> response) {
            // A missing response or body only shows a toast and keeps the activity open.
            if (response == null || response.body() == null) {
                CommonUtils.showShortToast(activity, "");
                return;
            }
            LoginStudentAndroidData body = response.body();
            // 10000 stores the flags and navigates, 10002 does nothing, and every other code shows
            // a toast.
            switch (body.getRtnCode()) {
                case 10000:
                    if (body.getRtnData() != null && body.getRtnData().size() > 0) {

                        // 取第一个学生
                        StudentBean mStudent = body.getRtnData().get(0);

                        if (body.getAttUserIds() != null) {
                            mStudent.setAttUserIds(body.getAttUserIds());
                        }

                        boolean isOpenBusiness = false;
                        boolean isOpenAttent = false;
                        boolean isOpenChildWindow = false;

                        // Each flag stays false unless a module with its id is enabled. When an id
                        // occurs more than once, the last entry wins. For example, modules {404
                        // enabled 1, 411 enabled 0} give business true, attent false and
                        // child-window false.
                        if (null != mStudent.getModules() && !mStudent.getModules().isEmpty()) {
                            for (ModuleBean moduleBean : mStudent.getModules()) {
                                if (moduleBean.getModuleid() == 404) { //开放商友商城
                                    isOpenBusiness = (moduleBean.getIsEnable() == 1);
                                }
                                if (moduleBean.getModuleid() == 408) { //关注老师
                                    isOpenAttent = (moduleBean.getIsEnable() == 1);
                                }
                                if (moduleBean.getModuleid() == 411) { //儿童之窗
                                    isOpenChildWindow = (moduleBean.getIsEnable() == 1);
                                }
                            }
                        }
                        // These three writes only happen when the list is non-empty. An empty list
                        // leaves the earlier stored values in place, yet still goes on to
                        // MainActivity.
                        CommonUtils.putBoolean(activity, "CFG_IS_OPEN_BUSINESS", isOpenBusiness);
                        CommonUtils.putBoolean(activity, "CFG_IS_OPEN_ATTENT", isOpenAttent);
                        CommonUtils.putBoolean(activity, "CFG_IS_OPEN_CHILDWINDOW", isOpenChildWindow);
                    }
                    CommonUtils.putBoolean(activity, "is_from_open", false); //是否从开放类型获取

                    Intent intent = new Intent(activity, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 10002:
                    break;
                default:
                    CommonUtils.showShortToast(activity, "");
                    break;
            }
        }

        @Override
        public void onfailure(Call<LoginStudentAndroidData> call, Throwable throwable) {
            // A network failure shows a toast and closes this screen.
            CommonUtils.showShortToast(activity, "");
            finish();
        }
    }

    private final class goMySale {

        @JavascriptInterface
        public void moduleClick(String json) {
            // WebView methods have to be called on the UI thread, and bridge methods do not run
            // there, so the script evaluation is posted.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Evaluates the script text closeIsOpen and discards whatever value it
                    // returns.
                    webView.evaluateJavascript("closeIsOpen", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            });
            // Started right away from the bridge thread, without waiting for the posted script to
            // run.
            Intent intent = new Intent(activity, OpenBussinessActivity.class);
            startActivity(intent);
        }
    }


    private class ChromeClient extends WebChromeClient{

        /**
         * Returning true means the app now owns filePathCallback and must call onReceiveValue
         * exactly once. handleFileChooserResult does this and then clears the field.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            MainCollegeActivity.this.filePathCallback = filePathCallback;
            openImageChooser();
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            fileUploadCallback = uploadMsg;
            openImageChooser();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            fileUploadCallback = uploadMsg;
            openImageChooser();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            fileUploadCallback = uploadMsg;
            openImageChooser();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden once progress reaches 100, and nothing here makes it visible
            // again.
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            // Only webTitle pages put their document title in the bar; explain keeps its fixed
            // text and other types hide the bar.
            if ("webTitle".equals(webType)) {
                titleCenterText.setText(title);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alert, prompt and confirm all defer to the default WebChromeClient handling.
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

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        // Only chooser requests using code 1 that still have a pending multi-Uri callback are
        // handled here.
        if (requestCode != 1 || filePathCallback == null) return;

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            // Camera apps that write to EXTRA_OUTPUT usually return no data Intent, so the camera
            // file is used.
            if (data == null) {
                results = new Uri[]{cameraImageUri};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Multiple picks arrive as ClipData and fill one Uri per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                }
                // When a data string is present it replaces any ClipData array with that single
                // Uri.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        if (results != null) {
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else {
            // If nothing was found, OK still reports the camera file and any other result reports
            // null. Cancelling, for example, delivers null, which ends the page's pending upload.
            Uri[] results2 = resultCode == Activity.RESULT_OK ? new Uri[]{cameraImageUri} : null;
            filePathCallback.onReceiveValue(results2);
            filePathCallback = null;
        }
    }

    private void openImageChooser() {
        // Captures go to a MyApp folder under the shared Pictures directory, which is created on
        // first use.
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        // The name comes from the current millisecond time, so 123 gives IMG_123.jpg.
        File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        cameraImageUri = Uri.fromFile(file);

        List<Intent> cameraIntents = new ArrayList<>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // Each camera activity gets its own explicit copy of the capture intent pointing at
        // cameraImageUri, so the chooser can list each one.
        for(ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            cameraIntents.add(intent);
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
        // Pass the camera intents to the chooser
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        // Request code 1 is the value that onActivityResult and handleFileChooserResult filter on.
        startActivityForResult(chooserIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and results that arrive when no upload callback is pending.
        if (requestCode != 1 || (fileUploadCallback == null && filePathCallback == null)) return;

        Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
        // From this point on, onReceivedError no longer loads the error page.
        shouldShowErrorPage = false;
        // The multi-Uri callback takes priority whenever both are set.
        if(filePathCallback != null) {
            handleFileChooserResult(requestCode, resultCode, data);
        } else if(fileUploadCallback != null) {
            Log.e("result", "" + result);
            if (result == null) {
                // Without a content Uri, OK hands back the camera file and cancel hands back null.
                // In both cases the callback is cleared so a later upload can register.
                fileUploadCallback.onReceiveValue(resultCode == Activity.RESULT_OK ? cameraImageUri : null);
                fileUploadCallback = null;
                Log.e("imageUri", "" + cameraImageUri);
            } else {
                fileUploadCallback.onReceiveValue(result);
                fileUploadCallback = null;
            }
        }
    }

    private class ErrorWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String loadUrl) {
            // The default returns false, so the WebView follows every link itself.
            return super.shouldOverrideUrlLoading(webView, loadUrl);

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This is the WebResourceRequest form of the callback, which the WebView calls only
            // from API 23.
            super.onReceivedError(view, request, error);
            if (shouldShowErrorPage) {
                // The reload goes through errorHandler as a separate message rather than calling
                // loadUrl inside this callback.
                Message message = new Message();
                message.what = 1;
                errorHandler.sendMessage(message);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history; only when there is no history does the
        // activity's own back handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
