/*
 * Runs the parent settings screen. It shows the masked phone number, the WeChat binding state kept
 * in shared preferences and the app version, and sends each row tap to a web page, WeChat bind or
 * unbind, an update check, or logout. Binding is a chain: ShareSDK authorizes WeChat and its
 * listener writes the unionid and nickname to preferences. It then posts a message to
 * WechatLoginHandler, which sends them to the server, and WechatBindCallback flips the switch or
 * wipes the stored values. wxBound, those two preference keys and the two progress HUDs are shared
 * by all these paths. Logout clears push registration, image caches, preferences and services
 * before returning to the login screen.
 */
package com.prilavan.k12_p.activity.sub.lbt;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.service.DownloadService;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.mob.MobSDK;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseActivity;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.sub.MainCollegeActivity;
import com.prilavan.k12_p.activity.sub.club.UserWebActivity;
import com.prilavan.k12_p.api.AccountApi;
import com.prilavan.k12_p.api.ApiService;
import com.prilavan.k12_p.bean.AppData;
import com.prilavan.k12_p.bean.VersionUpdateAndroidData;
import com.prilavan.k12_p.bean.VersionUpdateBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.common.Update;
import com.prilavan.k12_p.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.prilavan.k12_p.db.UploadRecordDao;
import com.prilavan.k12_p.login.LoginActivity;
import com.prilavan.k12_p.service.TaskService;
import com.prilavan.k12_p.util.AppUtil;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.NetworkUtils;
import com.prilavan.k12_p.util.PrefUtil;
import com.prilavan.k12_p.util.StringUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 应用配置界面
 */

public class ConfigActivity extends BaseBussActivity implements TagAliasCallback {


    /**
     * Shared update helper; VersionCheckCallback hands it the server's version record to offer or
     * perform the update.
     */
    private Update updater = Update.getInstance();
    private RelativeLayout modifyPhoneLayout;
    private RelativeLayout wxBindLayout;
    private RelativeLayout userProtocolLayout;//用户协议
    private RelativeLayout privacyClauseLayout;//隐私协议
    private RelativeLayout childCareStateLayout;//儿童信息隐私保护声明
    private RelativeLayout updateLayout;
    private Button reloadButton;
    private TextView phoneText;
    private TextView wxBindText;
    private TextView updateVersionText;
    private ImageView wxSwitchImage;
    private Dialog forceUpdateDialog;
    private Dialog uploadConfirmDialog;
    private Dialog logoutDialog;
    /**
     * Created in initIntentData. A Handler built with no Looper argument binds to the constructing
     * thread's looper, so bind results forwarded by the WeChat listener are handled on that
     * thread, where the views can be touched.
     */
    private WechatLoginHandler wechatHandler;
    // 是否绑定了微信
    private boolean wxBound = false;
    /**
     * Shown by the unbind confirmation and the update row; WechatUnbindCallback and
     * VersionCheckCallback dismiss it on both response and failure.
     */
    private KProgressHUD loadingHud;
    /**
     * Covers the whole bind flow, from bindWechat until WechatLoginHandler (cases 2 and 3),
     * WechatBindCallback, or the missing-client check dismisses it.
     */
    private KProgressHUD bindingHud;
    private Dialog unbindDialog;
    /**
     * Starts as "" but initIntentData overwrites it with the intent extra, which is null when
     * absent; the modify-phone URL maps null back to "".
     */
    private String nickName = "";
    // 微信登录的Platform类
    private Platform wechatPlatform;
    /**
     * Queried by logout for unfinished uploads of the current student, and used to delete them.
     */
    private UploadRecordDao uploadRecordDao;

    @Override
    public void initLayout() {
        super.initLayout();

        setContentView(R.layout.sub_config);
        // The shared activity field is set here, before the other init steps and the callbacks
        // that pass it as their Context.
        activity = this;
        setTitleVisible(true);
        setDataToastVisible(false);
    }

