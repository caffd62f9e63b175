/*
 * Base for the app's activities. onCreate applies the status bar style and reads the stored
 * student, parent and login token. When no student is stored and loginRequired is false, it
 * finishes every activity tracked by TaskService, stops that service and schedules WelcomeActivity
 * to open again. Otherwise it registers with TaskService and runs the subclass hooks in a fixed
 * order (initPreData, initLayout, initAfterViews, initViews, initStyle, bindListeners,
 * initIntentData), so each hook can rely on the ones before it. onResume reloads the stored user
 * data, and resume and pause are forwarded to the JPush and Umeng agents.
 */
package com.prilavan.k12_p.activity.base;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.android.api.JPushInterface;

import com.prilavan.k12_p.R;
import com.prilavan.k12_p.activity.main.WelcomeActivity;
import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.StudentBean;
import com.prilavan.k12_p.common.MainApplication;
import com.prilavan.k12_p.component.touch.TouchHelper;
import com.prilavan.k12_p.network.RetrofitFactory;
import com.prilavan.k12_p.service.TaskService;
import com.prilavan.k12_p.util.CommonUtils;
import com.prilavan.k12_p.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import retrofit2.Retrofit;

/**
 * Activity基础类，用于统一管理一些常用对象
 */
public abstract class BaseActivity extends AppCompatActivity {
    //基础对象
    protected Activity activity;
    protected Intent intent;
    protected MainApplication app;
    /**
     * Each activity builds its own Retrofit instance from RetrofitFactory; refreshApiClient
     * replaces it.
     */
    protected Retrofit apiClient = RetrofitFactory.createRetrofit();
    //常用对象
    protected int studentId = -1;
    /**
     * Read in onCreate before any hook runs, so a subclass must set it in a field initializer or
     * constructor. With false and no stored student, onCreate closes the app and schedules a
     * restart instead of building the page.
     */
    protected boolean loginRequired = false; // 是否允许不登录访问本页面

    protected Bundle savedState;

    //登录数据
    protected String loginToken = ""; // 登录后记录的令牌
    protected StudentBean student; // 当前登录的学生信息
    protected ParentInfoBean parentInfo; //当前家长信息
    //资源
    protected ExecutorService executor = Executors.newFixedThreadPool(3);//初始化多线程池
    protected ArrayList<Future> futures = new ArrayList<>(); //线程任务列表

    //触屏辅助类
    protected TouchHelper touchHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyWindowStyle();
        savedState = savedInstanceState;
        //内存相关
        CommonUtils.setHeapTargetUtilization(0.85f); //设置内存阀值
        activity = this;
        app = (MainApplication) getApplication();
        // These three values come from local storage through CommonUtils, not from the intent.
        // loadUserInfo repeats the same reads on every resume, so a login made on another screen
        // is picked up.
        student = CommonUtils.getObject(activity, StudentBean.class);
        if (student != null) {
            studentId = student.getStudentID();
        }
        parentInfo = CommonUtils.getObject(activity, ParentInfoBean.class);
        loginToken = CommonUtils.getString2(activity, "login_token", "");
        // Registered with the application before the login check, so an activity that is about to
        // be closed is still added to app.
        app.addActivity(this);
        /*未登录，关闭全部界面*/
        if (loginRequired==false&&student == null) {
            List<BaseActivity> acts = TaskService.getActivities();
            for (BaseActivity act : acts) {
                if (act != null)
                    act.finish();
            }
            stopService(new Intent(this, TaskService.class));
            //稍后重新打开欢迎界面
            final Intent intent1 = new Intent(app, WelcomeActivity.class);
            PendingIntent restartIntent = PendingIntent.getActivity(app, 0, intent1, Intent.FLAG_ACTIVITY_NEW_TASK);

            //退出程序
            AlarmManager mgr = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            // With the AlarmManager.RTC clock, the welcome screen is due one second of wall-clock
            // time after this call, that is, now + 1000 ms.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
            app.finishActivity();
            // Returning here skips TaskService.addActivity and every init hook, so intent stays
            // null and no views are set up.
            return;
        }
        intent = new Intent();

