/*
 * Application subclass that, in onCreate, stores the app context, the main thread's id and a
 * main-thread Handler in statics. It also sets the asset database folder and configures the push,
 * analytics, audio and video-upload SDKs. It keeps a list of open activities for closing them all
 * together. The static getters return null or 0 until onCreate has run. The activity list methods
 * are not synchronized.
 */
package com.prilavan.k12_p.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Process;

import com.prilavan.k12_p.data.db.AssetDbPaths;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

public class MainApplication extends Application {
    private static Context appContext;
    private static long mainThreadId;
    private static Handler mainThreadHandler;
    //手环蓝牙地址
    public static String blueMac;
    //手环佩戴方式 1左手 2右手
    public static int turnWay = 1;

    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        mainThreadId = Process.myTid();
        // new Handler() binds to the calling thread's Looper. onCreate runs on the main thread, so
        // this handler posts to the main thread.
        mainThreadHandler = new Handler();
        // The parent of the database path is the app's databases folder. With a trailing slash
        // added, it becomes AssetDbPaths.DB_DIR.
        AssetDbPaths.DB_DIR = getDatabasePath(AssetDbPaths.DB_NAME).getParent() + "/";
        JPushInterface.init(this);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        CommonRequest.getInstanse().setBaseUrl(Constants.XMLY_URL);
        CommonRequest.getInstanse().init(this, "");
        VODSVideoUploadClientImpl.setServerUrl(Constants.DEBUG_URL);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static long getMainThreadId() {
        return mainThreadId;
    }

    //主线程Handler (ContextWrapper已有同名实例方法)
    public static Handler getMainHandler() {
        return mainThreadHandler;
    }

    public void addActivity(Activity activity) {
        // Before adding, drops entries that are null, finishing or destroyed, using the iterator
        // so removal during the loop is allowed. The same activity is then added only once.
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            Activity a = it.next();
            if (a == null || a.isFinishing() || a.isDestroyed()) {
                it.remove();
            }
        }
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    //关闭所有界面
    public void finishActivity() {
        // Finishes each listed activity that is not already finishing, then empties the list.
        // Activities never passed to addActivity are left alone.
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
