/*
 * Acts as the app's launch screen and decides where the user goes next. On first run it copies a
 * bundled database from assets to local storage. It then asks for runtime permissions and shows
 * the agreement dialog until the user accepts. After that it asks the server for version info,
 * which can lead to an update prompt, a maintenance screen or an automatic login. A successful
 * login stores the token and parent, and then a student lookup picks the main screen, a web page
 * to complete the student's details, or the main screen with the stored student cleared. The
 * callbacks share the fields parentInfo, token, studentId and the launch extras, so saveLoginData
 * must fill parentInfo and token before StudentInfoCallBack reads them.
 */
package com.prilavan.k12_p.activity.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.InstrumentedActivity;

import com.google.gson.Gson;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.sub.MainCollegeActivity;
import com.prilavan.k12_p.activity.sub.club.UserWebActivity;
import com.prilavan.k12_p.api.AccountApi;
import com.prilavan.k12_p.data.db.AssetDbPaths;
import com.prilavan.k12_p.bean.LoginStudentAndroidData;
import com.prilavan.k12_p.bean.ModuleBean;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.bean.VersionUpdateAndroidData;
import com.prilavan.k12_p.bean.VersionUpdateBean;
import com.prilavan.k12_p.bean.requestbean.PerfectStudentBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.common.Update;
import com.prilavan.k12_p.login.LoginActivity;
import com.prilavan.k12_p.network.RetrofitFactory;
import com.prilavan.k12_p.service.TaskService;
import com.prilavan.k12_p.util.AppUtil;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.DeviceIdUtil;
import com.prilavan.k12_p.util.FileUtil;
import com.prilavan.k12_p.util.StatusBarUtil;
import com.prilavan.k12_p.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Most outcomes start another screen and finish this one. The exceptions are the dialogs, which
 * wait for input, and the student-details page, which is opened without finishing this screen.
 */
public class WelcomeActivity extends InstrumentedActivity {
    private ImageView welcomeImage;
    /**
     * 更新信息
     */
    private Update update = Update.getInstance();

    /**
     * Filled from the CFG_LASTSTUID preference in startAutoLogin (0 when never stored) and sent as
     * studentId in loadStudentInfo.
     */
    private int studentId;

    /**
     * One Retrofit instance builds the AccountApi proxy for each of the version, login and student
     * requests.
     */
    protected Retrofit retrofit = RetrofitFactory.createRetrofit();

    /**
     * 用于接收父activity传递的参数
     */
    private int launchType;

    /**
     * Launch extras read once in onCreate; they stay null when absent and are forwarded unchanged
     * to MainActivity.
     */
    String source = null;
    String msgUser = null;
    String target = null;
    /**
     * Holds this screen as a Context for the inner callback classes, where a bare this would refer
     * to the callback.
     */
    private Activity activity;
    /**
     * Empty until saveLoginData stores the login token; the student-details URL embeds it as
     * sys_token.
     */
    private String token = "";

    /**
     * Set in saveLoginData before the student request is sent; StudentInfoCallBack reads its id
     * and phone, so it must never run first.
     */
    protected ParentInfoBean parentInfo;

    /**
     * Kept in a field so the click listener created inside the same statement can dismiss the
     * forced-update dialog.
     */
    private Dialog dialog;
    // 标识APP是否是第一次打开
    private int appFirstFlag = 0;

    /**
     * Requested together with request code 1; one missing permission triggers a request for the
     * whole array.
     */
    private static final String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.SEND_SMS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.init(this);
        setContentView(R.layout.welcome);
        activity = this;
        // Sets the is_from_open preference to true on every creation of this screen.
        CommonUtils.putBoolean(this, "is_from_open", true);
        welcomeImage = findViewById(R.id.welcome_image);
        // A missing "type" extra gives 0, and missing string extras give null.
        launchType = getIntent().getIntExtra("type", 0);
        source = getIntent().getStringExtra("source");
        msgUser = getIntent().getStringExtra("msgUser");
        target = getIntent().getStringExtra("target");

