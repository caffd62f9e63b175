package com.prilavan.k12_p.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilavan.k12_p.bean.ParentInfoBean;
import com.prilavan.k12_p.bean.StudentBean;

// Reads and writes the same "config" prefs as CommonUtils (values kept as strings).
public class PrefUtil {
    private static final String[] LOGIN_KEYS = {"login_token", "login_type", "CFG_AUTOLOGIN", "CFG_LASTSTUID",
            "CFG_LASTHEAD", "CFG_IS_HAVE_CHILD", "CFG_IS_OPEN_BUSINESS", "CFG_IS_OPEN_ATTENT",
            "CFG_IS_OPEN_CHILDWINDOW", "wechat_thirdparty", "wechat_nickname"};

    public static String getString(Context context, String key) {
        return CommonUtils.getString2(context, key, "");
    }

    public static int getInt(Context context, String key) {
        return CommonUtils.getInt(context, key, 0);
    }

    public static boolean getBoolean(Context context, String key) {
        return CommonUtils.getBoolean(context, key, false);
    }

    public static void putString(Context context, String key, String value) {
        CommonUtils.putString(context, key, value);
    }

    public static void putInt(Context context, String key, int value) {
        CommonUtils.putInt(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        CommonUtils.putBoolean(context, key, value);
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
        CommonUtils.getPrefs(context).edit().clear().commit();
    }
}