    @Override
    public void initIntentData() {
        // The views used below (phoneText, wxSwitchImage, wxBindText, updateVersionText) must
        // already be assigned by initViews.
        super.initIntentData();

        titleCenterText.setText("设置");
        // 昵称传过来的
        nickName = getIntent().getStringExtra("nickName");
        // Must exist before bindWechat runs, because the ShareSDK listener posts into it.
        wechatHandler = new WechatLoginHandler();

        bindingHud = CommonUtils.createProgressHud(activity, "正在绑定请稍后...");

        String phone = parentInfo.getPhone();
        if (!StringUtils.isEmpty(phone)) {
            // 处理手机号码
            String phone2 = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            phoneText.setText(phone2);
        }

        // 微信授权状态
        String wxUnionId = CommonUtils.getString(activity, "wechat_thirdparty", "");
        // 微信绑定账号的昵称
        String wxNickName = CommonUtils.getString(activity, "wechat_nickname", "");
        // Binding state comes only from whether a unionid is stored locally; a stored unionid with
        // an empty nickname shows "微信授权 （）".
        if (StringUtils.isEmpty(wxUnionId)) {
            wxSwitchImage.setImageResource(R.drawable.btn_switch_off);
            wxBound = false;
        } else {
            wxSwitchImage.setImageResource(R.drawable.btn_switch_on);
            wxBound = true;
            // 微信授权（用户名）
            wxBindText.setText("微信授权 （" + wxNickName + "）");
        }

        String versionText = AppUtil.getVersionName(activity);
        updateVersionText.setText(versionText);

        loadingHud = CommonUtils.createProgressHud(this, "请稍候...");

        // One DAO per screen, used only by logout.
        uploadRecordDao = new UploadRecordDao(activity);
    }

    @Override
    public void initViews() {
        super.initViews();

        loadUserInfo();

        // These lookups fill the fields that initIntentData, bindListeners and onResume later
        // dereference.
        modifyPhoneLayout = (RelativeLayout) findViewById(R.id.modify_phone_rl);
        phoneText = (TextView) findViewById(R.id.modify_phone_tv);
        wxBindLayout = (RelativeLayout) findViewById(R.id.wx_bing_rl);
        wxBindText = (TextView) findViewById(R.id.wx_bing_tv);
        wxSwitchImage = (ImageView) findViewById(R.id.sub_config_iv_switch_wechat);
        userProtocolLayout = findViewById(R.id.sub_config_rl_user_protocol);
        privacyClauseLayout = findViewById(R.id.sub_config_rl_privacy_clause);
        childCareStateLayout = findViewById(R.id.sub_config_rl_child_care_state);
        updateLayout = (RelativeLayout) findViewById(R.id.sub_config_rl_update);
        updateVersionText = (TextView) findViewById(R.id.sub_config_tv_update);
        reloadButton = (Button) findViewById(R.id.sub_config_btn_reload);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        // All seven rows share one listener, which dispatches on the view id.
        modifyPhoneLayout.setOnClickListener(itemClickListener);
        wxBindLayout.setOnClickListener(itemClickListener);
        userProtocolLayout.setOnClickListener(itemClickListener);
        privacyClauseLayout.setOnClickListener(itemClickListener);
        childCareStateLayout.setOnClickListener(itemClickListener);
        updateLayout.setOnClickListener(itemClickListener);
        reloadButton.setOnClickListener(itemClickListener);
    }