        // Only activities that pass the login check join the list that the shutdown path above
        // walks; onDestroy removes them again.
        TaskService.addActivity(this);

        initPreData();
        initLayout();
        initAfterViews();
        initViews();
        initStyle();
        bindListeners();
        initIntentData();
    }

    /**
     * 应用窗口样式, 一般情况下不要修改
     */
    protected void applyWindowStyle() {
        StatusBarUtil.setStatusBarColor(this, getStatusBarColor());
        StatusBarUtil.setImmersive(this, isImmersive());
    }

    /**
     * 设置是否沉浸式界面, 一般情况下不要修改
     */
    public boolean isImmersive() {
        return true;
    }

    /**
     * 设置沉浸式栏颜色, 一般情况下不要修改
     */
    @ColorRes
    protected int getStatusBarColor() {
        return R.color.white;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper is created lazily on the first touch, once the window exists. If it reports
        // the event as handled, || short-circuits and super.dispatchTouchEvent is skipped, so
        // child views never see that event.
        if (usesTouchHelper()) {
            if (touchHelper == null) {
                touchHelper = new TouchHelper(getWindow());
            }
            return touchHelper.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
        } else
            return super.dispatchTouchEvent(ev);
    }

    /**
     * 返回true以启用触屏辅助
     */
    protected boolean usesTouchHelper() {
        return false;
    }

    /**
     * 加载用户信息
     */
    @Override
    public void onResume() {
        super.onResume();
        loadUserInfo();
        JPushInterface.onResume(activity);
        MobclickAgent.onResume(this);
    }

    /**
     * 获取用户信息
     */
    protected void loadUserInfo() {
        student = CommonUtils.getObject(activity, StudentBean.class);
        if (student != null) {
            studentId = student.getStudentID();
        }
        parentInfo = CommonUtils.getObject(activity, ParentInfoBean.class);
        loginToken = CommonUtils.getString2(activity, "login_token", "");
    }

    @Override
    public void onPause() {
        super.onPause();
        JPushInterface.onPause(activity);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TaskService.removeActivity(this);
    }

    /**
     * 初始化前置数据
     */
    protected void initPreData() {
    }

    public abstract void initLayout();

    protected void initAfterViews() {
    }

    public abstract void initViews();

    public abstract void initStyle();

    public abstract void bindListeners();

    public abstract void initIntentData();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach onResultReceived; other result codes are dropped. bundle is
        // null when the returned intent is null or carries no extras.
        if (resultCode == RESULT_OK) {
            Bundle bundle = null;
            if (data != null) {
                bundle = data.getExtras();
            }
            onResultReceived(requestCode, data, bundle);
        }
    }

    /**
     * 收到结果
     */
    protected void onResultReceived(int requestCode, Intent data, Bundle bundle) {

    }

    /**
     * 隐藏软件盘
     */
    public void hideSoftInput() {
        // If no view has focus, getCurrentFocus returns null and the resulting exception is
        // swallowed, so the call does nothing.
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Asks the VM for a garbage collection right after the activity is marked as finishing;
        // the VM may ignore the request.
        System.gc();
    }

    /**
     * 刷新apiClient
     */
    public void refreshApiClient() {
        // Any object that copied the old apiClient keeps using it; only later reads of this field
        // see the new instance.
        apiClient = RetrofitFactory.createRetrofit();
    }


     /**
     * 关闭键盘事件
     */
    public void hideSoftInputFrom(Context context) {
        // The Context must be an Activity or the cast throws ClassCastException. The keyboard is
        // hidden only when the input method is active and some view holds focus.
        Activity activity = ((Activity) context);
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                View currentFocus = activity.getCurrentFocus();
                if (currentFocus != null)
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }
}