        // 本地不存在时从assets复制文件到本地目录
        try {
            // The path is DB_DIR and DB_NAME joined with no separator, so DB_DIR must end in a
            // separator for the file to land inside that directory.
            File db = new File(AssetDbPaths.DB_DIR + AssetDbPaths.DB_NAME);
            // The copy runs only when the file is absent, so an existing database is never
            // overwritten.
            if (!db.exists()) {
                // Access mode 0 is AssetManager.ACCESS_UNKNOWN.
                InputStream in = getResources().getAssets().open(
                        AssetDbPaths.DB_NAME, 0);
                FileOutputStream fos = null;
                // Turns true only after every byte is written and flushed; otherwise the finally
                // block deletes the partial file so the next launch copies it again.
                boolean copied = false;
                try {
                    File f = new File(AssetDbPaths.DB_DIR);
                    if (!f.exists()) {
                        // If the directory cannot be created, the FileOutputStream constructor
                        // throws; the finally block runs and the outer catch absorbs the
                        // exception.
                        f.mkdirs();
                    }
                    fos = new FileOutputStream(AssetDbPaths.DB_DIR
                            + AssetDbPaths.DB_NAME);
                    byte[] buffer = new byte[4096];

                    int count = 0;
                    // read returns -1 at the end. For a 10000-byte asset the loop writes 4096,
                    // 4096 and 1808 bytes and then stops.
                    while ((count = in.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                    fos.flush();
                    copied = true;
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        // A failed close counts as a failed copy, so the file below is deleted.
                        copied = false;
                    }
                    if (!copied) {
                        db.delete();
                    }
                    // If this close throws, the exception goes to the outer catch handlers.
                    in.close();
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // app_first is 0 until the agreement has been accepted. It is written when the user
        // accepts.
        appFirstFlag = CommonUtils.getInt(activity, "app_first", 0);
        // From API 23 permissions are granted at run time and are checked first. Earlier versions
        // grant them at install time, so they go straight to the agreement or version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            if (appFirstFlag == 0) {
                showUserAgreementDialog();
            } else {
                checkVersionUpdate();
            }

        }


    }

    /**
     * Stops at the first permission that is not granted. For example, camera granted but
     * call-phone not gives false, and the whole array is requested.
     */
    private void checkPermissions() {
        boolean flag = true;
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(this, permission) != PermissionChecker.PERMISSION_GRANTED) {
                flag = false;
                break;
            }
        }
        if (!flag) {
            // The answer arrives in onRequestPermissionsResult with request code 1.
            ActivityCompat.requestPermissions(this, permissions, 1);
        } else {
            // Same branching as the pre-M path in onCreate: agreement dialog until app_first is 1,
            // then the version check.
            if (appFirstFlag == 0) {
                showUserAgreementDialog();
            } else {
                checkVersionUpdate();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For code 1, startup goes on whether or not grantResults shows the permissions as
        // granted.
        switch (requestCode) {
            case 1:
                if (appFirstFlag == 0) {
                    showUserAgreementDialog();
                } else {
                    checkVersionUpdate();
                }
                break;
        }
    }

    /**
     * 开启自动登录
     */
    private void startAutoLogin() {
        // 启动子服务
        startTaskService();
        // Removes whatever is at the log path each time the login step starts.
        FileUtil.deleteFile(new File(Constants.PATH_LOG));
        // 自动登录
        try {
            // Defaults are auto-login off, login type 0 and student id 0 when the preferences were
            // never written.
            boolean auotLogin = CommonUtils.getBoolean(activity, "CFG_AUTOLOGIN", false);
            int loginType = CommonUtils.getInt(activity, "login_type", 0);
            studentId = CommonUtils.getInt(activity, "CFG_LASTSTUID", 0);
            if (!auotLogin) {
                // The Handler is created on the main thread, so goToLogin runs there after the
                // 2000 ms delay.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToLogin();
                    }
                }, 2000);// 2秒后跳转到登录页面
            } else {
                // Login type 1 uses the stored third-party id, which defaults to an empty string.
                // Any other value logs in with the device id.
                if (loginType == 1) {
                    String thirdParty = CommonUtils.getString(activity, "wechat_thirdparty", "");
                    loginWithThirdParty(thirdParty);
                } else {
                    loginWithDeviceInfo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the app flag and the installed version code as a string. VersionCheckCallBack handles
     * the reply.
     */
    private void checkVersionUpdate(){
        Map<String, Object> params = new HashMap<>();
        params.put("appFlag", "36");
        params.put("oldVer", "" + AppUtil.getVersionCode(activity));
        retrofit.create(AccountApi.class).getNewUpdate(params).enqueue(new VersionCheckCallBack());
    }

    /***
     * 版本更新检测回调数据
     */
    private class VersionCheckCallBack extends CommonCallBack<VersionUpdateAndroidData> {

        /**
         * Only code 10000 with a non-null first entry leads to update handling. Code 10002 with a
         * time shows the maintenance screen, and every other reply goes to auto-login.
         */
        @Override
        public void onresponse(Call<VersionUpdateAndroidData> call, Response<VersionUpdateAndroidData> response) {
            if (response != null && response.body() != null) {
                VersionUpdateAndroidData versionBeanData = response.body();
                switch (versionBeanData.getRtnCode()) {
                    case 10000:// 成功
                        // Only the first element of rtnData is used; a null or empty list goes
                        // straight to auto-login.
                        if (versionBeanData.getRtnData() != null && versionBeanData.getRtnData().size() > 0) {
                            final VersionUpdateBean versionBean = versionBeanData.getRtnData().get(0);
                            int appVersion = AppUtil.getVersionCode(activity);
                            if (versionBean != null) {
                                if (versionBean.getIsforce() != null) {
                                    // A blocking dialog appears only when isforce is 1 and the
                                    // server version is newer. With installed 12, newver 15 and
                                    // isforce 1 the dialog shows; with newver 12 the else branch
                                    // passes isforce 1 to Update.
                                    if (versionBean.getIsforce() == 1 && versionBean.getNewver() > appVersion) {
                                        dialog = CommonUtils.createTwoButtonDialog(activity, null,
                                                "亲，由于您使用的客户端版本过低，无法再使用了。请您下载并安装最新的家长版本吧。",
                                                new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        // Hands the chosen version to Update before
                                                        // dismissing, so the update flow starts from the
                                                        // dialog's button.
                                                        WelcomeActivity.this.update.checkVersion(activity, versionBean, versionBean.getIsforce());
                                                        dialog.dismiss();
                                                    }
                                                }, false, false, true, null, null);

                                        // Touches outside the dialog do not close it, so the
                                        // button is the way forward.
                                        dialog.setCanceledOnTouchOutside(false);
                                    } else {
                                        WelcomeActivity.this.update.checkVersion(activity, versionBean, versionBean.getIsforce());
                                    }
                                } else {
                                    WelcomeActivity.this.update.checkVersion(activity, versionBean, versionBean.getIsforce());
                                }
                                // 取消下载登录
                                update.setOnUpdateCancelListener(new Update.OnUpdateCancelListener() {

                                    @Override
                                    public void onCancel() {
                                        startAutoLogin();
                                    }
                                });
                            } else {
                                startAutoLogin();
                            }
                        } else {
                            startAutoLogin();
                        }
                        break;
                    // Per the existing comment this is maintenance. With a non-empty upgrade time,
                    // that time is passed to SystemKeepActivity and this screen finishes. An empty
                    // time continues to login.
                    case 10002:// 系统维护
                        String upgradeTime = versionBeanData.getUpgradeTime();
                        if (!StringUtils.isEmpty(upgradeTime)) {
                            Intent intent = new Intent(activity, SystemKeepActivity.class);
                            intent.putExtra("upgradeTime", upgradeTime);
                            startActivity(intent);
                            WelcomeActivity.this.finish();
                        } else {
                            startAutoLogin();
                        }
                        break;
                    // Any other code, like a null body or a network failure, still continues to
                    // login but shows a failure toast.
                    default:
                        startAutoLogin();
                        CommonUtils.showShortToast(activity, "检测版本更新失败");
                        break;
                }
            } else {
                startAutoLogin();
                CommonUtils.showShortToast(activity, "检测版本更新失败");
            }
        }

        @Override
        public void onfailure(Call<VersionUpdateAndroidData> call, Throwable t) {
            startAutoLogin();
            CommonUtils.showShortToast(activity, "检测版本更新失败");
        }

    }

