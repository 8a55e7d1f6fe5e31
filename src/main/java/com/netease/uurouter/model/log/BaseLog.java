/*
 * Serves as the common envelope for every analytics event. Each subclass passes a Key constant and
 * a JSON value built by its own makeValue helper, and the constructor stamps the event with the
 * current time and the app version code. Those helpers are static because an instance method can't
 * be called in the arguments to super. The four public fields are written to JSON under the names
 * key, value, time and version, and toString returns that JSON through JsonHelper.
 */
package com.netease.uurouter.model.log;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.utils.AppUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.network.JsonHelper;

public class BaseLog {

    /**
     * Event name, which subclasses take from the Key constants.
     */
    @SerializedName("key")
    @Expose
    public String key;

    /**
     * Event-specific payload: a JsonObject, empty for events that carry no detail.
     */
    @SerializedName("value")
    @Expose
    public JsonElement value;

    /**
     * Milliseconds since the epoch, set once in the constructor.
     */
    @SerializedName("time")
    @Expose
    public long time;

    /**
     * App version code, read once at construction.
     */
    @SerializedName("version")
    @Expose
    public int version;

    public BaseLog(String key, JsonElement value) {
        this.key = key;
        this.value = value;
        // Time is captured at construction, so a log that is built early and serialized later
        // still reports the moment it was created.
        this.time = System.currentTimeMillis();
        this.version = AppUtils.getVersionCode();
    }

    @Override
    public String toString() {
        // Serializes this log with a new JsonHelper on each call, so printing a log or adding it
        // to a string gives its JSON form.
        return new JsonHelper().toJson(this);
    }

    /* 所有日志的key的集合 */
    @Retention(RetentionPolicy.SOURCE)
    @interface Key {
        /**
         * Key is an annotation type used only to hold String constants. Its members are implicitly
         * public static final, and with SOURCE retention the annotation is not kept in class
         * files, while the constants are still inlined where they are used. Key is
         * package-private, so only code in this package can name these constants.
         */
        String ACC_START = "ACC_START";
        String ACC_STOP = "ACC_STOP";
        /*　加速成功 */
        String ACC_SUCCESS = "ACC_SUCCESS";
        String ACC_FAIL = "ACC_FAIL";

        /* 进入首页 */
        String APP_OPEN = "APP_OPEN";
        /* 退出首页 */
        String APP_CLOSE = "APP_CLOSE";

        /* 卡片曝光 */
        String CARDS = "CARDS";
        /**
         * Purchase funnel keys covering order confirmation, the pay page, the three pay outcomes,
         * the VIP purchase, the VIP center and the VIP trial; each one is used by a subclass in
         * this package.
         */
        String CONFIRM_ORDER = "CONFIRM_ORDER";
        String PAY = "PAY";
        String PAY_SUCCESS = "PAY_SUCCESS";
        String PAY_CANCELED = "PAY_CANCELED";
        String PAY_FAILED = "PAY_FAILED";
        String VIP_PURCHASED = "VIP_PURCHASED";
        String VIP_CENTER = "VIP_CENTER";
        String VIP_TRIAL = "VIP_TRIAL";
        /**
         * Share keys, one per content type, used by BaikeShareLog, AccShareLog and NoticeShareLog.
         */
        String SHARE_BAIKE = "SHARE_BAIKE";
        String SHARE_MY_GAME = "SHARE_MY_GAME";
        String SHARE_NOTICE = "SHARE_NOTICE";

        String QOS_APPLY_RESULT = "QOS_APPLY_RESULT";
        String QOS_CANCEL_RESULT = "QOS_CANCEL_RESULT";

        /* 记录竞品信息 */
        String COMPETE = "COMPETE";

        /* 开机自动加速设置 */
        String SWITCH_AUTOLAUNCH = "SWITCH_AUTOLAUNCH";
        String SWITCH_WIFI_4G_ASSIST = "SWITCH_WIFI_4G_ASSIST";

        /**
         * 进入全部游戏
         */
        String ENTER_ALL_GAMES = "ENTER_ALL_GAMES";
        /**
         * 网络切换事件
         */
        String NETWORK_CHANGE = "NETWORK_CHANGE";

