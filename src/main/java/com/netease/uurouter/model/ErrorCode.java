/*
 * Defines the fixed set of boost failure codes. Each code pairs a composite code string with a
 * short title and a string resource for the user-facing description, and codes are passed between
 * components as Parcelables. The code string joins an error type, a platform and a detail code,
 * and equality and hashing rest on that string alone, so an instance rebuilt from a Parcel equals
 * the static constant it came from. getDesc resolves the resource through the application
 * instance, so that instance must already exist.
 */
package com.netease.uurouter.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.StringDef;

import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.StringResources;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Instances come from the private constructors behind the static constants, or from the Parcel
 * constructor through CREATOR.
 */
public class ErrorCode implements Parcelable {

    /**
     * Composite identifier such as "0101022"; it is the only field that equals and hashCode look
     * at.
     */
    public final String errorCode;
    /**
     * Short Chinese description of the failure; it plays no part in equality.
     */
    private final String mTitle;
    /**
     * String resource id for the user-facing text; it is 0 when the four-argument constructor is
     * used.
     */
    private final int mDescRes;
    /**
     * Not final, so setting it on one of the shared static constants changes it for every holder
     * of that constant; it is parcelled but ignored by equals.
     */
    public boolean forceEnabled = false;

    /**
     * Source-only annotation that restricts the platformCode argument to the two-digit values
     * below; lint checks it, the runtime does not.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            Platform.SERVER,
            Platform.ANDROID,
    })
    @interface Platform {
        String SERVER = "03";
        String ANDROID = "01";
    }

    /**
     * Source-only lint constraint on the errorDetailCode argument; the values below are
     * fixed-width three-digit strings that the concatenation depends on.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            ErrorDetailCode.CONFIG_ERROR,
            ErrorDetailCode.SERVER_OVERLOAD,
            ErrorDetailCode.CONSOLE_NETWORK_CHANGED,
            ErrorDetailCode.SCREEN_OBSCURED,
            ErrorDetailCode.VPN_INCOMPLETE_FUNCTION,
            ErrorDetailCode.START_VPN_FAILED,
            ErrorDetailCode.SERVER_OVERLOAD,
            ErrorDetailCode.MAINLINK_RECONNECT_FAILED,
            ErrorDetailCode.ACCLIMIT_REQUEST_FAILED,
            ErrorDetailCode.RUN_DIVIDER_FAILED,
            ErrorDetailCode.VPN_ESTABLISH_FAILED,
            ErrorDetailCode.MIUI9_TEST_VERSION,
            ErrorDetailCode.CONSOLE_NETWORK_CHANGED,
            ErrorDetailCode.CONSOLE_REQUIRE_WIFI,
            ErrorDetailCode.ACCLIMIT_NETWORK_DISABLE,
            ErrorDetailCode.ACCREQUEST_FAILED,
            ErrorDetailCode.ACCREQUEST_ERROR,
            ErrorDetailCode.ACC_SPEED_TEST_FAILED,
            ErrorDetailCode.ACC_SPEED_TEST_RESULT_EMPTY,
            ErrorDetailCode.START_VPNSERVICE_FAILED,
            ErrorDetailCode.GAME_NOT_INSTALLED,
            ErrorDetailCode.VPN_ALWAYS_ON_OTHERS,
            ErrorDetailCode.VPN_PERMISSION_CANCEL,
            ErrorDetailCode.START_HTTP_PROXY_FAILED,
            ErrorDetailCode.VPN_INCOMPLETE_FUNCTION,
            ErrorDetailCode.BOOST_RULE_IS_NULL,
            ErrorDetailCode.CONFIG_ERROR,
            ErrorDetailCode.ACCLIMIT_NETWORK_ERROR,
            ErrorDetailCode.PAY_TRIAL_REQUEST_FAILED,
            ErrorDetailCode.PAY_TRIAL_REQUEST_ERROR,
            ErrorDetailCode.ACC_RESPONSE_NULL,
            ErrorDetailCode.AD_REWARD_FAILED,

    })
    @interface ErrorDetailCode {
        // Each detail code has three digits, so a composite code is seven characters long: two for
        // type, two for platform and three for detail.
        String SERVER_OVERLOAD = "001";
        String MAINLINK_RECONNECT_FAILED = "002";
        String RUN_DIVIDER_FAILED = "003";
        String VPN_ESTABLISH_FAILED = "004";
        String MIUI9_TEST_VERSION = "005";
        String CONSOLE_NETWORK_CHANGED = "006";
        String SCREEN_OBSCURED = "007";
        String START_VPN_FAILED = "009";
        String CONSOLE_REQUIRE_WIFI = "011";
        String ACCLIMIT_NETWORK_DISABLE = "012";
        String ACCREQUEST_FAILED = "013";
        String ACCREQUEST_ERROR = "014";
        String ACC_SPEED_TEST_FAILED = "015";
        String ACC_SPEED_TEST_RESULT_EMPTY = "016";
        String START_VPNSERVICE_FAILED = "017";
        String VPN_ALWAYS_ON_OTHERS = "018";
        String VPN_PERMISSION_CANCEL = "019";
        String START_HTTP_PROXY_FAILED = "020";
        String BOOST_RULE_IS_NULL = "021";
        String CONFIG_ERROR = "022";
        String GAME_NOT_INSTALLED = "023";
        String VPN_INCOMPLETE_FUNCTION = "024";
        String ACCLIMIT_NETWORK_ERROR = "025";
        String ACCLIMIT_REQUEST_FAILED = "026";
        String PAY_TRIAL_REQUEST_FAILED = "027";
        String PAY_TRIAL_REQUEST_ERROR = "028";
        String ACC_RESPONSE_NULL = "029";
        String AD_REWARD_FAILED = "030";
    }

    /**
     * Only one error type exists, so every composite code built here starts with "01".
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            ErrorType.BOOST,
    })
    @interface ErrorType {
        String BOOST = "01";
    }


    /**
     * Every constant uses BOOST and ANDROID, so CONFIG_ERROR, for example, gets "01" + "01" +
     * "022" = "0101022"; the fourth argument is the title and the last is the description
     * resource.
     */
    public static final ErrorCode CONFIG_ERROR = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.CONFIG_ERROR, "启动加速参数异常", StringResources.boost_error_launch);
    public static final ErrorCode SCREEN_OBSCURED = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.SCREEN_OBSCURED, "屏幕浮层", StringResources.boost_error_screen_obscured);
    public static final ErrorCode VPN_INCOMPLETE_FUNCTION = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.VPN_INCOMPLETE_FUNCTION, "系统VPN模块不正常", StringResources.boost_error_not_support);
    public static final ErrorCode START_VPN_FAILED = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.START_VPN_FAILED, "启动VpnService失败", StringResources.boost_error_start_vpn_failed);
    public static final ErrorCode SERVER_OVERLOAD = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.SERVER_OVERLOAD, "加速节点人数已满", StringResources.server_overload_try_again);
    /**
     * MAINLINK_RECONNECT_FAILED, RUN_DIVIDER_FAILED, ACCREQUEST_ERROR and others share
     * boost_error_network, so these failures can only be told apart by errorCode, not by the text
     * shown.
     */
    public static final ErrorCode MAINLINK_RECONNECT_FAILED = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.MAINLINK_RECONNECT_FAILED, "mainlink第二次重连失败", StringResources.boost_error_network);
    public static final ErrorCode ACCLIMIT_REQUEST_FAILED = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.ACCLIMIT_REQUEST_FAILED, "/acc/limit接口未知response", StringResources.server_error_retry_later);
    public static final ErrorCode RUN_DIVIDER_FAILED = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.RUN_DIVIDER_FAILED, "tun fd为null", StringResources.boost_error_network);
    public static final ErrorCode VPN_ESTABLISH_FAILED = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.VPN_ESTABLISH_FAILED, "创建tun失败", StringResources.boost_error_tun_null);
    public static final ErrorCode MIUI9_TEST_VERSION = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.MIUI9_TEST_VERSION, "miui9开发版兼容问题", StringResources.miui9_vpn_failure_title);
    public static final ErrorCode CONSOLE_NETWORK_CHANGED = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.CONSOLE_NETWORK_CHANGED, "主机加速wifi发生切换", StringResources.dialog_game_console_network_changed);
    public static final ErrorCode CONSOLE_REQUIRE_WIFI = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.CONSOLE_REQUIRE_WIFI, "主机加速没开wifi", StringResources.console_connect_wifi);
    public static final ErrorCode ACCLIMIT_NETWORK_DISABLE = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.ACCLIMIT_NETWORK_DISABLE, "/acc/limit接口网络未开启", StringResources.boost_error_network);
    public static final ErrorCode ACCREQUEST_FAILED = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.ACCREQUEST_FAILED, "/acc接口未知response", StringResources.boost_error_server_fault);
    public static final ErrorCode ACCREQUEST_ERROR = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.ACCREQUEST_ERROR, "/acc接口网络错误", StringResources.boost_error_network);
    public static final ErrorCode ACC_SPEED_TEST_FAILED = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.ACC_SPEED_TEST_FAILED, "测速失败", StringResources.boost_error_network);
    public static final ErrorCode ACC_SPEED_TEST_RESULT_EMPTY = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.ACC_SPEED_TEST_RESULT_EMPTY, "测速结果或加速配置为空", StringResources.boost_error_system_error);
    public static final ErrorCode START_VPNSERVICE_FAILED = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.START_VPNSERVICE_FAILED, "添加路由时Listener为空", StringResources.boost_error_system_error);
    public static final ErrorCode VPN_ALWAYS_ON_OTHERS = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.VPN_ALWAYS_ON_OTHERS, "VPN ALWAYS ON", StringResources.boost_error_always_on_placeholder);
    public static final ErrorCode VPN_PERMISSION_CANCEL = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.VPN_PERMISSION_CANCEL, "没有VPN权限", StringResources.boost_error_no_vpn_permission);
    public static final ErrorCode START_HTTP_PROXY_FAILED = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.START_HTTP_PROXY_FAILED, "主机加速HTTP代理开启失败", StringResources.boost_error_network);
    public static final ErrorCode BOOST_RULE_IS_NULL = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.BOOST_RULE_IS_NULL, "找不到对应游戏加速规则", StringResources.boost_error_reboot);
    public static final ErrorCode ACCLIMIT_NETWORK_ERROR = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.ACCLIMIT_NETWORK_ERROR, "/acc/limit接口网络错误", StringResources.network_error_retry);
    public static final ErrorCode PAY_TRIAL_REQUEST_FAILED = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.PAY_TRIAL_REQUEST_FAILED, "/vip/trial接口未知response", StringResources.server_error_retry_later);
    public static final ErrorCode PAY_TRIAL_REQUEST_ERROR = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.PAY_TRIAL_REQUEST_ERROR, "/vip/trial接口网络错误", StringResources.network_error_retry);
    public static final ErrorCode ACC_RESPONSE_NULL = new ErrorCode(ErrorType.BOOST, Platform.ANDROID, ErrorDetailCode.ACC_RESPONSE_NULL, "/acc数据丢失", StringResources.boost_error_acc_null);

    /**
     * Sets no description resource, so mDescRes stays 0 and getDescRes returns 0 for such an
     * instance.
     */
    private ErrorCode(@ErrorType String errorType, @Platform String platformCode, @ErrorDetailCode String errorDetailCode, String title) {
        // Plain concatenation with no separator, which is why each part must keep its fixed width.
        this.errorCode = errorType + platformCode + errorDetailCode;
        this.mDescRes = 0;
        this.mTitle = title;
    }

    /**
     * Every static constant above is built through this constructor.
     */
    private ErrorCode(@ErrorType String errorType, @Platform String platformCode, @ErrorDetailCode String errorDetailCode, String title, int descRes) {
        this.errorCode = errorType + platformCode + errorDetailCode;
        this.mDescRes = descRes;
        this.mTitle = title;
    }

    /**
     * Resolves mDescRes through the application context on each call instead of caching the text.
     */
    public String getDesc() {
        return UUApplication.getInstance().getApplicationContext().getString(mDescRes);
    }

    /**
     * Returns the raw id without resolving it, so this call does not need the application
     * instance.
     */
    public int getDescRes() {
        return mDescRes;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes errorCode, mDescRes, forceEnabled and mTitle in that order; the Parcel constructor
     * reads them in the same order and must change with it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.errorCode);
        dest.writeInt(this.mDescRes);
        // The flag travels as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.forceEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.mTitle);
    }

    /**
     * Builds a new instance instead of returning a static constant, so comparing it with ==
     * against CONFIG_ERROR fails while equals succeeds.
     */
    protected ErrorCode(Parcel in) {
        this.errorCode = in.readString();
        this.mDescRes = in.readInt();
        this.forceEnabled = in.readByte() != 0;
        this.mTitle = in.readString();
    }

    /**
     * Part of the Parcelable contract; Android uses it to rebuild single instances and arrays.
     */
    public static final Creator<ErrorCode> CREATOR = new Creator<ErrorCode>() {
        @Override
        public ErrorCode createFromParcel(Parcel source) {
            return new ErrorCode(source);
        }

        @Override
        public ErrorCode[] newArray(int size) {
            return new ErrorCode[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ErrorCode errorCode1 = (ErrorCode) o;
        // Compares only the composite code, so two instances with the same code but a different
        // forceEnabled or title are equal.
        return errorCode
                .equals(errorCode1.errorCode);
    }

    /**
     * Matches equals by hashing only errorCode, so parcelled copies and constants land on the same
     * hash-map key.
     */
    @Override
    public int hashCode() {
        return errorCode.hashCode();
    }
}