    /**
     * 设备号登录
     */
    private void loginWithDeviceInfo() {
        // The id from DeviceIdUtil is sent as thirdParty. imsi comes from AppUtil.getDeviceId and
        // is sent as an empty string when that returns null.
        String deviceId = DeviceIdUtil.getDeviceId(this);
        Map<String, Object> params = new HashMap<>();
        params.put("thirdParty", deviceId);
        params.put("platform", "36");
        params.put("appver", AppUtil.getVersionCode(activity) + "");
        params.put("phonemodel", AppUtil.getDeviceModel());
        params.put("sysver", AppUtil.getOsVersion());
        params.put("imsi", AppUtil.getDeviceId(activity) == null ? "" : AppUtil.getDeviceId(activity));
        // Device login and third-party login share ParentLoginCallBack.
        retrofit.create(AccountApi.class).loginWithDevice(params).enqueue(new ParentLoginCallBack());
    }

    /**
     * 使用微信登录
     */
    private void loginWithThirdParty(String thirdParty) {
        // Same fields as the device login, except thirdParty is the id stored by an earlier
        // successful login.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("thirdParty", thirdParty);
        params.put("platform", "36");
        params.put("appver", AppUtil.getVersionCode(activity) + "");
        params.put("phonemodel", AppUtil.getDeviceModel());
        params.put("sysver", AppUtil.getOsVersion());
        params.put("imsi", AppUtil.getDeviceId(activity) == null ? "" : AppUtil.getDeviceId(activity));
        retrofit.create(AccountApi.class).loginWithWeixin(params).enqueue(new ParentLoginCallBack());
    }