    @Override
    public void onResume() {
        // Re-applies the same masking as initIntentData, so a phone number changed in parentInfo
        // while this screen was hidden is shown when it returns.
        super.onResume();

        // 重新显示手机号码
        String phone = parentInfo.getPhone();
        if (!StringUtils.isEmpty(phone)) {
            // 处理手机号码
            String phone2 = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            phoneText.setText(phone2);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        // Only a placeholder; the modify-phone case replaces it with a fresh Intent on every
        // click.
        Intent modifyPhoneIntent = new Intent();

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.modify_phone_rl://修改手机号
                    // sys_id joins school, user, a fixed 3 and student with underscores, e.g.
                    // school 5, user 7, student 9 gives "5_7_3_9". The whole token is URL-encoded
                    // with the single-argument URLEncoder.encode, while phone and userId go into
                    // the URL as they are.
                    String token = "sys_token=" + loginToken
                            + "&sys_id=" + student.getSchoolID() + "_" + parentInfo.getUsersid() + "_3_" + student.getStudentID();
                    // nickName comes straight from the intent extra. When the extra is absent the
                    // URL carries an empty nickname.
                    String modifyPhoneUrl = Constants.DEBUG_URL_WEB + "pages/user/modifyTel?token=" + URLEncoder.encode(token)
                            + "&phone=" + parentInfo.getPhone() + "&userId=" + parentInfo.getUsersid() + "&nickName=" + URLEncoder.encode(nickName == null ? "" : nickName);
                    // 跳转到修改手机号码页面
                    modifyPhoneIntent = new Intent(activity, MainCollegeActivity.class);
                    modifyPhoneIntent.putExtra("URL", modifyPhoneUrl);
                    modifyPhoneIntent.putExtra("webType", "modifyPhone");
                    // Started for a result with request code 200, with the same page transition as
                    // the other web rows.
                    startActivityForResult(modifyPhoneIntent, 200);

                    openPageTransition();
                    break;
                case R.id.wx_bing_rl:
                    // The row acts as a toggle: when bound it asks for confirmation before
                    // unbinding; otherwise it starts WeChat authorization at once.
                    if (wxBound) {
                        // 弹出确认解除绑定微信账号的对话框
                        unbindDialog = CommonUtils.showDialog(activity, null, "确认要解除绑定的微信账号？",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The dialog is closed before the HUD is shown; the HUD
                                        // stays up until WechatUnbindCallback gets a response or a
                                        // failure.
                                        unbindDialog.dismiss();
                                        // 显示加载动画
                                        loadingHud.show();
                                        // 解除绑定
                                        unbindWechat();
                                    }
                                },
                                true, false, false, null, null);
                    } else {
                        // 绑定微信账号
                        bindWechat();
                    }
                    break;
                case R.id.sub_config_rl_privacy_clause://隐私条款
                    // The three legal rows open the same web activity and differ only in the
                    // webType and title extras.
                    Intent privacyWebIntent = new Intent();
                    privacyWebIntent.setClass(activity, UserWebActivity.class);
                    privacyWebIntent.putExtra("webType", "privacy");
                    privacyWebIntent.putExtra("title", "隐私政策");
                    startActivity(privacyWebIntent);
                    openPageTransition();
                    break;
                case R.id.sub_config_rl_user_protocol://用户协议
                    Intent userProtocolIntent = new Intent();
                    userProtocolIntent.setClass(activity, UserWebActivity.class);
                    userProtocolIntent.putExtra("webType", "userAgree");
                    userProtocolIntent.putExtra("title", "用户协议");
                    startActivity(userProtocolIntent);

                    openPageTransition();
                    break;
                case R.id.sub_config_rl_child_care_state://儿童信息隐私保护声明
                    Intent childCareIntent = new Intent();
                    childCareIntent.setClass(activity, UserWebActivity.class);
                    childCareIntent.putExtra("webType", "childPrivacy");
                    childCareIntent.putExtra("title", "儿童信息隐私保护声明");
                    startActivity(childCareIntent);

                    openPageTransition();
                    break;

