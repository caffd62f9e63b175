package com.prilavan.k12_p.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.StudentBean;

// Keeps its own values (the camera-minutes choice, the first-install day) in its own prefs file, apart from
// CommonUtils' "config"; clearLoginInfo drops the login values that CommonUtils keeps.
public class PrefUtil {
    private static final String[] LOGIN_KEYS = {"login_token", "login_type", "CFG_AUTOLOGIN", "CFG_LASTSTUID",
            "CFG_LASTHEAD", "CFG_IS_HAVE_CHILD", "CFG_IS_OPEN_BUSINESS", "CFG_IS_OPEN_ATTENT",
            "CFG_IS_OPEN_CHILDWINDOW", "wechat_thirdparty", "wechat_nickname"};

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("pref_util", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    // Drops the token, auto-login flag, login state flags and the stored parent and student.
    public static void clearLoginInfo(Context context) {
        SharedPreferences.Editor editor = CommonUtils.getPrefs(context).edit();
        for (String key : LOGIN_KEYS) {
            editor.remove(key);
        }
        editor.remove(CommonUtils.getClassKey(ParentInfoBean.class));
        editor.remove(CommonUtils.getClassKey(StudentBean.class));
        editor.commit();
    }

    public static void clear(Context context) {
        getPrefs(context).edit().clear().commit();
    }
}