    /**
     * Only code 10000 moves on to the student lookup. Every other code, a null body and a network
     * failure all send the user to the login screen.
     */
    private class ParentLoginCallBack extends CommonCallBack<LoginStudentAndroidData> {

        @Override
        public void onresponse(Call<LoginStudentAndroidData> call, Response<LoginStudentAndroidData> response) {
            if (response != null && response.body() != null) {
                LoginStudentAndroidData loginBean = response.body();
                Log.e("Yudsd", "" + loginBean.getRtnCode());
                switch (loginBean.getRtnCode()) {
                    case 10000:
                        // String concatenation turns a null value into the text "null"; for
                        // example, a null nickname is stored as "null".
                        String thirdParty = "" + loginBean.getParent().getThirdParty();
                        String getWxNickName = "" + loginBean.getParent().getWxNickName();
                        CommonUtils.putString(activity, "wechat_thirdparty", thirdParty);
                        CommonUtils.putString(activity, "wechat_nickname", getWxNickName);
                        // The parent is saved before saveLoginData sends the student request.
                        CommonUtils.saveParentInfo(activity, loginBean.getParent());
                        saveLoginData(loginBean);
                        break;
                    case 10002:
                        goToLogin();
                        break;
                    case 10101:
                        goToLogin();
                        break;
                    default:
                        goToLogin();
                        break;
                }
            } else {
                goToLogin();
            }
        }

        @Override
        public void onfailure(Call<LoginStudentAndroidData> call, Throwable t) {
            goToLogin();
        }


    }

    /**
     * Sets the parentInfo and token fields, stores the token and bindPublic in preferences, then
     * requests the student. The fields must be set before the request because its callback reads
     * them.
     */
    public void saveLoginData(LoginStudentAndroidData loginBean) {
        parentInfo = loginBean.getParent();
        token = loginBean.getToken();
        String bindPublic = loginBean.getBindPublic();
        CommonUtils.putString(activity, "login_token", token);
        CommonUtils.putString(activity, "bind_public", bindPublic);
        // 查询家长的学生
        loadStudentInfo(parentInfo);
    }

