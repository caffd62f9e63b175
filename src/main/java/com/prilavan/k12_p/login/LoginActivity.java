/*
 * Signs a parent in with a phone number and registration code or through WeChat authorization,
 * then loads a student and picks the next screen. Both paths post device details to AccountApi and
 * share LoginCallBack, which on success stores the token, parent and login flags and chains a
 * selectStudents request. StudentCallBack records module switches and the last student id, then
 * either opens the web form for completing student details or saves the student and opens
 * MainActivity. The token and loginParent fields carry state from the first callback to
 * openPerfectInfo, so the student query must follow a successful login.
 */
package com.prilavan.k12_p.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mob.MobSDK;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.main.MainActivity;
import com.prilavan.k12_p.activity.sub.MainCollegeActivity;
import com.prilavan.k12_p.activity.sub.club.UserWebActivity;
import com.prilavan.k12_p.api.AccountApi;
import com.prilavan.k12_p.bean.LoginStudentAndroidData;
import com.prilavan.k12_p.bean.ModuleBean;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.bean.requestbean.PerfectStudentBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.util.AppUtil;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.DeviceIdUtil;
import com.prilavan.k12_p.util.StringUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 登录: 手机号+注册码, 或微信登录(未绑定时去绑定手机号)
 */
public class LoginActivity extends BaseBussActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button loginButton;
    private TextView wechatView;
    private TextView userAgreeView;
    private TextView privacyView;
    /**
     * Empty until a login succeeds; openPerfectInfo later puts it into the sys_token query value.
     */
    private String token = "";
    /**
     * Set by a successful LoginCallBack; openPerfectInfo reads it and is reached only after that
     * assignment.
     */
    private ParentInfoBean loginParent;

    {
        // An instance initializer runs as the object is built, so the flag is set before any
        // lifecycle method is called.
        loginRequired = true;
    }

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.login);
        setTitleVisible(false);
        setDataToastVisible(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        phoneEdit = (EditText) findViewById(R.id.login_et_phone);
        codeEdit = (EditText) findViewById(R.id.login_et_code);
        loginButton = (Button) findViewById(R.id.login_btn_login);
        wechatView = (TextView) findViewById(R.id.login_tv_wechat);
        userAgreeView = (TextView) findViewById(R.id.login_tv_userAgree);
        privacyView = (TextView) findViewById(R.id.login_tv_privacy);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        loginButton.setOnClickListener(this);
        wechatView.setOnClickListener(this);
        userAgreeView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_login:
                // Both fields are trimmed, so input of only spaces counts as empty and is rejected
                // below.
                String phone = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(code)) {
                    CommonUtils.showToast(activity, "请输入手机号和注册码");
                    return;
                }
                // Starts from the shared device fields and adds the credentials; LoginCallBack(0)
                // marks this as the phone-and-code path in login_type.
                Map<String, Object> params = deviceParams();
                params.put("phone", phone);
                params.put("code", code);
                apiClient.create(AccountApi.class).validateRegisterCode(params).enqueue(new LoginCallBack(0));
                break;
            case R.id.login_tv_wechat:
                loginWithWechat();
                break;
            case R.id.login_tv_userAgree:
            case R.id.login_tv_privacy:
                // One branch serves both links: the clicked id picks the webType extra and the
                // title, e.g. the privacy link gives webType privacy.
                boolean agree = v.getId() == R.id.login_tv_userAgree;
                Intent intent = new Intent(activity, UserWebActivity.class);
                intent.putExtra("webType", agree ? "userAgree" : "privacy");
                intent.putExtra("title", agree ? "用户协议" : "隐私政策");
                startActivity(intent);
                break;
        }
    }

    //设备信息, 服务器以thirdParty记录设备号供下次自动登录
    private Map<String, Object> deviceParams() {
        Map<String, Object> params = new HashMap<>();
        // thirdParty defaults to the device id; the WeChat path overwrites it with the unionid
        // after calling this method.
        params.put("thirdParty", DeviceIdUtil.getDeviceId(activity));
        params.put("platform", "36");
        params.put("appver", AppUtil.getVersionCode(activity) + "");
        params.put("phonemodel", AppUtil.getDeviceModel());
        params.put("sysver", AppUtil.getOsVersion());
        // A null id is sent as an empty string, so imsi never holds null.
        params.put("imsi", AppUtil.getDeviceId(activity) == null ? "" : AppUtil.getDeviceId(activity));
        return params;
    }

    private void loginWithWechat() {
        // Initializes the share SDK before the platform lookup below; this runs on every tap of
        // the WeChat link.
        MobSDK.init(activity, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // Without the WeChat client installed, a toast is shown and no authorization starts.
        if (!wechat.isClientValid()) {
            CommonUtils.showToast(activity, "您还未安装微信客户端");
            return;
        }
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
                // runOnUiThread puts the preference writes and the enqueue on the main thread,
                // whichever thread the SDK calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String unionId = platform.getDb().get("unionid");
                        // The unionid and nickname are saved before the request, so the binding
                        // branch of LoginCallBack can read them back.
                        CommonUtils.putString(activity, "wechat_thirdparty", unionId);
                        CommonUtils.putString(activity, "wechat_nickname", platform.getDb().getUserName());
                        Map<String, Object> params = deviceParams();
                        // Replaces the device id from deviceParams with the unionid;
                        // LoginCallBack(1) marks the WeChat path.
                        params.put("thirdParty", unionId);
                        apiClient.create(AccountApi.class).loginWithWeixin(params).enqueue(new LoginCallBack(1));
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                CommonUtils.showToast("微信登录失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                CommonUtils.showToast("已取消微信登录");
            }
        });
        wechat.SSOSetting(false);
        // Starts the authorization; its result arrives through one of the three listener methods
        // set above.
        wechat.showUser(null);
    }

    /**
     * Serves both login requests; loginType (0 phone and code, 1 WeChat) is stored as login_type
     * and decides what a non-success answer does.
     */
    private class LoginCallBack extends CommonCallBack<LoginStudentAndroidData> {
        private final int loginType;

        LoginCallBack(int loginType) {
            this.loginType = loginType;
        }

        @Override
        public void onresponse(Call<LoginStudentAndroidData> call, Response<LoginStudentAndroidData> response) {
            LoginStudentAndroidData data = response.body();
            // A missing body, as Retrofit gives for an error HTTP status, is shown as a failed
            // request.
            if (data == null) {
                CommonUtils.showToast(activity, "请求失败");
            } else if (data.getRtnCode() == 10000) {
                loginParent = data.getParent();
                token = data.getToken();
                // Persists what auto-login relies on: the token, CFG_AUTOLOGIN true, the login
                // type and CFG_LOGOUT reset to 0.
                CommonUtils.putString(activity, "login_token", token);
                CommonUtils.putString(activity, "bind_public", data.getBindPublic());
                CommonUtils.putBoolean(activity, "CFG_AUTOLOGIN", true);
                CommonUtils.putInt(activity, "login_type", loginType);
                CommonUtils.putInt(activity, "CFG_LOGOUT", 0);
                // The empty-string prefix turns any value into text; a null becomes the four
                // letters null.
                CommonUtils.putString(activity, "wechat_thirdparty", "" + loginParent.getThirdParty());
                CommonUtils.putString(activity, "wechat_nickname", "" + loginParent.getWxNickName());
                CommonUtils.saveParentInfo(activity, loginParent);
                Map<String, Object> params = new HashMap<>();
                // Asks for the last chosen student, 0 when none was stored; StudentCallBack takes
                // the first student returned.
                params.put("studentId", CommonUtils.getInt(activity, "CFG_LASTSTUID", 0));
                params.put("parentId", loginParent.getUsersid());
                apiClient.create(AccountApi.class).selectStudents(params).enqueue(new StudentCallBack());
            } else if (loginType == 1) {
                //微信未绑定, 去绑定手机号; 绑定后下次启动用微信身份自动登录
                CommonUtils.putInt(activity, "login_type", loginType);
                // Every non-success code on the WeChat path opens this screen, with the unionid
                // and nickname saved before the request.
                Intent intent = new Intent(activity, RegisterBindActivity.class);
                intent.putExtra("thirdParty", CommonUtils.getString(activity, "wechat_thirdparty", ""));
                intent.putExtra("thirdName", CommonUtils.getString(activity, "wechat_nickname", ""));
                startActivity(intent);
            } else {
                // Shows the server's result text, or a generic message when it is empty.
                CommonUtils.showToast(activity, StringUtils.isEmpty(data.getResult()) ? "登录失败" : data.getResult());
            }
        }

        @Override
        public void onfailure(Call<LoginStudentAndroidData> call, Throwable t) {
            CommonUtils.showToast(activity, "请求失败");
        }
    }

    //查询学生后与自动登录相同的保存与跳转
    private class StudentCallBack extends CommonCallBack<LoginStudentAndroidData> {
        @Override
        public void onresponse(Call<LoginStudentAndroidData> call, Response<LoginStudentAndroidData> response) {
            LoginStudentAndroidData data = response.body();
            // A missing, failed or empty answer still opens the main screen, with goToMain's
            // zero-id placeholder.
            if (data == null || data.getRtnCode() != 10000 || data.getRtnData() == null || data.getRtnData().isEmpty()) {
                goToMain(null);
                return;
            }
            StudentBean stuBean = data.getRtnData().get(0);
            // Response-level attUserIds replace the student's own only when present.
            if (data.getAttUserIds() != null) {
                stuBean.setAttUserIds(data.getAttUserIds());
            }
            // Each switch stays off unless its module is listed with isEnable 1; if a module id
            // repeats, the last entry wins.
            boolean isOpenBusiness = false, isOpenAttent = false, isOpenChildWindow = false;
            if (stuBean.getModules() != null) {
                for (ModuleBean moduleBean : stuBean.getModules()) {
                    if (moduleBean.getModuleid() == 404) {
                        isOpenBusiness = moduleBean.getIsEnable() == 1;
                    } else if (moduleBean.getModuleid() == 408) {
                        isOpenAttent = moduleBean.getIsEnable() == 1;
                    } else if (moduleBean.getModuleid() == 411) {
                        isOpenChildWindow = moduleBean.getIsEnable() == 1;
                    }
                }
            }
            // All three are written even when false, so switches left from an earlier student are
            // overwritten.
            CommonUtils.putBoolean(activity, "CFG_IS_OPEN_BUSINESS", isOpenBusiness);
            CommonUtils.putBoolean(activity, "CFG_IS_OPEN_ATTENT", isOpenAttent);
            CommonUtils.putBoolean(activity, "CFG_IS_OPEN_CHILDWINDOW", isOpenChildWindow);
            CommonUtils.putInt(activity, "CFG_LASTSTUID", stuBean.getStudentID());
            // The form opens when not both schoolInfoStatus is 1 and isPerfect is 0, and the
            // status is 2 or there is no unit: status 1, isPerfect 1, unitID 0 opens it; status 1,
            // isPerfect 0 always goes to main.
            if (stuBean.getSchoolInfoStatus() != 1 || stuBean.getIsPerfect() != 0) {
                if (stuBean.getSchoolInfoStatus() == 2 || stuBean.getUnitID() == null || stuBean.getUnitID() == 0) {
                    // This path saves the student and sets the child flag itself because it
                    // returns before goToMain.
                    CommonUtils.putBoolean(activity, "CFG_IS_HAVE_CHILD", true);
                    CommonUtils.saveStudentInfo(activity, stuBean);
                    openPerfectInfo(stuBean);
                    return;
                }
            }
            goToMain(stuBean);
        }

        @Override
        public void onfailure(Call<LoginStudentAndroidData> call, Throwable t) {
            goToMain(null);
        }
    }

    //完善学生资料
    private void openPerfectInfo(StudentBean stuBean) {
        // Collects the student and parent fields that Gson then serializes into the studentInfo
        // query value.
        PerfectStudentBean perfect = new PerfectStudentBean();
        perfect.setStudentName(stuBean.getStudentName());
        perfect.setStudentId(stuBean.getStudentID());
        // sex is sent as text by appending it to an empty string.
        perfect.setSex(stuBean.getSex() + "");
        perfect.setBirthday(stuBean.getBirthday());
        perfect.setRelation(stuBean.getRelation());
        perfect.setFirsterRelation(stuBean.getFirsterRelation());
        perfect.setHeight(stuBean.getHeight());
        perfect.setWeight(stuBean.getWeight());
        perfect.setSchoolId(stuBean.getSchoolID());
        perfect.setSchoolName(stuBean.getSchoolName());
        perfect.setEduunitId(stuBean.getUnitID());
        perfect.setEduunitName(stuBean.getUnitName());
        perfect.setParentId(loginParent.getUsersid());
        perfect.setJoinDate(stuBean.getAddTime());
        perfect.setPhotoPath(stuBean.getvPhotoPath());
        perfect.setPhone(loginParent.getPhone());
        // sys_id is schoolId_parentId_3_studentId; school 7, parent 1001 and student 55 give
        // 7_1001_3_55.
        String sys = "sys_token=" + token + "&sys_id=" + stuBean.getSchoolID() + "_"
                + loginParent.getUsersid() + "_3_" + stuBean.getStudentID();
        Intent intent = new Intent(activity, MainCollegeActivity.class);
        // The JSON and the token string are URL-encoded so their ampersands and equals signs stay
        // inside single query values.
        intent.putExtra("URL", Constants.DEBUG_URL_WEB + "pages/student/editStudentInfo?studentInfo="
                + URLEncoder.encode(new Gson().toJson(perfect)) + "&from=1&token=" + URLEncoder.encode(sys));
        intent.putExtra("webType", "perfectInfo");
        intent.putExtra("isFromLogin", true);
        // This activity stays open on this path, unlike goToMain, which finishes it.
        startActivity(intent);
    }

    //进入主界面, 没有学生时保存空学生
    private void goToMain(StudentBean stuBean) {
        // A null student becomes one with zero ids, so saveStudentInfo always gets a bean and
        // CFG_IS_HAVE_CHILD comes out false.
        if (stuBean == null) {
            stuBean = new StudentBean();
            stuBean.setStudentID(0);
            stuBean.setSchoolID(0);
            stuBean.setUnitID(0);
        }
        CommonUtils.putBoolean(activity, "CFG_IS_HAVE_CHILD", stuBean.getStudentID() != 0);
        CommonUtils.saveStudentInfo(activity, stuBean);
        startActivity(new Intent(activity, MainActivity.class));
        // Finishing takes the login screen off the back stack, so Back from the main screen does
        // not return here.
        finish();
    }
}