        /**
         * 离开全部游戏
         */
        String LEAVE_ALL_GAMES = "LEAVE_ALL_GAMES";
        /**
         * 全部游戏点击添加游戏
         */
        String CLICK_ALL_GAMES_ADD_GAME = "CLICK_ALL_GAMES_ADD_GAME";
        /**
         * 全部游戏历史搜索记录项被点击
         */
        String CLICK_GAME_ICON = "CLICK_GAME_ICON";
        /**
         * 搜索时点击添加游戏
         */
        String CLICK_SEARCH_ADD_GAME = "CLICK_SEARCH_ADD_GAME";
        /**
         * 清空全部游戏历史搜索记录
         */
        String CLEAR_ALL_GAMES_HISTORY = "CLEAR_ALL_GAMES_HISTORY";
        /**
         * 取消全部游戏历史搜索记录
         */
        String CLEAR_ALL_GAMES_SEARCH = "CLEAR_ALL_GAMES_SEARCH";
        /**
         * 在搜索框内容长度为空的情况下点击退格删除键
         */
        String BACKSPACE_ALL_GAMES_SEARCH = "BACKSPACE_ALL_GAMES_SEARCH";
        /**
         * 搜索时，点击返回游戏列表按钮，退出搜索环节
         */
        String LEAVE_ALL_GAMES_SEARCH = "LEAVE_ALL_GAMES_SEARCH";
        /**
         * 游戏加速在开启时，在线切换游戏线路
         */
        String GAME_ROUTE = "GAME_ROUTE";
        /**
         * 点击游戏详情加速按钮
         */
        String CLICK_GAME_ACC = "CLICK_GAME_ACC";

        /**
         * 应用启动时长
         */
        String LAUNCH_TIME = "LAUNCH_TIME";

        /**
         * 手机系统相关
         */
        String SYSTEM_INFO = "SYSTEM_INFO";

        /**
         * 启动页点击，内含其Pv记录
         */
        String SPLASH_SCREEN = "SPLASH_SCREEN";

        /**
         * 游戏分类：搜索页点击热门/全部游戏时，生成此埋点
         */
        String GAME_CATEGORY = "GAME_CATEGORY";

        /**
         * 关注游戏
         */
        String FOLLOW_GAME = "FOLLOW_GAME";

        /**
         * 取消关注
         */
        String UNFOLLOW_GAME = "UNFOLLOW_GAME";

        /**
         * 开始下载
         */
        String GAME_DOWNLOAD_START = "GAME_DOWNLOAD_START";

        /**
         * 下载成功
         */
        String GAME_DOWNLOAD_FINISHED = "GAME_DOWNLOAD_FINISHED";

        /**
         * 下载失败
         */
        String GAME_DOWNLOAD_FAILED = "GAME_DOWNLOAD_FAILED";

        /**
         * 安装游戏
         */
        String GAME_INSTALL_START = "GAME_INSTALL_START";

        /**
         * 更新游戏
         */
        String GAME_UPGRADE_START = "GAME_UPGRADE_START";

        /**
         * 暂停下载
         */
        String GAME_DOWNLOAD_PAUSED = "GAME_DOWNLOAD_PAUSED";

        /**
         * 取消下载
         */
        String GAME_DOWNLOAD_CANCELED = "GAME_DOWNLOAD_CANCELED";

        /**
         * 添加快捷方式
         */
        String ADD_SHORTCUT = "ADD_SHORTCUT";

        /**
         * 游戏安装成功
         */
        String GAME_INSTALL_SUCCESS = "GAME_INSTALL_SUCCESS";

        /**
         * 游戏更新成功
         */
        String GAME_UPGRADE_SUCCESS = "GAME_UPGRADE_SUCCESS";

        /**
         * 应用桌面快捷方式启动
         */
        String SHORTCUT_LAUNCH = "SHORTCUT_LAUNCH";

        /**
         * 游戏一键更新
         */
        String BATCH_UPGRADE = "BATCH_UPGRADE";

        /**
         * 从外链进来的加速游戏
         */
        String ACCELERATE_GAME_FROM_OUTER_APP = "ACCELERATE_GAME_FROM_OUTER_APP";

        /**
         * WiFi助手运行时的状态数据
         */
        String WIFI_4G_ASSIST_RUNNING_INFO = "WIFI_4G_ASSIST_RUNNING_INFO";
    }

}