    /**
     * 查询学生信息
     *
     * @param parentInfo
     */
    private void loadStudentInfo(ParentInfoBean parentInfo) {
        Map<String, Object> params = new HashMap<String, Object>();
        // studentId is the last stored student (0 if none); parentId comes from the parent just
        // logged in.
        params.put("studentId", studentId);
        params.put("parentId", parentInfo.getUsersid());
        retrofit.create(AccountApi.class).selectStudents(params).enqueue(new StudentInfoCallBack());

    }

    /**
     * 查询学生信息的回调
     */
    private class StudentInfoCallBack extends CommonCallBack<LoginStudentAndroidData> {

        @Override
        public void onresponse(Call<LoginStudentAndroidData> call, Response<LoginStudentAndroidData> response) {
            if (response != null && response.body() != null) {
                LoginStudentAndroidData studentBeanData = response.body();
                switch (studentBeanData.getRtnCode()) {
                    case 10000://成功
                        // Only the first returned student is used; attUserIds from the response is
                        // copied onto it when present.
                        if (studentBeanData.getRtnData() != null && studentBeanData.getRtnData().size() > 0) {
                            StudentBean stuBean = studentBeanData.getRtnData().get(0);
                            if (studentBeanData.getAttUserIds() != null) {
                                stuBean.setAttUserIds(studentBeanData.getAttUserIds());
                            }
                            boolean isOpenBusiness = false;
                            boolean isOpenAttent = false;
                            boolean isOpenChildWindow = false;
                            // Each flag starts false and is set from isEnable == 1 for module ids
                            // 404, 408 and 411. If an id is missing the flag stays false; if an id
                            // repeats, the last entry wins.
                            if (stuBean.getModules() != null && !stuBean.getModules().isEmpty()) {
                                for (ModuleBean moduleBean : stuBean.getModules()) {
                                    if (moduleBean.getModuleid() == 404) {
                                        isOpenBusiness = (moduleBean.getIsEnable() == 1);
                                    } else if (moduleBean.getModuleid() == 408) {
                                        isOpenAttent = (moduleBean.getIsEnable() == 1);
                                    } else if (moduleBean.getModuleid() == 411) {
                                        isOpenChildWindow = (moduleBean.getIsEnable() == 1);
                                    }
                                }
                            }
                            // The flags, the have-child marker and the returned student id replace
                            // the stored values before any navigation.
                            CommonUtils.putBoolean(activity, "CFG_IS_OPEN_BUSINESS", isOpenBusiness);
                            CommonUtils.putBoolean(activity, "CFG_IS_OPEN_ATTENT", isOpenAttent);
                            CommonUtils.putBoolean(activity, "CFG_IS_OPEN_CHILDWINDOW", isOpenChildWindow);
                            CommonUtils.putBoolean(activity, "CFG_IS_HAVE_CHILD", true);
                            CommonUtils.putInt(activity, "CFG_LASTSTUID", stuBean.getStudentID());
                            CommonUtils.saveStudentInfo(activity, stuBean);
                            // The first test is checked first. Status 1 with isPerfect 0 goes to
                            // main even when the unit id is 0. Status 2, or a null or 0 unit id,
                            // opens the details page. Everything else goes to main.
                            if (stuBean.getSchoolInfoStatus() == 1 && stuBean.getIsPerfect() == 0) {
                                goToMainWithExtras();
                            } else if (stuBean.getSchoolInfoStatus() == 2 || (stuBean.getUnitID() == null || stuBean.getUnitID() == 0)) {
                                PerfectStudentBean perfectStudentBean = new PerfectStudentBean();
                                perfectStudentBean.setStudentName(stuBean.getStudentName());
                                perfectStudentBean.setStudentId(stuBean.getStudentID());
                                perfectStudentBean.setSex(stuBean.getSex() + "");
                                perfectStudentBean.setBirthday(stuBean.getBirthday());
                                perfectStudentBean.setRelation(stuBean.getRelation());
                                perfectStudentBean.setFirsterRelation(stuBean.getFirsterRelation());
                                perfectStudentBean.setHeight(stuBean.getHeight());
                                perfectStudentBean.setWeight(stuBean.getWeight());
                                perfectStudentBean.setSchoolId(stuBean.getSchoolID());
                                perfectStudentBean.setSchoolName(stuBean.getSchoolName());
                                perfectStudentBean.setEduunitId(stuBean.getUnitID());
                                perfectStudentBean.setEduunitName(stuBean.getUnitName());
                                perfectStudentBean.setParentId(parentInfo.getUsersid());
                                perfectStudentBean.setJoinDate(stuBean.getAddTime());
                                perfectStudentBean.setPhotoPath(stuBean.getvPhotoPath());
                                perfectStudentBean.setPhone(parentInfo.getPhone());
                                // The page gets the student as JSON plus a token string. With
                                // token "abc", school 5, parent 7 and student 9 the string is
                                // "sys_token=abc&sys_id=5_7_3_9", and both values are URL-encoded.
                                String jsonStr = new Gson().toJson(perfectStudentBean);
                                String syss = "sys_token=" + token +
                                        "&sys_id=" + stuBean.getSchoolID() +
                                        "_" + parentInfo.getUsersid() +
                                        "_3_" + stuBean.getStudentID();
                                String url = Constants.DEBUG_URL_WEB + "pages/student/editStudentInfo?studentInfo="
                                        + URLEncoder.encode(jsonStr) + "&from=1&token=" + URLEncoder.encode(syss);
                                // Unlike the other branches, this one starts the web screen
                                // without finishing the welcome screen.
                                Intent intent = new Intent(activity, MainCollegeActivity.class);
                                intent.putExtra("URL", url);
                                intent.putExtra("webType", "perfectInfo");
                                intent.putExtra("isFromLogin", true);
                                startActivity(intent);
                            } else {// 成功
                                goToMainWithExtras();
                            }
                        } else {
                            // An empty student list goes to main through goToMain, which clears
                            // the stored student.
                            goToMain();
                        }
                        break;
                    // Per the existing comment this is maintenance. It goes to main with no toast;
                    // other codes, a null body and a failure also go to main but show "request
                    // failed".
                    case 10002:// 系统正在维护
                        goToMain();
                        break;
                    default:
                        goToMain();
                        CommonUtils.showShortToast(activity, "请求失败");
                        break;
                }
            } else {
                goToMain();
                CommonUtils.showShortToast(activity, "请求失败");
            }
        }

