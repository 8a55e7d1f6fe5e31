/*
 * Defines string keys for analytics events and a logEvent entry point that takes one event name.
 * Each key's value is its constant name without the KEY_ prefix, a pattern new keys should keep.
 */
package com.netease.uurouter.utils;

public class FlurryUtils {

    public static final String KEY_PAGE_SPLASH = "PAGE_SPLASH"; // 启动页打开
    public static final String KEY_PUSH_OPEN_SUCCESS = "PUSH_OPEN_SUCCESS";   //通过推送打开
    public static final String KEY_PUSH_OPEN_FAILED = "PUSH_OPEN_FAILED";   //通过推送打开查询失败
    public static final String KEY_PUSH_ON = "PUSH_ON";   //收到通知
    /**
     * The four combined keys cover every pairing of Wi-Fi and mobile data presence, and the four
     * after them report each one alone.
     */
    public static final String KEY_NETWORK_WIFI_TRUE_MOBILE_TRUE = "NETWORK_WIFI_TRUE_MOBILE_TRUE";   //WiFi移动数据均存在
    public static final String KEY_NETWORK_WIFI_TRUE_MOBILE_FALSE = "NETWORK_WIFI_TRUE_MOBILE_FALSE";   //只有Wifi
    public static final String KEY_NETWORK_WIFI_FALSE_MOBILE_TRUE = "NETWORK_WIFI_FALSE_MOBILE_TRUE";   //只有移动数据
    public static final String KEY_NETWORK_WIFI_FALSE_MOBILE_FALSE = "NETWORK_WIFI_FALSE_MOBILE_FALSE";   //WiFi移动数据均不存在
    public static final String KEY_NETWORK_WIFI_TRUE = "NETWORK_WIFI_TRUE";   //WiFi存在
    public static final String KEY_NETWORK_WIFI_FALSE = "NETWORK_WIFI_FALSE";   //WiFi不存在
    public static final String KEY_NETWORK_MOBILE_TRUE = "NETWORK_MOBILE_TRUE";   //移动数据存在
    public static final String KEY_NETWORK_MOBILE_FALSE = "NETWORK_MOBILE_FALSE";   //移动数据不存在

    /**
     * One key per box settings action, each tied to the button that triggers it.
     */
    public static final String KEY_BOX_SETTING_LED = "BOX_SETTING_LED";   //通过LED等设置按钮进行操作
    public static final String KEY_BOX_SETTING_SET_USER_PASSWORD = "BOX_SETTING_SET_USER_PASSWORD";   //通过修改登录密码按钮进行操作
    public static final String KEY_BOX_SETTING_WAN = "BOX_SETTING_WAN";   //通过WAN端设置按钮进行操作
    public static final String KEY_BOX_SETTING_REBOOT = "BOX_SETTING_REBOOT";   //通过重启路由器设置按钮进行操作
    public static final String KEY_BOX_SETTING_RESET = "BOX_SETTING_RESET";   //通过恢复出厂设置按钮进行操作

    /**
     * Sharing and image saving events each get their own key.
     */
    public static final String KEY_SHARE_WX_FRIEND = "SHARE_WX_FRIEND";   //分享集经验到微信
    public static final String KEY_SHARE_WX_TIMELINE = "SHARE_WX_TIMELINE";   //分享集经验到微信朋友圈
    public static final String KEY_SAVE_ALBUM = "SAVE_ALBUM";   //下载图片

    /**
     * Login-user keys split first on whether a box is bound, then for bound users on whether the
     * phone is on some box's Wi-Fi.
     */
    public static final String KEY_LOGIN_USER_BOX_BINDING = "LOGIN_USER_BOX_BINDING";  // 登录用户绑定了盒子
    public static final String KEY_LOGIN_USER_NO_BOX_BINDING = "LOGIN_USER_NO_BOX_BINDING";  // 登录用户未绑定盒子
    public static final String KEY_LOGIN_USER_BOX_BINDING_NO_BOX_WIFI = "LOGIN_USER_BOX_BINDING_NO_BOX_WIFI";  // 登录用户绑定盒子未连接任何盒子的WiFi
    public static final String KEY_LOGIN_USER_BOX_BINDING_BOX_WIFI = "LOGIN_USER_BOX_BINDING_BOX_WIFI";  // 登录用户绑定盒子连接了某个盒子的WiFi

    /**
     * Takes a single event name, such as one of the KEY_ constants above.
     */
    public static void logEvent(String eventName) {
    }
}
