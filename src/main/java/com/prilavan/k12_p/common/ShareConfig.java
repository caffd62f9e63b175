/*
 * Holds string constants for social sharing: a top-level key and secret, then per-platform IDs,
 * keys, secrets and flags for QQ Zone, QQ friends, Sina Weibo and WeChat favorites, friends and
 * moments. Flags are stored as text such as "true" rather than as booleans, so readers must
 * compare or parse the strings. The class has no methods; other code reads these fields directly.
 */
package com.prilavan.k12_p.common;

/**
 * 分享配置
 *
 */
public class ShareConfig {
    /**
     * Top-level application key for the sharing setup, used together with APPKEYSECRET.
     */
    public static final String APPKEY = "YOUR_SHARESDK_APP_KEY";

    /**
     * Secret paired with APPKEY; the two must come from the same registration.
     */
    public static final String APPKEYSECRET = "YOUR_SHARESDK_APP_SECRET";

    /**
     * QZone平台里面申请的 APPKEY
     */
    public static final String APPKEY_QZONE = "YOUR_QQ_APP_KEY";
    /**
     * QZone平台里面申请的 APPID
     */
    public static final String APPID_QZONE = "YOUR_QQ_APP_ID";

    /**
     * QQFriend平台里面申请的 APPKEY
     */
    public static final String APPKEY_QQFRIEND = "YOUR_QQ_APP_KEY";
    /**
     * QQFriend平台里面申请的 APPID
     */
    public static final String APPID_QQFRIEND = "YOUR_QQ_APP_ID";

    /**
     * Qzone 是否通过客户端分享
     */
    public static final String SHAREBYAPPCLIENT_QQZONE = "true";
    /**
     * QQFriend 是否通过客户端分享
     */
    public static final String SHAREBYAPPCLIENT_QQFRIEND = "true";

    /**
     * 新浪微博 是否通过客户端分享
     */
    public static final String SHAREBYAPPCLIENT_SINA_WEIBO = "true";

    /**
     * Qzone 是否启用分享
     */
    public static final String ENABLE_QZONE = "true";
    /**
     * QQFriend 是否启用分享
     */
    public static final String ENABLE_QQFRIEND = "true";

    /**
     * WX平台里面申请的 APPKEY
     */
    public static final String APPKEY_WECHAT_FAVORITE = "YOUR_WECHAT_APP_ID";
    /**
     * WX平台里面申请的 APPSECRET
     */
    public static final String APPSECRET_WECHAT_FAVORITE = "YOUR_WECHAT_FAVORITE_APP_SECRET";
    /**
     * 适用于 WX 是否绕过审核
     */
    public static final String BYPASSAPPROVAL_WECHAT_FAVORITE = "false";
    /**
     * 适用于 WX 是否启用分享
     */
    public static final String ENABLE_WECHAT_FAVORITE = "true";
    /**
     * WXFriend平台里面申请的 APPID
     */
    public static final String APPID_WXFRIEND = "YOUR_WECHAT_APP_ID";
    /**
     * WXFriend平台里面申请的 APPSECRET
     */
    public static final String APPSECRET_WXFRIEND = "YOUR_WECHAT_APP_SECRET";
    /**
     * 适用于 WXFriend 是否绕过审核
     */
    public static final String BYPASSAPPROVAL_WXFRIEND = "false";
    /**
     * 适用于 WXFriend 是否启用分享
     */
    public static final String ENABLE_WXFRIEND = "true";

    /**
     * WXCircleFriend平台里面申请的 APPID
     */
    public static final String APPID_CIRCLE_FRIEND = "YOUR_WECHAT_APP_ID";
    /**
     * WXCircleFriend平台里面申请的 APPSECRET
     */
    public static final String APPSECRET_CIRCLE_FRIEND = "YOUR_WECHAT_APP_SECRET";
    /**
     * 适用于 WXCircleFriend 是否绕过审核
     */
    public static final String BYPASSAPPROVAL_CIRCLE_FRIEND = "fasle";
    /**
     * 适用于 WXCircleFriend 是否启用分享
     */
    public static final String ENABLE_CIRCLE_FRIEND = "true";


    /**
     * The TYY_ constants form a second WeChat ID and secret set for the friend and moments
     * targets, kept apart from APPID_WXFRIEND and APPID_CIRCLE_FRIEND above.
     */
    public static final String TYY_APPID_WXFRIEND = "YOUR_SECOND_WECHAT_APP_ID";


    public static final String TYY_APPSECRET_WXFRIEND = "YOUR_SECOND_WECHAT_FRIEND_APP_SECRET";

    /**
     * Moments ID and secret of that second set; keep each ID paired with its matching secret.
     */
    public static final String TYY_APPID_CIRCLE_FRIEND = "YOUR_SECOND_WECHAT_APP_ID";

    public static final String TYY_APPSECRET_CIRCLE_FRIEND = "YOUR_SECOND_WECHAT_CIRCLE_APP_SECRET";

}