        @Override
        public void onfailure(Call<LoginStudentAndroidData> call, Throwable t) {
            goToMain();
            CommonUtils.showShortToast(activity, "请求失败");
        }
    }

    /**
     * 进入登录界面
     */
    private void goToLogin() {
        //跳转页面之前先开启service
        startTaskService();
        // The service is started first. Then login opens, this screen finishes, and the zoom
        // transition replaces the default animation.
        Intent intent = new Intent();
        intent.setClass(WelcomeActivity.this, LoginActivity.class);
        startActivity(intent);
        WelcomeActivity.this.finish();
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * 进入主界面
     */
    private void goToMain() {
        // Clears the stored student first and opens main without the launch extras, unlike
        // goToMainWithExtras.
        clearStudentInfo();
        Intent intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        startActivity(intent);
        WelcomeActivity.this.finish();

    }

    /**
     * 清除学生信息
     */
    private void clearStudentInfo() {
        // Marks that there is no child, then overwrites the stored student with a bean whose
        // fields are zero, empty or null.
        CommonUtils.putBoolean(activity, "CFG_IS_HAVE_CHILD", false);
        StudentBean stuBean = new StudentBean();
        stuBean.setStudentID(0);
        stuBean.setStudentName("");
        stuBean.setSex(0);
        stuBean.setSchoolID(0);
        stuBean.setSchoolName("");
        stuBean.setUnitID(0);
        stuBean.setUnitName("");
        stuBean.setFirster("");
        stuBean.setFirsterRelation("");
        stuBean.setFirsterPhone("");
        stuBean.setSeconder("");
        stuBean.setSeconderPhone("");
        stuBean.setiTeacherId(0);
        stuBean.setvTeacherName("");
        stuBean.setvPhotoPath("");
        stuBean.setBirthday("");
        stuBean.setAge("");
        stuBean.setState(0);
        stuBean.setSchoolInfoStatus(0);
        stuBean.setIsPerfect(0);
        stuBean.setOpenBusMap(null);
        stuBean.setIsVideo(0);
        stuBean.setIsQzsc(0);
        stuBean.setLoginFlowerNum(0);
        stuBean.setOpen("");
        stuBean.setModules(null);
        stuBean.setRelation(0);
        stuBean.setRelationName("");
        stuBean.setAttUserIds(null);
        stuBean.setModuleMap(null);
        stuBean.setImSwitch(0);
        CommonUtils.saveStudentInfo(activity, stuBean);
    }

    /**
     * 用户协议对话框
     */
    private void showUserAgreementDialog() {
        // Uses a dialog style from resources; the dialog cannot be cancelled, so only its two
        // buttons close it.
        final Dialog agreeDialog = new Dialog(activity, R.style.custom_window_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.sub_web_view_dialog, null);
        TextView dialog_agree_tv_title = view.findViewById(R.id.dialog_agree_tv_title);
        TextView dialog_agree_tv_userAgree = view.findViewById(R.id.dialog_agree_tv_userAgree);
        TextView dialog_agree_tv_privacy_policy = view.findViewById(R.id.dialog_agree_tv_privacy_policy);
        Button dialog_agree_btn_use = view.findViewById(R.id.dialog_agree_btn_use);
        TextView dialog_agree_tv_no_agree = view.findViewById(R.id.dialog_agree_tv_no_agree);
        // Opens the agreement page over the dialog, which stays open underneath.
        dialog_agree_tv_userAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, UserWebActivity.class);
                intent.putExtra("webType", "userAgree");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });
        // Opens the privacy page the same way, with webType "privacy".
        dialog_agree_tv_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, UserWebActivity.class);
                intent.putExtra("webType", "privacy");
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
            }
        });
        // 使用按钮
        dialog_agree_btn_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeDialog.dismiss();
                // Storing 1 makes later launches skip this dialog and go straight to the version
                // check.
                CommonUtils.putInt(activity, "app_first", 1);
                checkVersionUpdate();
            }
        });
        // 不同意按钮
        dialog_agree_tv_no_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeDialog.dismiss();
                // Declining stores 0 and ends the process, so the dialog shows again on the next
                // launch.
                CommonUtils.putInt(activity, "app_first", 0);
                System.exit(0);
            }
        });
        // 布局
        agreeDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The back key cannot dismiss the dialog either.
        agreeDialog.setCancelable(false);
        agreeDialog.setContentView(view);
        agreeDialog.show();
    }

    /**
     * 带扩展参数进入主界面
     */
    private void goToMainWithExtras() {
        // Passes on the extras read in onCreate so MainActivity receives the launch type, source,
        // target and msgUser; null strings pass through as null.
        Intent intent = new Intent();
        // 添加扩展参数，此处为参数type的传递
        intent.putExtra("type", launchType);
        intent.putExtra("source", source);
        intent.putExtra("target", target);
        intent.putExtra("msgUser", msgUser);
        intent.setClass(WelcomeActivity.this, MainActivity.class);
        startActivity(intent);
        WelcomeActivity.this.finish();
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * 启动子服务
     */
    private void startTaskService() {
        // Called from startAutoLogin and from goToLogin, so the path with auto-login off issues
        // the start twice.
        Intent intent = new Intent();
        intent.setClass(activity, TaskService.class);
        startService(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause so the analytics agent sees when this screen is shown and hidden.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
