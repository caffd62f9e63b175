/*
 * Holds app-wide settings: the server base URLs, all built from one base by string concatenation,
 * the upload host, a mutable flag for where to go after payment, and the folder layout on external
 * storage. The derived URL fields are computed once when the class initializes, so changing
 * DEBUG_URL later leaves DEBUG_URL_WEB, XMLY_URL and HEAD_DEFAULT_URL as they were.
 */
package com.prilavan.k12_p.common;

import android.os.Environment;

public class Constants {
    //服务器地址(指向本机的学校服务)
    public static String DEBUG_URL = "http://127.0.0.1:8091/";
    public static String DEBUG_URL_WEB = DEBUG_URL + "web/";
    public static String XMLY_URL = DEBUG_URL + "xmly";
    //七牛表单上传的服务器(host:port, http)
    public static String QINIU_UP_HOST = "127.0.0.1:8091";

    public static final String VALUE_NULL = "null";
    public static final String HEAD_DEFAULT_URL = DEBUG_URL + "web/img/head_default.png";
    //支付成功后的去向
    public static int PAY_SUCCESS_TYPE_VALUE = 0;

    /**
     * Every PATH_ value ends with a slash, so a file name can be appended directly.
     * PATH_SDCARD_APK is the only one that is relative rather than built on SDPATH.
     */
    public static final String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/";
    public static final String PATH_ROOT = SDPATH + "k12_p/";
    public static final String PATH_SDCARD_APK = "k12_p/apk/";
    public static final String PATH_IMG = PATH_ROOT + "img/";
    public static final String PATH_THUMB_IMG = PATH_ROOT + "thumb/";
    public static final String PATH_HEAD = PATH_ROOT + "head/";
    public static final String PATH_VIDEO = PATH_ROOT + "video/";
    public static final String PATH_RECORD = PATH_ROOT + "record/";
    public static final String PATH_LOG = PATH_ROOT + "log/";
}