                case R.id.sub_config_rl_update:
                    // The HUD is shown before the asynchronous request; VersionCheckCallback
                    // dismisses it on every path.
                    loadingHud.show();
                    // 检查更新
                    checkUpdate();
                    break;
                case R.id.sub_config_btn_reload:
                    // 退出登录
                    logout();
                    break;
            }
        }
    };

    private void bindWechat() {
        // The HUD goes up first so the user sees progress while the SDK initializes and the client
        // check runs.
        bindingHud.show();

        // SDK initialization and WeChat developer info are registered on every bind attempt,
        // before the platform object is fetched.
        MobSDK.init(activity, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("AppId", "YOUR_WECHAT_APP_ID");
        hashMap.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
        hashMap.put("Enable", "true");
        hashMap.put("BypassApproval", true);
        ShareSDK.setPlatformDevInfo(Wechat.NAME, hashMap);
        wechatPlatform = ShareSDK.getPlatform(Wechat.NAME);
        // With no WeChat client installed the flow stops here, and the HUD is dismissed so it is
        // not left on screen.
        if (!wechatPlatform.isClientValid()) {
            CommonUtils.showToast(activity, "您还未安装微信客户端");
            bindingHud.dismiss();
        } else {
            wechatPlatform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    // 获取到用户基本资料
                    String thirdparty = platform.getDb().get("unionid");
                    String nickname = platform.getDb().getUserName();
                    // 存在本地
                    CommonUtils.putString(activity, "wechat_thirdparty", thirdparty);
                    CommonUtils.putString(activity, "wechat_nickname", nickname);

                    // Completion, error and cancel map to messages 1, 2 and 3, so all view work
                    // happens in WechatLoginHandler rather than in the SDK callback.
                    wechatHandler.sendEmptyMessage(1);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    // 出错以后提示出错信息
                    wechatHandler.sendEmptyMessage(2);
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    // 通知handler提示取消登录动作信息
                    wechatHandler.sendEmptyMessage(3);
                }
            });
            wechatPlatform.SSOSetting(false);
            // 授权并获取用户资料
            wechatPlatform.showUser(null);
        }
    }

    /**
     * Message 1 reads back the values the listener just stored and posts the bind request, leaving
     * bindingHud up for WechatBindCallback to close. Messages 2 and 3 close the HUD with a toast,
     * and any other value is ignored.
     */
    public class WechatLoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // 处理登录成功动作
                    // 请求服务器保存绑定关系

                    // 微信授权状态
                    String wxUnionId = CommonUtils.getString(activity, "wechat_thirdparty", "");
                    // 微信绑定账号的昵称
                    String wxNickName = CommonUtils.getString(activity, "wechat_nickname", "");

                    // 请求参数
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("phone", parentInfo.getPhone());
                    params.put("nickname", wxNickName);
                    params.put("thirdparty", wxUnionId);

                    // The nickname travels with the callback so the label can show it once the
                    // server accepts the binding.
                    apiClient.create(ApiService.class).bindThirdParty(params).enqueue(new WechatBindCallback(wxNickName));
                    break;
                case 2:
                    bindingHud.dismiss();
                    CommonUtils.showToast(activity, "微信登录错误，请重试");
                    break;

                case 3:
                    bindingHud.dismiss();
                    CommonUtils.showToast(activity, "已取消微信登录");
                    break;
            }
        }
    }

    /**
     * 微信绑定回调类
     */
    private class WechatBindCallback extends CommonCallBack<AppData> {

        private String nickname;

        public WechatBindCallback(String nickname) {
            this.nickname = nickname;
        }

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            // The HUD is dismissed first on every outcome; a null response or body then ends
            // silently, leaving the switch and stored values as they were.
            bindingHud.dismiss();

            if (response != null && response.body() != null) {
                AppData responseData = response.body();
                if (responseData != null) {
                    // Only code 10000 counts as success. Any other code clears both stored WeChat
                    // values, so a later reopen shows unbound, matching the switch, which was
                    // never turned on.
                    if (responseData.getRtnCode() == 10000) {
                        CommonUtils.showToast(activity, "绑定成功");
                        // 按钮改为已绑定
                        wxSwitchImage.setImageResource(R.drawable.btn_switch_on);
                        wxBound = true;
                        wxBindText.setText("微信授权 （" + nickname + "）");
                    } else {
                        // 清空微信登录信息
                        CommonUtils.putString(activity, "wechat_thirdparty", "");
                        CommonUtils.putString(activity, "wechat_nickname", "");

                        String errorMessage;
                        // Falls back to a fixed message when the server gives no result text.
                        if (StringUtils.isEmpty(responseData.getResult())) {
                            errorMessage = "请求失败!";
                        } else {
                            errorMessage = responseData.getResult();
                        }
                        CommonUtils.showToast(activity, errorMessage);
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            // A network or parse failure also wipes the unconfirmed unionid and nickname saved by
            // the authorization listener.
            bindingHud.dismiss();

            // 清空微信登录信息
            CommonUtils.putString(activity, "wechat_thirdparty", "");
            CommonUtils.putString(activity, "wechat_nickname", "");

            CommonUtils.showToast(activity, "请求失败");
        }
    }

    /**
     * 解除微信绑定
     */
    public void unbindWechat() {
        // 3rdpartyId
        String thirdpartyId = CommonUtils.getString(activity, "wechat_thirdparty", "");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("thirdparty", thirdpartyId);
        apiClient.create(ApiService.class).unbindThirdParty(params).enqueue(new WechatUnbindCallback());
    }

    /**
     * 微信解绑回调类
     */
    private class WechatUnbindCallback extends CommonCallBack<AppData> {

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            // On success, code 10000, the local values, switch, label and wxBound are all reset
            // together; any other code leaves the screen bound and shows the server's text or a
            // fallback.
            loadingHud.dismiss();

            if (response != null && response.body() != null) {
                AppData responseData = response.body();
                if (responseData != null) {
                    if (responseData.getRtnCode() == 10000) {
                        CommonUtils.showToast(activity, "解绑成功");
                        // 清空微信登录信息
                        CommonUtils.putString(activity, "wechat_thirdparty", "");
                        CommonUtils.putString(activity, "wechat_nickname", "");
                        // 按钮改为未绑定
                        wxSwitchImage.setImageResource(R.drawable.btn_switch_off);
                        wxBound = false;
                        wxBindText.setText("微信授权");
                        // 清除授权信息
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("AppId", "YOUR_WECHAT_APP_ID");
                        hashMap.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
                        hashMap.put("Enable", "true");
                        hashMap.put("BypassApproval", true);
                        ShareSDK.setPlatformDevInfo(Wechat.NAME, hashMap);
                        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                        plat.removeAccount(true);

                    } else {
                        String errorMessage;
                        if (StringUtils.isEmpty(responseData.getResult())) {
                            errorMessage = "请求失败";
                        } else {
                            errorMessage = responseData.getResult();
                        }
                        CommonUtils.showToast(activity, errorMessage);
                    }
                }
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            // On failure only the HUD and a toast change; the binding stays as shown.
            loadingHud.dismiss();

            CommonUtils.showToast(activity, "请求失败");
        }
    }


    private void checkUpdate() {
        Map<String, Object> params = new HashMap<>();
        params.put("appFlag", "36");
        // The current versionCode is sent as a string next to a fixed app flag; the server replies
        // with what is newer.
        params.put("oldVer", AppUtil.getVersionCode(activity) + "");
        apiClient.create(AccountApi.class).getNewUpdate(params).enqueue(new VersionCheckCallback());
    }

    /**
     * 版本更新回调类
     */
    private class VersionCheckCallback extends CommonCallBack<VersionUpdateAndroidData> {

        @Override
        public void onresponse(Call<VersionUpdateAndroidData> call, Response<VersionUpdateAndroidData> response) {
            // Outcomes by rtnCode: 10000 reads the update list, 10001 and 10003 end silently,
            // 10002 reports up to date, and others report failure. A null body ends silently after
            // the HUD closes.
            loadingHud.dismiss();
            if (response != null && response.body() != null) {
                VersionUpdateAndroidData responseData = response.body();
                switch (responseData.getRtnCode()) {
                    case 10000:
                        // 处理更新信息
                        // 安卓WS返回的数据在getRtnData()；类型是List<T>
                        if (responseData.getRtnData() != null && responseData.getRtnData().size() > 0) {
                            // Only the first entry of the list is used; an empty or null list is
                            // reported as already up to date.
                            VersionUpdateBean versionInfo = responseData.getRtnData().get(0);
                            int oldVer = AppUtil.getVersionCode(activity);
                            if (versionInfo != null) {
                                if (versionInfo.getIsforce() != null) {
                                    // 强制更新
                                    if (versionInfo.getIsforce() == 1 && versionInfo.getNewver() > oldVer) {
                                        // 这里提示用户下载安装
                                        forceUpdateDialog = CommonUtils.showDialog(activity, null, "亲，由于您使用的客户端版本过低，无法再使用了。请您下载并安装最新的家长版本吧。",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // The dialog button passes the same record and
                                                        // isforce flag to the updater, then closes the
                                                        // dialog.
                                                        updater.checkVersion(activity, versionInfo, versionInfo.getIsforce());
                                                        forceUpdateDialog.dismiss();
                                                    }
                                                },
                                                false, false, true, null, null);
                                    } else {
                                        // 非强制更新
                                        updater.checkVersion(activity, versionInfo, versionInfo.getIsforce());
                                    }
                                } else {
                                    // 软更新
                                    updater.checkVersion(activity, versionInfo, versionInfo.getIsforce());
                                }
                            } else {
                                CommonUtils.showToast(activity, "您的版本是最新的");
                            }
                        } else {
                            CommonUtils.showToast(activity, "您的版本是最新的");
                        }
                        break;
                    case 10001:
                    case 10003:
                        break;
                    case 10002:
                        CommonUtils.showToast(activity, "您的版本是最新的");
                        break;
                    default:
                        CommonUtils.showToast(activity, "检测版本更新失败");
                        break;
                }
            }
        }

        @Override
        public void onfailure(Call<VersionUpdateAndroidData> call, Throwable t) {
            // Failure shows a toast and closes the HUD, with no retry.
            CommonUtils.showToast(activity, "检测版本更新失败");
            loadingHud.dismiss();
        }
    }

    public void logout() {
        // 检测有没有文件没有上传完成
        if (uploadRecordDao.getUnfinishedCount(student.getStudentID()) > 0) {
            uploadConfirmDialog = CommonUtils.showDialog(activity, null, "检测到您有未完成的上传是否继续？",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            uploadConfirmDialog.dismiss();

                            // 清除当前学生的上传记录
                            uploadRecordDao.deleteByStudentId(student.getStudentID());

                            // 清除极光推送信息
                            resetPushAlias();

                            // 清除图片缓存
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.get(activity).clearDiskCache();
                                }
                            }).start();
                            Glide.get(activity).clearMemory();

                            // 清除登录信息
                            clearLoginPrefs();

                            // Stops the task service before leaving; the main activity is then
                            // looked up through TaskService.findActivity.
                            Intent taskIntent = new Intent(activity, TaskService.class);
                            activity.stopService(taskIntent);

                            Intent loginIntent = new Intent(activity, LoginActivity.class);
                            loginIntent.putExtra("BUNDLE_KEY_LOGIN_FLAG", 1002);
                            startActivity(loginIntent);
                            // This screen finishes after the login screen is started, and then the
                            // main activity is closed too when one is found.
                            activity.finish();
                            // 关闭主界面
                            BaseActivity systemMessageActivity = TaskService.findActivity("MainActivity");
                            if (systemMessageActivity != null) {
                                systemMessageActivity.finish();
                            }
                        }
                    },
                    true, false, false, null, null);
        } else {
            // 已经点击了退出的按钮
            logoutDialog = CommonUtils.showDialog(activity, null, "您确定要退出登录吗？",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 主动退出登录
                            if (logoutDialog != null) {
                                logoutDialog.dismiss();
                            }

                            // 清除极光推送信息
                            resetPushAlias();

                            // 清除图片缓存
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.get(activity).clearDiskCache();
                                }
                            }).start();
                            Glide.get(activity).clearMemory();

                            // 清除登录信息
                            clearLoginPrefs();

                            Intent taskIntent = new Intent(activity, TaskService.class);
                            activity.stopService(taskIntent);

                            // Only this branch also stops the push download service and clears
                            // PrefUtil's stored values.
                            Intent downLoadIntent = new Intent(activity, DownloadService.class);
                            activity.stopService(downLoadIntent);

                            // Clears PrefUtil's own store, on top of the keys already reset by
                            // clearLoginPrefs.
                            PrefUtil.clear(activity);

                            Intent loginIntent = new Intent(activity, LoginActivity.class);
                            loginIntent.putExtra("BUNDLE_KEY_LOGIN_FLAG", 1002);
                            startActivity(loginIntent);
                            activity.finish();
                            // 关闭主界面
                            BaseActivity systemMessageActivity = TaskService.findActivity("MainActivity");
                            CommonUtils.putBoolean(activity, "CFG_AUTOLOGIN", false);
                            if (systemMessageActivity != null) {
                                systemMessageActivity.finish();
                            }
                        }
                    },
                    true, false, false, null, null);
            logoutDialog.show();
        }

    }

    // 退出登录重置登录状态
    private void clearLoginPrefs() {
        // Sets the logout flag and turns off auto-login and the stored feature flags. The WeChat
        // keys are emptied too, so initIntentData shows the switch as off on the next visit.
        CommonUtils.putInt(activity, "CFG_LOGOUT", 1);
        CommonUtils.putBoolean(activity, "CFG_AUTOLOGIN", false);
        CommonUtils.putInt(activity, "CFG_LASTSTUID", 0);
        CommonUtils.putBoolean(activity, "CFG_IS_HAVE_CHILD", false);
        CommonUtils.putBoolean(activity, "CFG_IS_OPEN_BUSINESS", false);
        CommonUtils.putBoolean(activity, "CFG_IS_OPEN_ATTENT", false);
        CommonUtils.putBoolean(activity, "CFG_IS_OPEN_CHILDWINDOW", false);
        // 取消登录信息
        CommonUtils.putString(activity, "wechat_thirdparty", "");
        CommonUtils.putString(activity, "wechat_nickname", "");
        // 清空登录信息
        CommonUtils.putString(activity, "login_token", "");
    }

    public void resetPushAlias() {
        // Builds the tag set that replaces this device's push tags. Class, school and user type
        // tags get Constants.VALUE_NULL, and each followed user adds one tag, e.g. ids [4, 9] give
        // follow_4 and follow_9. A null list adds none.
        Set<String> tagSet = new HashSet<>();
        // 不再订阅班级消息
        tagSet.add("classId_" + Constants.VALUE_NULL);
        // 不再订阅学校消息
        tagSet.add("schoolId_" + Constants.VALUE_NULL);
        // 不再接收广播类型的消息
        tagSet.add("UserType_" + Constants.VALUE_NULL);
        // 不再订阅被关注人的消息
        if (student.getAttUserIds() != null) {
            for (Integer userId : student.getAttUserIds()) {
                tagSet.add("follow_" + userId);
            }
        }

        // 解除小孩关联，使其不再接受自己的消息
        setPushAliasAndTags("studentId_" + Constants.VALUE_NULL, tagSet);

        // 停止推送服务（解决退出以后还在推送的问题）
        JPushInterface.stopPush(getApplicationContext());
    }

    /**
     * 设置Alias与Tags
     *
     * @param alias
     * @param tagSet
     */
    private void setPushAliasAndTags(String alias, Set<String> tagSet) {
        // This activity is the TagAliasCallback, so every result, including retries, comes back to
        // gotResult.
        JPushInterface.setAliasAndTags(activity, alias, tagSet, this);
    }

    @Override
    public void gotResult(int responseCode, String alias, Set<String> tags) {
        // Code 0 is only logged. 6002 resends the same alias and tags at once when the network is
        // up, and a repeated 6002 repeats that. Any other code is logged as an error with no
        // retry.
        switch (responseCode) {
            case 0:
                // 设置成功
                Log.i("JPush", "Set tag and alias success");
                break;
            case 6002:
                // 设置超时
                Log.i("JPush", "Failed to set alias and tags due to timeout. Try again after 60s.");
                // 判断网络
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    JPushInterface.setAliasAndTags(activity, alias, tags, this);
                } else {
                    Log.i("JPush", "No network");
                }
                break;
            default:
                // 未知错误
                Log.e("JPush", "Failed with errorCode = " + responseCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only set if bindWechat ran; detaching the listener keeps the platform object from
        // holding on to this destroyed activity's anonymous listener.
        if (wechatPlatform != null) {
            wechatPlatform.setPlatformActionListener(null);
        }
    }
}
