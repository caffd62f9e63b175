/*
 * Binds a phone number to a third-party identity passed in the launching Intent, then signs the
 * parent in and picks the next screen. The user types an 11-digit phone number and asks for an SMS
 * code. A successful send starts a 60-second countdown: a Timer posts ticks to the handler, and
 * canRequestSms blocks new requests until it ends. Submitting calls bindPhone. On code 10000 its
 * callback stores the identity, the parent and the login token, then selects a student using the
 * last stored student id. The student response decides between MainActivity, a web page for
 * completing student info, and goToMain with an empty cached student.
 */
package com.prilavan.k12_p.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.base.BaseBussActivity;
import com.prilavan.k12_p.activity.main.MainActivity;
import com.prilavan.k12_p.activity.sub.MainCollegeActivity;
import com.prilavan.k12_p.api.AccountApi;
import com.prilavan.k12_p.api.ApiService;
import com.prilavan.k12_p.bean.AppData;
import com.prilavan.k12_p.bean.LoginStudentAndroidData;
import com.prilavan.k12_p.bean.ModuleBean;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.RegisterStudentAndroidData;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.bean.requestbean.PerfectStudentBean;
import com.prilavan.k12_p.common.CommonCallBack;
import com.prilavan.k12_p.common.Constants;
import com.prilavan.k12_p.util.AppUtil;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.StringUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterBindActivity extends BaseBussActivity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this object, so an
     * older screen's teardown never clears a newer one.
     */
    public static RegisterBindActivity instance;
    private Button loginButton;
    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private TextView getSmsCodeView;
    /**
     * Read from the CFG_LASTSTUID preference in initIntentData (0 when absent) and sent as
     * studentId in bindStudentToParent.
     */
    private int lastStudentId;

    /**
     * Seconds left before a new code can be requested; set to 60 by a successful send and lowered
     * by one on each handler tick.
     */
    private int countdown = 0;
    /**
     * Cancelled and nulled when the countdown ends or the screen is destroyed; the SMS callback
     * builds a new one when it finds null, since a cancelled Timer cannot schedule again.
     */
    private Timer timer = new Timer();
    private String thirdPartyId = "";
    private String thirdPartyName = "";

    /**
     * Cleared just before a request is sent and restored on every failure path or when the
     * countdown ends, so taps during a request or countdown do nothing.
     */
    private boolean canRequestSms = true;
    /**
     * Filled from the bind response and used later inside the token part of the student-info page
     * URL.
     */
    private String token = "";
    /**
     * Parent from a successful bind; LoginStudentCallBack reads its users id and phone, so it must
     * be set before bindStudentToParent runs.
     */
    protected ParentInfoBean parentInfo3;

    /**
     * Timer tasks run on a background thread and post message 1 here so the label is changed on
     * the thread that owns the views. With countdown 60, ticks 1 to 60 show 59 down to 0, and tick
     * 61 stops the timer.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1) {
                if (countdown > 0) {
                    countdown --;
                    getSmsCodeView.setText("重新获取"+countdown+"秒");
                } else {
                    // Nulling the field makes the next successful send create a fresh Timer
                    // instead of scheduling on a cancelled one.
                    timer.cancel();
                    timer = null;
                    canRequestSms = true;
                    getSmsCodeView.setText("重新获取");
                    getSmsCodeView.setTextColor(getResources().getColor(R.color.green_1));
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_register_bind_layout);
        // Used as the Context for every preference, toast and Intent call below.
        activity = this;
        setTitleVisible(true);
        setDataToastVisible(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the flag is already in place while the base class's
        // onCreate runs.
        loginRequired = true;
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public void onDestroy() {
        // Stops further ticks; removeCallbacksAndMessages then drops ticks already queued, so none
        // touches the views after destroy.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void initViews() {
        super.initViews();
        loadUserInfo();

        loginButton = (Button) findViewById(R.id.register_bind_btn_login);
        phoneEdit = (EditText) findViewById(R.id.register_bind_et_phone);
        smsCodeEdit = (EditText) findViewById(R.id.register_bind_et_smsCode);
        getSmsCodeView = (TextView) findViewById(R.id.register_bind_tv_getSmsCode);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        loginButton.setOnClickListener(this);

        getSmsCodeView.setOnClickListener(this);

        // The code link turns green only at exactly 11 characters, and the button background turns
        // green only when the phone has 11 characters and the code exactly 4.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 11) {
                    getSmsCodeView.setTextColor(getResources().getColor(R.color.green_1));
                } else {
                    getSmsCodeView.setTextColor(getResources().getColor(R.color.small_black));
                }


                if (editable.length() == 11 && smsCodeEdit.getText().toString().length() == 4) {
                    loginButton.setBackgroundResource(R.drawable.btn_item_gradient_green);
                } else {
                    loginButton.setBackgroundResource(R.drawable.btn_item_gradient_light_green);
                }
            }
        });
        // Repeats the button-colour check from the code field's side, so the colour matches
        // whichever field changed last.
        smsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (phoneEdit.getText().toString().length() == 11 && editable.length() == 4) {
                    loginButton.setBackgroundResource(R.drawable.btn_item_gradient_green);
                } else {
                    loginButton.setBackgroundResource(R.drawable.btn_item_gradient_light_green);
                }
            }
        });
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        lastStudentId = CommonUtils.getInt(activity, "CFG_LASTSTUID",0);
        Intent i = getIntent();
        // Without an Intent there is no third-party identity to bind, so the screen closes.
        if (i==null) {
            finish();
        } else {
            titleCenterText.setText("手机号绑定");
            // getStringExtra returns null for a missing extra, which replaces the "" defaults, and
            // that value is then sent as thirdparty and nickname.
            thirdPartyName = i.getStringExtra("thirdName");
            thirdPartyId = i.getStringExtra("thirdParty");
            hideLoading();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_bind_btn_login:
                // Submitting returns silently unless the phone has exactly 11 characters and the
                // code at least 4; a 5-digit code passes here even though the button stays light
                // green.
                if (StringUtils.isEmpty(phoneEdit.getText().toString())
                        || phoneEdit.getText().toString().length() != 11) {
                    return;
                }
                if (StringUtils.isEmpty(smsCodeEdit.getText().toString())
                        || smsCodeEdit.getText().toString().length() < 4) {
                    return;
                }

                showLoading();
                bindPhone();
                break;
            case R.id.register_bind_tv_getSmsCode:
                // Drops rapid repeated taps before any validation runs.
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                if (StringUtils.isEmpty(phoneEdit.getText().toString())
                        || phoneEdit.getText().toString().length() != 11) {
                    CommonUtils.showShortToast(activity, "请输入正确的手机号");
                    return;
                }
                if (phoneEdit.getText().toString().length() != 11) {
                    CommonUtils.showShortToast(activity, "手机号码不正确，请输入正确手机号码");
                    return;
                }
                // The flag is cleared before the call goes out, so a second tap while it is in
                // flight sends nothing.
                if (canRequestSms) {
                    canRequestSms = false;
                    requestSmsCode();
                }
                break;



        }
    }

    /**
     * Sends the phone and the third-party id together with the fixed values type 2 and version 50.
     */
    private void requestSmsCode() {
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("phone",phoneEdit.getText().toString());
        params.put("type",2);
        params.put("thirdparty",thirdPartyId);
        params.put("version",50);
        apiClient.create(ApiService.class).getSmsCode(params).enqueue(new SmsCodeCallBack());
    }

    /**
     * 短信验证码请求回调
     */
    private class SmsCodeCallBack extends CommonCallBack<AppData> {

        @Override
        public void onresponse(Call<AppData> call, Response<AppData> response) {
            if (response == null || response.body() == null) {
                canRequestSms = true;
                CommonUtils.showShortToast(activity, "请求失败");
                return;
            }

            AppData data = response.body();
            if (data != null) {
                switch (data.getRtnCode()){
                    // Codes 10000 and 10008 are handled the same way: the countdown label is shown
                    // at once, and the first tick comes after 1000 ms, then one every 1000 ms.
                    case 10000: {
                        countdown = 60;
                        getSmsCodeView.setText("重新获取" + countdown + "秒");
                        getSmsCodeView.setTextColor(getResources().getColor(R.color.small_black));

                        // The handler nulls the field after cancelling, so a Timer is rebuilt here
                        // before scheduling.
                        if(timer == null)
                            timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(1);
                            }
                        }, 1000, 1000);
                        CommonUtils.showShortToast(activity, "验证码已发送！");
                        break;
                    }
                    // Shows the server's result text, or a fixed message when it is empty, and
                    // allows another request.
                    case 10001:
                        canRequestSms = true;
                        CommonUtils.showShortToast(activity, StringUtils.isEmpty(data.getResult()) ? "该手机号已被锁定，如有疑问请联系客服人员！" : data.getResult());
                        break;
                    case 10008: {
                        countdown = 60;
                        getSmsCodeView.setText("重新获取" + countdown + "秒");
                        getSmsCodeView.setTextColor(getResources().getColor(R.color.small_black));

                        if(timer == null)
                            timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(1);
                            }
                        }, 1000, 1000);
                        CommonUtils.showShortToast(activity, "验证码已发送！");
                        break;
                    }
                    // Any other code shows the server text or a generic failure and allows another
                    // request.
                    default:
                        canRequestSms = true;
                        CommonUtils.showShortToast(activity, StringUtils.isEmpty(data.getResult()) ? "请求失败" : data.getResult());
                        break;
                }

            } else {
                canRequestSms = true;
                CommonUtils.showShortToast(activity, "请求失败");
            }
        }

        @Override
        public void onfailure(Call<AppData> call, Throwable t) {
            canRequestSms = true;
            CommonUtils.showShortToast(activity, "接口响应失败");
            return;
        }
    }

    /**
     * Sends the phone, the code, the third-party id and name, device details and the fixed values
     * platform 36 and version 50; imsi falls back to "" when no device id is returned.
     */
    private void bindPhone() {
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("phone",phoneEdit.getText().toString());
        params.put("thirdparty",thirdPartyId);
        params.put("nickname",thirdPartyName);
        params.put("code",smsCodeEdit.getText().toString());
        params.put("platform",36);
        params.put("appver",""+AppUtil.getVersionCode(activity));
        params.put("phonemodel",AppUtil.getDeviceModel());
        params.put("sysver",AppUtil.getOsVersion());
        params.put("imsi",AppUtil.getDeviceId(activity)==null?"":AppUtil.getDeviceId(activity));
        params.put("version",50);
        apiClient.create(ApiService.class).bindThirdPartyPhone(params).enqueue(new RegisterCallBack());
    }

    /**
     * 注册请求回调
     */
    private class RegisterCallBack extends CommonCallBack<RegisterStudentAndroidData> {

        @Override
        public void onresponse(Call<RegisterStudentAndroidData> call, Response<RegisterStudentAndroidData> response) {
            // Hides the loading indicator before any branch, so it clears even on the early return
            // and on codes that show nothing.
            hideLoading();
            if (response == null || response.body() == null) {
                return;
            }


            RegisterStudentAndroidData data = response.body();
            if (data != null) {
                switch (data.getRtnCode()) {
                    // Stores the third-party id and name and caches the parent, then continues to
                    // token storage and student selection.
                    case 10000:
                        CommonUtils.putString(activity, "wechat_thirdparty", thirdPartyId);
                        CommonUtils.putString(activity, "wechat_nickname", thirdPartyName);
                        CommonUtils.putObject(activity, data.getParent());

                        handleRegisterData(data);
                        break;
                    case 10001:
                        CommonUtils.showShortToast(activity, StringUtils.isEmpty(data.getResult()) ? "该手机号已被锁定，如有疑问请联系客服人员！" : data.getResult());
                        break;
                    // Code 10002 caches the parent and opens main only when a parent came back; it
                    // skips token storage and student selection. Any code not listed leaves the
                    // screen open with no message.
                    case 10002:
                        ParentInfoBean parentInfo = data.getParent();
                        CommonUtils.putObject(activity, parentInfo);
                        if (parentInfo != null) {
                            goToMain();
                        }
                        break;
                }

            } else {
                CommonUtils.showShortToast(activity, "请求失败");
            }
        }

        @Override
        public void onfailure(Call<RegisterStudentAndroidData> call, Throwable t) {
            hideLoading();
            CommonUtils.showShortToast(activity, "请求失败");
            return;
        }
    }

    /**
     * Stores the token and bind flag, turns on auto-login, then selects a student. parentInfo3 is
     * set first because the student callback reads it.
     */
    public void handleRegisterData(RegisterStudentAndroidData data)
    {

        parentInfo3 = data.getParent();
        token = data.getToken();
        String bindPublic = data.getBindPublic();

        CommonUtils.putString(activity, "login_token", token);
        CommonUtils.putString(activity, "bind_public", bindPublic);
        CommonUtils.putBoolean(activity, "CFG_AUTOLOGIN", true);

        bindStudentToParent(data.getParent());
    }

    /**
     * Pairs the last stored student id with the parent's users id; the parent must not be null
     * here.
     */
    private void bindStudentToParent(ParentInfoBean parent)
    {
        Map<String, Object> jsonParam  = new HashMap<String, Object>();
        jsonParam.put("studentId",lastStudentId);
        jsonParam.put("parentId", parent.getUsersid());
        apiClient.create(AccountApi.class).selectStudents(jsonParam).enqueue(new LoginStudentCallBack());
    }

    private class LoginStudentCallBack extends CommonCallBack<LoginStudentAndroidData> {

        @Override
        public void onresponse(Call<LoginStudentAndroidData> call, Response<LoginStudentAndroidData> response) {
            // Every failure path here ends in goToMain, which caches an empty student before
            // opening the main screen.
            if (response == null || response.body() == null) {
                goToMain();
                CommonUtils.showShortToast(activity, "请求失败");
                return;
            }

            LoginStudentAndroidData data = response.body();
            switch(data.getRtnCode())
            {
                // Only the first returned student is used; an empty or missing list goes to main
                // as if there were no child.
                case 10000:{
                    if (data.getRtnData() == null || data.getRtnData().size() <= 0) {
                        goToMain();
                        return;
                    }
                    StudentBean studentBean = data.getRtnData().get(0);
                    if (data.getAttUserIds() != null)
                        studentBean.setAttUserIds(data.getAttUserIds());

                    boolean isOpenBusiness = false;
                    boolean isOpenAttent = false;
                    boolean isOpenChildWindow = false;
                    // Each flag starts false and takes the isEnable value of the matching module
                    // id; a later entry with the same id overwrites an earlier one. Modules
                    // [{404,1},{411,0}] give business true, attent false and child window false.
                    if (studentBean.getModules() != null && !studentBean.getModules().isEmpty()) {
                        for(ModuleBean moduleBean : studentBean.getModules())
                        {
                            if(moduleBean.getModuleid() == 404)
                                isOpenBusiness = moduleBean.getIsEnable() == 1 ? true : false;
                            if(moduleBean.getModuleid() == 408)
                                isOpenAttent = moduleBean.getIsEnable() == 1 ? true : false;
                            if(moduleBean.getModuleid() == 411)
                                isOpenChildWindow = moduleBean.getIsEnable() == 1;
                        }
                    }

                    CommonUtils.putBoolean(activity, "CFG_IS_OPEN_BUSINESS", isOpenBusiness);
                    CommonUtils.putBoolean(activity, "CFG_IS_OPEN_ATTENT", isOpenAttent);
                    CommonUtils.putBoolean(activity, "CFG_IS_OPEN_CHILDWINDOW", isOpenChildWindow);
                    CommonUtils.putBoolean(activity, "CFG_IS_HAVE_CHILD", true);
                    CommonUtils.putInt(activity, "CFG_LASTSTUID", studentBean.getStudentID());
                    CommonUtils.putObject(activity, studentBean);
                    // The first check wins: status 1 with isPerfect 0 opens main even when unitID
                    // is 0. Status 1 with isPerfect 1 and unitID 0 falls to the info page, and
                    // status 1 with isPerfect 1 and a unit set reaches the last branch.
                    if (studentBean.getSchoolInfoStatus() == 1 && studentBean.getIsPerfect() == 0) {
                        Intent i = new Intent();
                        i.setClass(activity, MainActivity.class);
                        startActivity(i);
                    } else if (studentBean.getSchoolInfoStatus() == 2 || (studentBean.getUnitID() == null || studentBean.getUnitID() == 0)) {
                        PerfectStudentBean studentBean1 = new PerfectStudentBean();
                        studentBean1.setStudentName(studentBean.getStudentName());
                        studentBean1.setStudentId(studentBean.getStudentID());
                        studentBean1.setSex("" + studentBean.getSex());
                        studentBean1.setBirthday(studentBean.getBirthday());
                        studentBean1.setRelation(studentBean.getRelation());
                        studentBean1.setFirsterRelation(studentBean.getFirsterRelation());
                        studentBean1.setHeight(studentBean.getHeight());
                        studentBean1.setWeight(studentBean.getWeight());
                        studentBean1.setSchoolId(studentBean.getSchoolID());
                        studentBean1.setSchoolName(studentBean.getSchoolName());
                        studentBean1.setEduunitId(studentBean.getUnitID());
                        studentBean1.setEduunitName(studentBean.getUnitName());
                        studentBean1.setParentId(parentInfo3.getUsersid());
                        studentBean1.setJoinDate(studentBean.getAddTime());
                        studentBean1.setPhotoPath(studentBean.getvPhotoPath());
                        studentBean1.setPhone(parentInfo3.getPhone());

                        Gson gson = new Gson();
                        String studentJson = gson.toJson(studentBean1);

                        // Token "abc", school 5, parent 7 and student 9 give
                        // "sys_token=abc&sys_id=5_7_3_9".
                        String token2 = "sys_token=" + token +
                                "&" + "sys_id=" +studentBean.getSchoolID()+"_"+parentInfo3.getUsersid()+ "_3_"+studentBean.getStudentID();

                        // The student JSON and the token part are each URL-encoded.
                        String url = Constants.DEBUG_URL_WEB+"pages/student/editStudentInfo?studentInfo=";
                        url += URLEncoder.encode(studentJson) + "&from=1&token=";
                        // Encoding keeps the & and = inside token2 from being read as separate
                        // parameters of the page URL.
                        url += URLEncoder.encode(token2);
                        // The page URL goes to the web activity along with a webType of
                        // perfectInfo and a flag marking that it was opened from login.
                        Intent i = new Intent(activity, MainCollegeActivity.class);
                        i.putExtra("URL", url);
                        i.putExtra("webType", "perfectInfo");
                        i.putExtra("isFromLogin", true);
                        startActivity(i);
                    } else {
                        Intent i = new Intent();
                        i.setClass(activity, MainActivity.class);
                        startActivity(i);
                    }
                    break;
                }
                // Codes 10002 and any other code both go to main; only the other codes show a
                // failure toast.
                case 10002:
                    goToMain();
                    break;
                default://其他，除上面以外
                    goToMain();
                    CommonUtils.showShortToast(activity, "请求失败");
                    break;
            }
        }

        @Override
        public void onfailure(Call<LoginStudentAndroidData> call, Throwable t) {
            goToMain();
            CommonUtils.showShortToast(activity, "请求失败");
            return;
        }
    }

    /**
     * Caches the placeholder student first, so the main screen finds it already stored, then
     * starts main and closes this screen.
     */
    private void goToMain()
    {
        saveDefaultStudent();
        Intent i = new Intent();
        i.setClass(activity, MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Sets the have-child flag to false and stores a StudentBean with every field zero, empty or
     * null, in place of any previous student.
     */
    private void saveDefaultStudent()
    {
        CommonUtils.putBoolean(activity, "CFG_IS_HAVE_CHILD", false);
        //缓存空StudentBean
        StudentBean bean = new StudentBean();
        bean.setStudentID(0);
        bean.setStudentName("");
        bean.setSex(0);
        bean.setSchoolID(0);
        bean.setSchoolName("");
        bean.setUnitID(0);
        bean.setUnitName("");
        bean.setFirster("");
        bean.setFirsterRelation("");
        bean.setFirsterPhone("");
        bean.setSeconder("");
        bean.setSeconderPhone("");
        bean.setiTeacherId(0);
        bean.setvTeacherName("");
        bean.setvPhotoPath("");
        bean.setBirthday("");
        bean.setAge("");
        bean.setState(0);
        bean.setSchoolInfoStatus(0);
        bean.setIsPerfect(0);
        bean.setOpenBusMap(null);
        bean.setIsVideo(0);
        bean.setIsQzsc(0);
        bean.setLoginFlowerNum(0);
        bean.setOpen("");
        bean.setModules(null);
        bean.setRelation(0);
        bean.setRelationName("");
        bean.setAttUserIds(null);
        bean.setModuleMap(null);
        bean.setImSwitch(0);
        CommonUtils.putObject(activity, bean);
    }
}
