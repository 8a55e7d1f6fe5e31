/*
 * Bridges React Native JavaScript to native services under the module name UUClient. Each
 * @ReactMethod calls into network, SSH, SSDP discovery, boost, preference, share or dialog
 * helpers, and most answer through the JS Callback as a numeric code followed by a payload: 0 for
 * success, 1 for error, and a few methods use further codes. Slow work goes to new threads or is
 * posted to the main thread, and several results are answered later by listener objects that
 * receive the callback. Instance counters hold retry state for the SSH login, plugin install and
 * BrabeLor repair flows, and each counter is reset by its public entry point before the first
 * attempt. A static session value taken from an /api/sess response is attached to later
 * nativeRequestUrl calls, and restartWelroTixSync must run before a RestartEvent arrives for
 * onRestartWelroTix to receive it.
 */
package com.netease.uurouter.reactnative;

import app.network.request.SessionRequest;

import app.brabelor.BrabeLorManager;
import app.brabelor.ResultCallback;
import app.brabelor.ShellCallback;
import app.brabelor.SshClient;
import app.brabelor.ShellCommand;

import app.ssdp.UUBoxReachableCallback;
import app.ssdp.UUBoxSsdpCallback;

import app.plugin.FileDownloader;
import app.plugin.PluginMulticastScanner;
import app.plugin.PluginScanningTask;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.uurouter.R;
import com.netease.uurouter.activity.HelpCenterActivity;
import com.netease.uurouter.activity.MainActivity;
import com.netease.uurouter.activity.QrcodeScanActivity;
import com.netease.uurouter.activity.RouterReactActivity;
import com.netease.uurouter.activity.WebViewActivity;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.dialog.FirmwareDialogState;
import com.netease.uurouter.dialog.FirmwareUpgradeDialog;
import com.netease.uurouter.dialog.GorgeousDialog;
import com.netease.uurouter.dialog.LoadingDialog;
import com.netease.uurouter.dialog.PermissionDialog;
import com.netease.uurouter.dialog.UUSystemAlertDialog;
import com.netease.uurouter.model.BoostDetail;
import com.netease.uurouter.model.Box;
import com.netease.uurouter.model.ChannelIntent;
import com.netease.uurouter.model.Firmware;
import com.netease.uurouter.model.SentryParams;
import com.netease.uurouter.model.WelroTixSetting;
import com.netease.uurouter.model.UserInfo;
import com.netease.uurouter.model.response.CheckFirmwareResponse;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.ReactNativeResponse;
import com.netease.uurouter.model.response.UserInfoResponse;
import com.netease.uurouter.model.response.welrotix.CheckkWelroTixFirmwareResponse;
import com.netease.uurouter.model.response.welrotix.UploadWelroTixSettingResponse;
import com.netease.uurouter.model.response.uubox.ReactNativeBoxResponse;
import com.netease.uurouter.model.welrotix.AccSetting;
import com.netease.uurouter.model.welrotix.DeviceInfo;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.BoxRequestListener;
import com.netease.uurouter.network.base.ExtraParamsRequest;
import com.netease.uurouter.network.base.NetworkResponseListener;
import com.netease.uurouter.reactnative.model.ASUSInfo;
import com.netease.uurouter.reactnative.model.ClientInfo;
import com.netease.uurouter.reactnative.model.HotspotInfo;
import com.netease.uurouter.reactnative.model.LoginUserInfo;
import com.netease.uurouter.reactnative.model.NetworkInfo;
import com.netease.uurouter.reactnative.model.RooterDeviceElement;
import com.netease.uurouter.reactnative.model.RouterFirmware;
import com.netease.uurouter.reactnative.model.UUBoxReachableList;
import com.netease.uurouter.reactnative.model.UUBoxSsdpInfo;
import com.netease.uurouter.reactnative.model.UUBoxSsdpInfoList;
import com.netease.uurouter.utils.AccLimitChecker;
import com.netease.uurouter.utils.AppExitReasonUtils;
import com.netease.uurouter.utils.AppManager;
import com.netease.uurouter.utils.BarUtils;
import com.netease.uurouter.utils.BatteryOptimizationsChecker;
import com.netease.uurouter.utils.BoxUtils;
import com.netease.uurouter.utils.ChannelScoreUtils;
import com.netease.uurouter.utils.ContextUtilsKt;
import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.utils.DeviceId;
import com.netease.uurouter.utils.FeedbackHelper;
import com.netease.uurouter.utils.FlurryUtils;
import com.netease.uurouter.utils.HuaweiUtils;
import com.netease.uurouter.utils.IPUtils;
import com.netease.uurouter.utils.MainThreadUtils;
import com.netease.uurouter.utils.NetworkManager;
import com.netease.uurouter.utils.NetworkUtils;
import com.netease.uurouter.utils.OppoUtils;
import com.netease.uurouter.utils.PermissionUtils;
import com.netease.uurouter.utils.PowerPolicyChecker;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.PushUtils;
import com.netease.uurouter.utils.RNEventUtils;
import com.netease.uurouter.utils.RNUtils;
import com.netease.uurouter.utils.SentryUtils;
import com.netease.uurouter.utils.UUSchemeHandler;
import com.netease.uurouter.utils.UUUtils;
import com.netease.uurouter.utils.UserManager;
import com.netease.uurouter.utils.VivoUtils;
import com.netease.uurouter.utils.share.ImageShareManager;
import com.netease.uurouter.welrotix.WelroTixSetupActivity;
import com.netease.uurouter.welrotix.WelroTixEventReceiver;
import com.netease.uurouter.welrotix.WelroTixLibraries;
import com.netease.uurouter.welrotix.WelroTixManager;
import com.netease.uurouter.vpn.BoostManager;
import com.netease.uurouter.vpn.BoostProxy;
import com.netease.uurouter.vpn.BoostRules;
import com.netease.uurouter.vpn.PingTaskManager;
import com.netease.uurouter.vpn.ProxyManager;
import com.netease.uurouter.widget.UUToast;

import com.ps.framework.view.ThrottledClickListener;
import com.ps.share.utils.permission.PermissionHelper;

import analytics.AnalyticsReporter;
import analytics.FeedbackLogger;

import app.base.ApiEndpoints;


import listener.ResultListener;
import listener.FirmwareListener;
import login.LoginCallback;

import com.netease.uurouter.event.FeedbackGameEvent;
import com.netease.uurouter.event.NativeBarEvent;
import com.netease.uurouter.event.ReactNativeLoadedEvent;
import com.netease.uurouter.event.RestartEvent;
import com.netease.uurouter.event.TopBarThemeEvent;

import app.fragment.image.HomeFragment;

import app.network.JsonHelper;
import app.network.RequestManager;
import app.network.RequestParam;
import app.network.request2.ReactNativeRequest;
import app.network.request2.UserInfoFetchRequest;

import app.proxy.TrafficFeatureManager;

import push.PushManager;

import app.request.UploadWelroTixSettingRequest;

import share.callback.ShareCallback;
import share.report.ShareErrorCodes;
import app.share.ShareTargets;

import app.ssdp.ASUSInfoCallback;
import app.ssdp.ASUSInfoTask;
import app.ssdp.RouterDeviceCallback;
import app.ssdp.SsdpDiscoveryTask;
import app.ssdp.SsdpUUBoxDiscoveryTask;
import app.ssdp.UUBoxReachableTask;

import app.storage2.SettingsStore;

import com.netease.uurouter.utils.IntentUtils;
import com.netease.uurouter.utils.NetworkUtils2;
import app.codec.StringUtils2;

import vip.VipPurchaseLauncher;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UUClientModule extends ReactContextBaseJavaModule {
    /**
     * Name under which JS finds this module; getName returns it.
     */
    private static final String MODULE_NAME = "UUClient";
    /**
     * Wi-Fi band handed from restartWelroTixSync to onRestartWelroTix. It is null whenever no
     * restart is pending, and it is cleared after being passed to
     * WelroTixSetupActivity.startSetup.
     */
    private String restartWelroTixWifiBand = null;

    /**
     * Shared result codes placed in the first Callback argument. Several methods also send other
     * values in that position (2, 3, 4, 600, a tab index, or a boolean false), so JS must
     * interpret the code per method rather than treat it as a success flag.
     */
    public static final int CALLBACK_CODE_SUCCESS = 0;
    public static final int CALLBACK_CODE_ERROR = 1;
    /**
     * Key used in two places: to read the session field out of an /api/sess JSON response, and to
     * store that value in the extra map of later nativeRequestUrl calls.
     */
    private static final String SESS_KEY = "sess";
    /**
     * Static, so one value is shared by every instance of the module for the life of the process.
     * Being private, it is only assigned here, from a successful /api/sess response that contains
     * the key, and it stays null until then. While it is non-null, it is added to every
     * nativeRequestUrl request.
     */
    private static String CURRENT_RN_SESS;

    public UUClientModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Attempt counter for the plugin install flow. installPlug sets it to 0, and each
     * installPlugThread run logs it and then adds one, so the first attempt logs 0. It is
     * package-visible rather than private, so other classes in this package can read it.
     */
    int installPlugTimes = 0;
    /**
     * Each attempt runs on a fresh thread after a two-second pause, which keeps the SSH work off
     * the bridge thread. InstallRouterCallback receives this module, the JS callback and every
     * install argument. Answering JS is left to it, since nothing in this method invokes the
     * callback.
     */
    final void installPlugThread(final String ip, final String pwd, final int port, final String sn, final String vender, final String os, final Callback callback) {
        new Thread(() -> {
            try {
                // An interrupted pause is only logged, so the attempt still goes ahead.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            FeedbackLogger.info("HARDWARE", "开始安装插件：vender(" + vender + ") os(" + os + ") 自动重试次数 " + installPlugTimes);
            installPlugTimes++;

            // A new SshClient is created for every attempt, so no client state carries over from
            // one attempt to the next.
            new SshClient().installScript(ip, pwd, port, sn, vender, os, new InstallRouterCallback(this, callback, ip, pwd, port, sn, vender, os));
        }).start();
    }

    /**
     * Starts a plugin scan for JS. A null callback returns at once with only a debug log, since
     * there is nothing to answer. The scan needs a local subnet, and either the Wi-Fi subnet or
     * the phone's own hotspot range is enough. The PluginScanningTask receives the callback and
     * answers with the result.
     */
    @ReactMethod
    public void pluginRequest(Callback callback) {
        if(callback == null) {
            DebugUtils.e("plugin request params error");
            return;
        }

        FeedbackLogger.info("PLUGIN", "RN调用Plugin扫描任务");

        String wifiSubNet = NetworkManager.getWifiSubNet();
        String hotspotSubNet = NetworkUtils.getMyHotspotCidrNotation();
        // Error 1 is sent only when both subnets are empty. With Wi-Fi disconnected but the
        // hotspot on, the scan still runs.
        if (TextUtils.isEmpty(wifiSubNet) && TextUtils.isEmpty(hotspotSubNet)) {
            FeedbackLogger.warn("PLUGIN", "Plugin扫描失败，WiFi未连接 & 未开启热点");
            callback.invoke(CALLBACK_CODE_ERROR, "wifi is not connected");
            return;
        }

        // run() is a direct call, not a thread start, so the task begins on the calling bridge
        // thread.
        new PluginScanningTask(callback).run();
    }

    /**
     * Multicast variant of the scan. Unlike pluginRequest it accepts only a Wi-Fi subnet, so with
     * the hotspot on but no Wi-Fi it answers error 1. PluginMulticastScanner.start takes the
     * callback and answers it.
     */
    @ReactMethod
    public void pluginRequestMulticast(Callback callback) {
        if(callback == null) {
            DebugUtils.e("plugin request params error");
            return;
        }

        String subNet = NetworkManager.getWifiSubNet();
        if(TextUtils.isEmpty(subNet)) {
            callback.invoke(CALLBACK_CODE_ERROR, "wifi is not connected");
            return;
        }

        PluginMulticastScanner.start(callback);
    }

    /**
     * Shows a non-cancelable dialog whose positive button starts AppManager.downloadUU.
     * installState 1 selects the upgrade text; any other value selects the install text with
     * itemName filled in. boostRouterApp calls this only with state 0, and downloadRouterApp with
     * any state except 2, so only downloadRouterApp can show the upgrade text.
     */
    private void showUUAppInstallDialog(Activity activity, int installState, String itemName) {
        String messageStr;
        if (installState == 1) {
            messageStr = activity.getString(R.string.jump_to_upgrade_uu);
        } else {
            messageStr = activity.getString(R.string.jump_to_install_uu, itemName);
        }
        new UUSystemAlertDialog.Builder(activity)
                .setMessageText(messageStr)
                .setCancelable(false)
                .setNeutralButtonResId(R.string.cancel, null)
                .setPositiveButtonResId(R.string.download_now, view -> AppManager.getInstance().downloadUU(activity))
                .create()
                .show();
    }

    /**
     * Entry point for the plugin install. It resets the attempt counter and hands off to
     * installPlugThread, which returns at once because the work runs on a new thread. An empty ip
     * or a null callback returns with only a debug log and no answer.
     */
    @ReactMethod
    public void installPlug(final String ip, final String pwd, final int port, final String sn, final String vender, final String os, Callback callback) {
        if(TextUtils.isEmpty(ip) ||
                TextUtils.isEmpty(ip) ||
                TextUtils.isEmpty(ip) ||
                callback == null) {
            DebugUtils.e("install plug params error");
            return;
        }

        // Reset here rather than in installPlugThread, so any further installPlugThread call for
        // the same install keeps counting from the current value.
        installPlugTimes = 0;
        installPlugThread(ip, pwd, port, sn, vender, os, callback);
    }

    private int brabeLorTimes = 0;

    /**
     * Each call increments brabeLorTimes before starting, and brabeLor resets it to 0. On code 200 a
     * retry runs while the counter is 1, 2 or 3. That allows at most 3 retries, or 4 runs in
     * total. The counter is shared instance state, so overlapping brabeLor calls would share one
     * count.
     */
    private void brabeLorThread(final String username, final String password, final int port, final String sn, final String ip, final String vender, final String os, final Callback callback) {
        FeedbackLogger.info("HARDWARE", "开始修复路由器：vender(" + vender + ") os(" + os + ") 自动重试次数 " + brabeLorTimes);
        brabeLorTimes++;

        // The result arrives through ResultCallback. onSuccess ends the flow; onError either
        // starts another attempt or ends the flow.
        BrabeLorManager.getInstance().runOnDevice(ip, username, password, port, sn, os, vender, os, new ResultCallback() {
            @Override
            public void onSuccess() {
                // NetworkManager was stopped in brabeLor before the first run. It is restarted only
                // on final success or final failure, never between retries.
                NetworkManager.getInstance().start(UUApplication.getInstance());
                // errorJson also supplies the message for the success case, called with code 0.
                String message = BrabeLorManager.getInstance().errorJson(0);
                FeedbackLogger.info("HARDWARE", "修复成功" + message);
                callback.invoke(CALLBACK_CODE_SUCCESS, message);
            }

            @Override
            public void onError(int code) {
                // 状态码200时自动重试，最多重试3次
                if (code == 200 && brabeLorTimes <= 3) {
                    // The retry starts at once from inside the error callback, with no pause,
                    // unlike the two-second delay in the SSH login and install flows.
                    // NetworkManager stays stopped across the retry.
                    brabeLorThread(username, password, port, sn, ip, vender, os, callback);
                    return;
                }
                // Terminal failure: restart the network that brabeLor stopped before the first
                // attempt.
                NetworkManager.getInstance().start(UUApplication.getInstance());
                String message = BrabeLorManager.getInstance().errorJson(code);
                // Codes below 100 are logged as repair failures and sent to JS as code 0, with the
                // error JSON as the message. Codes of 100 and up are sent unchanged. For example,
                // code 42 gives (0, errorJson(42)). Code 200 on the fourth attempt, when the
                // counter has reached 4, gives (200, errorJson(200)).
                if (code < 100) {
                    FeedbackLogger.error("HARDWARE", "修复失败 " + message);
                    code = 0;
                } else {
                    FeedbackLogger.error("HARDWARE", "脚本执行失败 " + code);
                }
                callback.invoke(code, message);
            }
        });
    }

    /**
     * Entry point for the BrabeLor repair. The password is masked in the debug log, while the
     * other arguments are logged in full. The counter is reset before the first attempt, so each
     * new call starts with the full retry allowance.
     */
    @ReactMethod
    public void brabeLor(String username, String password, int port, String sn, String ip, String vender, String os, Callback callback) {
        DebugUtils.i("fix tool username : " + username + " password " + "******" + "port " + port + " sn " + sn + " vender " + vender + " os " + os);
        // Stopped before repairing. Both terminal branches in brabeLorThread start it again.
        NetworkManager.getInstance().stop(UUApplication.getInstance());
        brabeLorTimes = 0;
        brabeLorThread(username, password, port, sn, ip, vender, os, callback);
    }

    /**
     * Reads the firmware build number over SSH. The one-second sleep runs on the calling bridge
     * thread and holds up other work queued on that thread. A null callback returns with only a
     * debug log.
     */
    @ReactMethod
    public void getRouterFirmwareBuildNo(final String ip, final String pwd, Callback callback) {
        if(callback == null) {
            DebugUtils.e("get router firmware buildNo params error");
            return;
        }

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        DebugUtils.i("getRouterFirmwareBuildNo " + ip + " " + pwd);

        // On SSH failure, the SshClient's code and message are passed to JS unchanged.
        new SshClient().queryBuildNo(ip, pwd, new ShellCallback() {
            @Override
            public void onFailure(SshClient client, int code, ShellCommand cmd, String msg, List<String> result) {
                DebugUtils.e("get router firmware buildNo onError msg:" + msg + ", code:" + code);
                callback.invoke(code, msg);
            }

            @Override
            public void onFinished(SshClient client, List<String> result) {
                String buildNo = null;

                DebugUtils.i("get router firmware buildNo ssh command finish");
                if(result != null) {
                    // Every output line is checked, and a later match overwrites an earlier one,
                    // so the last line starting with BUILD_NO_PREFIX wins. replace removes every
                    // occurrence of the prefix and trim strips the surrounding spaces. For
                    // example, the prefix followed by ' 1234 ' yields '1234'.
                    for(String str:result) {
                        if(str.startsWith(SshClient.BUILD_NO_PREFIX)) {
                            buildNo = str.replace(SshClient.BUILD_NO_PREFIX, "").trim();
                        }
                    }
                }

                if(buildNo != null) {
                    RouterFirmware firmware = new RouterFirmware();
                    firmware.buildNo = buildNo;
                    callback.invoke(CALLBACK_CODE_SUCCESS, firmware.toJson());
                } else {
                    // 600 is sent when the command finished but no output line carried the prefix,
                    // including when the result list is null.
                    callback.invoke(600, "");
                }
            }
        });
    }

    /**
     * Entry point for the SSH login test, shaped like installPlug. An empty ip or a null callback
     * returns unanswered. Otherwise the counter is reset and sshLoginThread runs the attempt on a
     * new thread.
     */
    @ReactMethod
    public void sshLogin(final String ip, final String pwd, final int port, Callback callback) {
        if(TextUtils.isEmpty(ip) ||
                TextUtils.isEmpty(ip) ||
                TextUtils.isEmpty(ip) ||
                callback == null) {
            DebugUtils.e("ssh login params error");
            return;
        }

        sshLoginTimes = 0;
        sshLoginThread(ip, pwd, port, callback);
    }

    /**
     * Probes whether ip:port accepts a TCP connection. It runs on a new thread so the wait of up
     * to five seconds stays off the bridge thread. It answers 0 when connect succeeds and 1 on any
     * IOException, then closes the socket in both cases.
     */
    @ReactMethod
    public void checkTcpConnection(final String ip, final int port, Callback callback) {
        new Thread(() -> {
            NetworkManager.getInstance().resetNetworkBind();
            Socket socket = new Socket();
            try {
                // 5000 ms connect timeout. A timeout or an unresolvable host raises an IOException
                // subtype, so both land in the catch and answer 1.
                socket.connect(new InetSocketAddress(ip, port), 5000);
                callback.invoke(0, "");
            } catch (IOException e) {
                FeedbackLogger.error("HARDWARE", "checkTcpConnected " + ip + ":" + port + " exception " + e.getMessage());
                callback.invoke(1, "");
            }
            try {
                socket.close();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }).start();
    }

    /**
     * Looks for a box by SSDP, passing sn to the discovery task. Only the first box of a non-empty
     * list is returned, serialized with JsonHelper. A null or empty list answers error 1 with an
     * empty message, and discovery failures pass their own code and message through.
     */
    @ReactMethod
    public void getSsdpUUBoxInfo(String sn, Callback callback) {
        if(callback == null) {
            DebugUtils.e("get ssdp UUBox info params error");
            return;
        }

        new SsdpUUBoxDiscoveryTask(sn).execute(new UUBoxSsdpCallback() {
            @Override
            public void onSuccess(List<UUBoxSsdpInfo> boxList) {
                if(boxList!=null && boxList.size() > 0) {
                    UUBoxSsdpInfo uuBoxSsdpInfo = boxList.get(0);
                    callback.invoke(CALLBACK_CODE_SUCCESS, new JsonHelper().toJson(uuBoxSsdpInfo));
                } else {
                    callback.invoke(CALLBACK_CODE_ERROR, "");
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                callback.invoke(code, msg);
            }
        });

    }

    /**
     * Runs the same discovery task, built without an sn. Any list the task delivers is wrapped in
     * UUBoxSsdpInfoList and answered as success, including an empty one. When nothing is found, JS
     * therefore gets an empty list rather than an error.
     */
    @ReactMethod
    public void getSsdpUUBoxInfoList(Callback callback) {
        if(callback == null) {
            DebugUtils.e("get ssdp UUBox info list params error");
            return;
        }

        new SsdpUUBoxDiscoveryTask().execute(new UUBoxSsdpCallback() {
            @Override
            public void onSuccess(List<UUBoxSsdpInfo> boxList) {
                UUBoxSsdpInfoList infoList = new UUBoxSsdpInfoList();
                infoList.boxList = boxList;

                callback.invoke(CALLBACK_CODE_SUCCESS, infoList.toJson());
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.invoke(code, msg);
            }
        });

    }

    /**
     * Runs SSDP discovery for a router. On success it answers with the device's JSON; on failure
     * it passes the task's code and message. A null callback returns with only a debug log.
     */
    @ReactMethod
    public void getRouterDeviceInfo(Callback callback) {
        if(callback == null) {
            DebugUtils.e("get router device info params error");
            return;
        }

        new SsdpDiscoveryTask().execute(new RouterDeviceCallback() {
            @Override
            public void onSuccess(RooterDeviceElement device) {
                callback.invoke(CALLBACK_CODE_SUCCESS, device.toJson());
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.invoke(code, msg);
            }
        });
    }

    /**
     * Same pattern as getRouterDeviceInfo, with a different discovery task and result type.
     */
    @ReactMethod
    public void getASUSRouterDeviceInfo(Callback callback) {
        if(callback == null) {
            DebugUtils.e("get asus router device info params error");
            return;
        }

        new ASUSInfoTask().execute(new ASUSInfoCallback() {
            @Override
            public void onSuccess(ASUSInfo asusInfo) {
                callback.invoke(CALLBACK_CODE_SUCCESS, asusInfo.toJson());
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.invoke(code, msg);
            }
        });
    }

    /**
     * Asks which boxes are reachable. It answers with the UUBoxReachableList JSON, or with the
     * task's own failure code and message.
     */
    @ReactMethod
    public void getReachableUUBoxList(Callback callback) {
        if(callback == null) {
            DebugUtils.e("get reachable UUBox list params error");
            return;
        }

        new UUBoxReachableTask().execute(new UUBoxReachableCallback() {
            @Override
            public void onFailure(int code, String msg) {
                callback.invoke(code, msg);
            }

            @Override
            public void onSuccess(UUBoxReachableList reachableList) {
                callback.invoke(CALLBACK_CODE_SUCCESS, reachableList.toJson());
            }
        });
    }


    /**
     * Attempt counter for the SSH login flow. sshLogin resets it, and each sshLoginThread run logs
     * it and then increments it. It is package-visible, like installPlugTimes.
     */
    int sshLoginTimes = 0;
    /**
     * Each login attempt runs on a new thread after a two-second pause. SshLoginCallback receives
     * this module, the JS callback and the connection arguments, and answering JS is left to it.
     */
    final void sshLoginThread(final String ip, final String pwd, final int port, final Callback callback) {
        new Thread(() -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            FeedbackLogger.info("HARDWARE", "开始ssh登录 重试次数 " + sshLoginTimes);
            sshLoginTimes++;

            new SshClient().testConnection(ip, pwd, port, new SshLoginCallback(this, callback, ip, pwd, port));
        }).start();
    }

    /**
     * Builds a ClientInfo synchronously from the device ids, the stored session id, Build fields,
     * the logged-in user and the stored dialog records, then answers with its JSON. When nobody is
     * logged in, the userInfo field keeps its default.
     */
    @ReactMethod
    public void getClientInfo(Callback getClientInfoCallback) {
        if(getClientInfoCallback == null) {
            DebugUtils.e("get client info params error");
            return;
        }

        ClientInfo info = new ClientInfo();
        info.deviceID = DeviceId.getUUDeviceId();
        info.EAD = DeviceId.getOffsetDeviceId();
        info.sessionID = PrefUtils.getSessionID();
        info.deviceModel = Build.MODEL;
        info.deviceBrand = Build.BRAND;
        info.deviceProduct = Build.PRODUCT;
        info.deviceFingerprint = Build.FINGERPRINT;
        info.deviceName = DeviceId.getPhoneName();

        UserInfo userInfo = UserManager.getInstance().getLoginUser();
        if(userInfo != null) {
            info.userInfo = userInfo;
        }

        info.dialogRecords = PrefUtils.getDialogRecords();

        getClientInfoCallback.invoke(CALLBACK_CODE_SUCCESS, info.toJson());
    }

    /**
     * Answers with the gateway, SSID, BSSID and mobile-data state. On Android 9 and later the
     * platform withholds the Wi-Fi name without location permission, so the first call may ask for
     * fine location. Every permission outcome still collects and answers, so JS gets a result even
     * when the user refuses.
     */
    @ReactMethod
    public void getNetworkInfo(Callback callback) {
        if(callback == null) {
            DebugUtils.e("get network info params error");
            return;
        }

        // Captured once, so the runnable, which may run later from a permission result, uses this
        // same activity.
        Activity currentActivity = getCurrentActivity();
        // All paths end in this Runnable, so each permission outcome can share the same collection
        // step.
        Runnable finishGetNetworkInfo = () -> {
            NetworkInfo info = new NetworkInfo();
            info.gateway = NetworkManager.getGatewayIp();
            info.ssid = NetworkManager.getWifiName(UUApplication.getInstance().getApplicationContext());
            info.bssid = IPUtils.getRouterMac(UUApplication.getInstance().getApplicationContext());
            info.cellularActive = NetworkManager.getInstance().getDataEnabled();

            // 取不到ssid但有网关时，向盒子查询ssid
            if(TextUtils.isEmpty(info.ssid) && !TextUtils.isEmpty(info.gateway) && currentActivity != null) {
                // When there is a gateway but no readable SSID, the name is requested from the box
                // instead. NetworkInfoCallback receives the partly filled info and the JS
                // callback, and answering JS is left to it.
                BoxUtils.getBoxSSid(currentActivity, "", new NetworkInfoCallback(this, info, callback));
            } else {
                FeedbackLogger.info("NETWORK", "设备的网络信息：" + info.toJson());
                callback.invoke(CALLBACK_CODE_SUCCESS, info.toJson());
            }
        };

        // The location prompt is only considered on Android 9 (P) and later, and only when an
        // activity can host it. Otherwise the info is collected at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && currentActivity != null) {
            // The first-time flag is cleared before the request, so the stored flag allows the
            // prompt at most once, even if the user dismisses it. Later calls skip prompting and
            // collect the info with whatever permission has already been granted.
            if (PrefUtils.isFirstTimeRequestLocation()) {
                PrefUtils.setFirstTimeRequestLocation(false);

                PermissionHelper.requestWithRationale(currentActivity, true, Manifest.permission.ACCESS_FINE_LOCATION,
                        new PermissionHelper.PermissionListener2() {
                            @Override
                            public void onGranted() {
                                FeedbackLogger.info("BASE","用户同意了ACCESS_FINE_LOCATION权限");
                                finishGetNetworkInfo.run();
                            }

                            @Override
                            public void onShowRationale(final PermissionHelper.PermissionRationale rationale) {
                                new PermissionDialog(currentActivity)
                                        .setTitleText(R.string.location_permission_request)
                                        .setMessage(R.string.use_of_location_permission)
                                        .setSecondaryButton(R.string.allow, new ThrottledClickListener() {
                                            @Override
                                            protected void onViewClick(View viewInner) {
                                                rationale.onContinue();
                                            }
                                        })
                                        .setPrimaryButton(R.string.cancel, new ThrottledClickListener() {
                                            @Override
                                            protected void onViewClick(View viewInner) {
                                                rationale.cancel();
                                            }
                                        })
                                        .show();
                            }

                            @Override
                            public void onDenied() {
                                FeedbackLogger.warn("BASE", "用户拒绝了ACCESS_FINE_LOCATION权限");
                                finishGetNetworkInfo.run();
                            }

                            @Override
                            public void onPermanentDenied() {
                                FeedbackLogger.warn("BASE", "用户永久禁用了ACCESS_FINE_LOCATION权限");
                                finishGetNetworkInfo.run();
                            }

                            @Override
                            public void onCancel() {
                                FeedbackLogger.warn("BASE", "用户取消了ACCESS_FINE_LOCATION权限");
                                finishGetNetworkInfo.run();
                            }
                        });

            } else if (PermissionHelper.hasPermission(currentActivity, currentActivity.getPackageName(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                finishGetNetworkInfo.run();
            } else {
                finishGetNetworkInfo.run();
            }

        } else {
            finishGetNetworkInfo.run();
        }

    }

    /**
     * Opens the WelroTix setup screen with no preset band. Success is answered even when there is
     * no current activity and nothing was opened.
     */
    @ReactMethod
    public void bindWelroTix(Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            WelroTixSetupActivity.startSetup(activity, null);
        }
        callback.invoke(CALLBACK_CODE_SUCCESS);
    }

    /**
     * Unbinds through WelroTixManager and answers success without waiting for any further result.
     */
    @ReactMethod
    public void unbindWelroTix(Callback callback) {
        WelroTixManager.unbindDevice();
        callback.invoke(CALLBACK_CODE_SUCCESS);
    }

    /**
     * Called by JS once its bundle has loaded. The event is posted only while RNUtils.isRnLoaded
     * is false. Because it is sticky, a subscriber that registers after this call still receives
     * it.
     */
    @ReactMethod
    public void reactNativeLoaded(Callback callback) {
        if(callback == null) {
            DebugUtils.e("react native loaded params error");
            return;
        }
        if (!RNUtils.isRnLoaded()) {
            FeedbackLogger.info("RN", "react native 加载完成");
            EventBus.getDefault().postSticky(new ReactNativeLoadedEvent());
        }

        callback.invoke(CALLBACK_CODE_SUCCESS, "");
    }

    /**
     * Answers with the logged-in user's JSON, or with error 1 and an empty message when no user is
     * stored.
     */
    @ReactMethod
    public void getUserInfo(Callback getUserInfoCallback) {
        if(getUserInfoCallback == null) {
            DebugUtils.e("get use info params error");
            return;
        }

        UserInfo userInfo = UserManager.getInstance().getLoginUser();
        if(userInfo != null) {
            getUserInfoCallback.invoke(CALLBACK_CODE_SUCCESS, userInfo.toJson());
        } else {
            getUserInfoCallback.invoke(CALLBACK_CODE_ERROR, "");
        }
    }

    /**
     * Ensures there is a logged-in user. With no activity it answers error 1. With no stored user
     * and a FragmentActivity, it starts the login UI and answers from its callback. Otherwise it
     * answers with the stored user wrapped in LoginUserInfo and then sends the login-state event.
     * With no user and an activity that is not a FragmentActivity, this last path runs and JS gets
     * success with a null userInfo.
     */
    @ReactMethod
    public void login(Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            callback.invoke(CALLBACK_CODE_ERROR, "");
            return;
        }

        UserInfo userInfo = UserManager.getInstance().getLoginUser();
        if (userInfo == null && activity instanceof FragmentActivity) {
            // 只回调一次
            boolean[] pending = {true};
            UserManager.getInstance().login((FragmentActivity) activity, new LoginCallback() {
                @Override
                public void onCancel() {
                    if (pending[0]) {
                        pending[0] = false;
                        callback.invoke(CALLBACK_CODE_ERROR, "");
                    }
                }

                @Override
                public void onLoginSuccess(UserInfo loginUser) {
                    if (pending[0]) {
                        pending[0] = false;
                        LoginUserInfo loginUserInfo = new LoginUserInfo();
                        loginUserInfo.userInfo = loginUser;
                        callback.invoke(CALLBACK_CODE_SUCCESS, new JsonHelper().toJson(loginUserInfo));
                    }
                }
            });
            return;
        }

        LoginUserInfo loginUserInfo = new LoginUserInfo();
        loginUserInfo.userInfo = userInfo;
        callback.invoke(CALLBACK_CODE_SUCCESS, new JsonHelper().toJson(loginUserInfo));
        // Only this already-logged-in path sends the login-state event; the interactive login path
        // returns before reaching it.
        RNEventUtils.sendLoginStateChangedEvent();
    }

    /**
     * Reports the navigation bar height when the bar is shown. The JSON is built by concatenation,
     * so a height of 48 gives the text ' {"height":48}' with a leading space, which JSON parsers
     * accept. When the bar is hidden, it answers error 1.
     */
    @ReactMethod
    public void isAndroidBarShowed(Callback callback) {
        if (BarUtils.isBarShowed()) {
            String resJson = " {\"height\":" + BarUtils.barHeight() + "}";
            callback.invoke(CALLBACK_CODE_SUCCESS, resJson);
        } else {
            callback.invoke(CALLBACK_CODE_ERROR, "");
        }
    }

    /**
     * Opens the phone's hotspot settings. For the two brands in the comparison, it first tries the
     * wireless settings screen. If that fails, or the brand does not match, it tries
     * TetherSettings and then Settings$TetherSettingsActivity, answering error 1 only when both
     * throw. startActivity throws ActivityNotFoundException when the named component is absent,
     * and that exception is what drives the fallbacks.
     */
    @ReactMethod
    public void openHotpointPage(Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            callback.invoke(CALLBACK_CODE_ERROR, "");
            return;
        }
        String brand = android.os.Build.BRAND;
        if (brand != null) {
            // Lower-cased so the comparison matches the brand string in any capitalisation.
            brand = brand.toLowerCase();
            if (brand.equals("huawei") || brand.equals("honor")) {
                try {
                    Intent intent = new Intent();
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setAction(Intent.ACTION_MAIN);

                    ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings$WirelessSettingsActivity");//打开系统WLAN设置
                    intent.setComponent(comp);
                    activity.startActivity(intent);
                    callback.invoke(CALLBACK_CODE_SUCCESS, "");
                    // Returns only after a successful start; an exception falls through to the
                    // generic attempts below.
                    return;
                } catch (Exception e) {
                }
            }
        }

        try {
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setAction(Intent.ACTION_MAIN);

            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");//打开手机热点设置
            intent.setComponent(comp);
            activity.startActivity(intent);
            callback.invoke(CALLBACK_CODE_SUCCESS, "");
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setAction(Intent.ACTION_MAIN);

                ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings$TetherSettingsActivity");//打开手机热点设置
                intent.setComponent(comp);
                activity.startActivity(intent);
                callback.invoke(CALLBACK_CODE_SUCCESS, "");
            } catch (Exception e2) {
                callback.invoke(CALLBACK_CODE_ERROR, "");
            }
        }
    }

    /**
     * Finishes the current activity and answers success. With no activity, it answers error 1.
     */
    @ReactMethod
    public void goBack(Callback callback) {
        Activity activity = getCurrentActivity();
        if (null == activity) {
            callback.invoke(CALLBACK_CODE_ERROR, "");
            return;
        } else {
            activity.finish();
            callback.invoke(CALLBACK_CODE_SUCCESS, "");
        }
    }

    /**
     * Runs on the activity's UI thread. RouterReactActivity goes to its home, MainActivity
     * refreshes its page, and any other activity type answers error 1. The callback is invoked
     * from the UI thread.
     */
    @ReactMethod
    public void goHome(Callback callback) {
        Activity activity = getCurrentActivity();
        activity.runOnUiThread(() -> {
            if (activity instanceof RouterReactActivity) {
                ((RouterReactActivity) activity).goHome();
                callback.invoke(CALLBACK_CODE_SUCCESS, "");
            } else if (activity instanceof MainActivity) {
                ((MainActivity) activity).refreshPage();
                callback.invoke(CALLBACK_CODE_SUCCESS, "");
            } else {
                callback.invoke(CALLBACK_CODE_ERROR, "");
            }
        });
    }

    /**
     * Forwards the feedback map to EventBus subscribers as a FeedbackGameEvent. The event is
     * posted before the callback is checked, so a null callback still delivers the event and only
     * skips the answer.
     */
    @ReactMethod
    public void setFeedbackGame(ReadableMap map, Callback callback) {
        HashMap<String, Object> feedbackMap = map.toHashMap();
        DebugUtils.i("feedback content: " + feedbackMap);
        FeedbackGameEvent feedbackGameEvent = new FeedbackGameEvent(feedbackMap);
        EventBus.getDefault().post(feedbackGameEvent);
        if(callback == null) {
            DebugUtils.e("set feedback game params error");
            return;
        }

        callback.invoke(CALLBACK_CODE_SUCCESS, "");
    }

    /**
     * Opens any URI with ACTION_VIEW. Any exception, such as no installed app handling the URI,
     * answers error 1.
     */
    @ReactMethod
    public void openScheme(String url, Callback callback) {
        DebugUtils.i("open scheme: " + url);
        Activity activity = getCurrentActivity();
        if (activity == null) {
            callback.invoke(CALLBACK_CODE_ERROR, "");
            return;
        }

        try{
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            callback.invoke(CALLBACK_CODE_SUCCESS, "");
        } catch (Exception e) {
            e.printStackTrace();
            callback.invoke(CALLBACK_CODE_ERROR, "");
        }
    }

    /**
     * UUSchemeHandler gets the first chance at supported URLs, and success is answered when it
     * handles one. Otherwise the callback is stored in the static WebViewActivity.pendingCallback
     * and answering is left to WebViewActivity. A second call before that answer replaces the
     * stored callback.
     */
    @ReactMethod
    public void openWebView(String url, Callback callback) {
        DebugUtils.i("open webView url: " + url);
        Activity activity = getCurrentActivity();
        if (activity == null) {
            callback.invoke(CALLBACK_CODE_ERROR, "");
            return;
        }

        // Both checks must pass. A supported URL that the handler fails to handle still falls
        // through to the web view.
        if (UUSchemeHandler.support(url) && UUSchemeHandler.handle(activity, url)) {
            callback.invoke(CALLBACK_CODE_SUCCESS, "");
            return;
        }

        // Stored before start, so the callback is already in place when the web view activity
        // comes up.
        WebViewActivity.pendingCallback = callback;
        WebViewActivity.start(activity, "", url);
    }

    /**
     * Launches the VIP purchase flow with no extra argument and answers success right after
     * launching, without waiting for any purchase result.
     */
    @ReactMethod
    public void openVipPage(Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            callback.invoke(CALLBACK_CODE_ERROR, "");
            return;
        }

        VipPurchaseLauncher.launch(activity, null);
        callback.invoke(CALLBACK_CODE_SUCCESS, "");
    }

    /**
     * Writes a JS-supplied message to the debug log; this method takes no callback.
     */
    @ReactMethod
    public void nativeDebugLog(String str) {
        DebugUtils.i("nativeDebugLog " + str);
    }

    /**
     * Finishes the current activity with result code 2 and the boolean extra binding=true. The
     * activity that started it for a result receives that pair in onActivityResult. bindingSuccess
     * does the same thing.
     */
    @ReactMethod
    public void goBinding(Callback callback) {
        Activity activity = getCurrentActivity();
        if (null == activity) {
            callback.invoke(CALLBACK_CODE_ERROR, "");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("binding", true);
        activity.setResult(2, intent);
        activity.finish();
        callback.invoke(CALLBACK_CODE_SUCCESS, "");
    }

    @ReactMethod
    public void unBindingSuccess(String routerInfo, Callback callback) {
        callback.invoke(CALLBACK_CODE_SUCCESS, "");
    }

    /**
     * Stores the three router fields through PrefUtils, one setter each, then answers success.
     */
    @ReactMethod
    public void saveRouterInfo(String routerType, String routerModel, String routerVersion, Callback callback) {
        PrefUtils.saveRouterType(routerType);
        PrefUtils.saveRouterModel(routerModel);
        PrefUtils.saveRouterVersion(routerVersion);
        callback.invoke(CALLBACK_CODE_SUCCESS, "");
    }

    @ReactMethod
    public void saveAccArea(String areaCode, Callback callback) {
        PrefUtils.saveRouterAccArea(areaCode);
        callback.invoke(CALLBACK_CODE_SUCCESS, "");
    }

    /**
     * The dialog is built on the calling thread, but show is posted through MainThreadUtils so it
     * happens on the main thread. Its button dismisses the dialog and opens the VIP purchase flow.
     */
    @ReactMethod
    public void showRechargeDialog(String msg, String btnText, Callback callback) {
        Activity activity = getCurrentActivity();

        GorgeousDialog gorgeousDialog = new GorgeousDialog(activity)
                .setMessage(msg)
                .setButton(btnText, false, (dialog, which) -> {
                    dialog.dismiss();
                    VipPurchaseLauncher.launch(activity, null);
                });
        MainThreadUtils.post(gorgeousDialog::show);
    }

    /**
     * Shows the trial dialog with the given text and trial length through trialDialog.
     */
    @ReactMethod
    public void showTrialDialog(String msg, String btnText, int trialDays, Callback callback) {
        Activity activity = getCurrentActivity();
        trialDialog(activity, msg, btnText, trialDays);
    }

    /**
     * Shows a dialog whose button claims a trial. Without a stored session id, the click is logged
     * and returns, leaving the dialog open. With a session id, a SessionRequest is queued with a
     * TrialCallback carrying this module, the activity and trialDays. The dialog is dismissed
     * right after queuing, before any response arrives.
     */
    private void trialDialog(Activity activity, String message, String buttonText, int trialDays) {
        new GorgeousDialog(activity)
                .setMessage(message)
                .setButton(buttonText, false, (dialog, which) -> {
                    FeedbackLogger.info("BASE", "从加速按钮领取试用");

                    String sessionID = PrefUtils.getSessionID();
                    if (sessionID == null) {
                        FeedbackLogger.info("BASE", "未登录");
                        return;
                    }

                    SessionRequest stateRequest = new SessionRequest(sessionID, new TrialCallback(this, activity, trialDays));
                    RequestManager.getInstance(UUApplication.getInstance()).add(stateRequest);
                    dialog.dismiss();
                }).show();
    }

    /**
     * Blocking synchronous: JS receives the boolean as the call's return value, with the JS thread
     * waiting for it.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isRunningInDroiTongSync() {
        return HuaweiUtils.isRunningInDroiTong();
    }

    /**
     * Sends an HTTP request through the box request path. url and method are required, and method
     * must be one of the eight upper-case names, so 'get' answers 'method error'. jsonData,
     * despite its name, is parsed as key=value pairs joined by &. A valid response answers 0 with
     * its JSON, an invalid one answers 1 with the same JSON, and a Volley error answers 1 with its
     * text. Every answer first checks for a null callback.
     */
    @ReactMethod
    public void boxHostRequest(String host, String url, String method, String jsonData, String ssid, Callback boxHostRequestCallback) {
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(method)) {
            if(boxHostRequestCallback != null) {
                boxHostRequestCallback.invoke(CALLBACK_CODE_ERROR, "params error");
            }
            return;
        }

        // The initial value is needed for definite assignment. Each named case overwrites it, and
        // the default case returns.
        int post = Request.Method.GET;
        switch (method) {
            case "GET":
                post = Request.Method.GET;
                break;
            case "POST":
                post = Request.Method.POST;
                break;
            case "PUT":
                post = Request.Method.PUT;
                break;
            case "DELETE":
                post = Request.Method.DELETE;
                break;
            case "HEAD":
                post = Request.Method.HEAD;
                break;
            case "OPTIONS":
                post = Request.Method.OPTIONS;
                break;
            case "TRACE":
                post = Request.Method.TRACE;
                break;
            case "PATCH":
                post = Request.Method.PATCH;
                break;
            default:
                if(boxHostRequestCallback != null) {
                    boxHostRequestCallback.invoke(CALLBACK_CODE_ERROR, "method error");
                }
                return;
        }

        // Stays null, meaning no parameters, when jsonData is empty.
        RequestParam[] params = null;
        if(!TextUtils.isEmpty(jsonData) ) {
            params = paramsRequest(jsonData);
        }

        // Fully qualified because the imported ReactNativeRequest is a different class, from
        // app.network.request2.
        app.box.request.ReactNativeRequest rnRequest = new app.box.request.ReactNativeRequest(host, post, url, params, ssid, new BoxRequestListener<ReactNativeBoxResponse>() {
            @Override
            public void onSuccess(ReactNativeBoxResponse result) {
                FeedbackLogger.info("HARDWARE", host + url + " 请求success:" + result.json);
                if(result.isValid()) {
                    if(boxHostRequestCallback != null) {
                        boxHostRequestCallback.invoke(CALLBACK_CODE_SUCCESS, result.json);
                    }
                } else {
                    if(boxHostRequestCallback != null) {
                        boxHostRequestCallback.invoke(CALLBACK_CODE_ERROR, result.json);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                FeedbackLogger.error("HARDWARE", host + url + " 请求出错:" + error);
                if(boxHostRequestCallback != null) {
                    boxHostRequestCallback.invoke(CALLBACK_CODE_ERROR, error.toString());
                }
            }
        });

        RequestManager.getInstance(UUApplication.getInstance()).add(rnRequest);
    }

    /**
     * Splits form-style text into parameters: '&' separates pairs and '=' separates key from
     * value, with no URL decoding. 'a=1&b=&c' gives (a,1), (b,'') and (c,''); 'b=' splits to just
     * ['b'] because String.split drops trailing empty strings. An empty segment, as in 'a=1&&b=2',
     * is skipped. 'a=1=2' keeps (a,1) and drops the rest, and '=x' gives an empty key with value
     * x.
     */
    private RequestParam[] paramsRequest(String jsonData) {
        List<RequestParam> paramList = new ArrayList<>();
        String[] pairs = jsonData.split("[&]");
        for (String pair : pairs) {
            String[] keyValue = pair.split("[=]");
            if (keyValue.length > 1) {
                paramList.add(new RequestParam(keyValue[0], keyValue[1]));
            } else if (!TextUtils.isEmpty(keyValue[0])) {
                paramList.add(new RequestParam(keyValue[0], ""));
            }
        }
        return paramList.toArray(new RequestParam[0]);
    }

    /**
     * Logs in to the box for ssid, then runs boxHostRequest. The password argument is compared
     * with the sn that login returns; when it is non-empty and differs, JS gets code 2 with 'sn
     * error'. On a match, POST URLs are counted by the first matching substring, checked in the
     * order set_user_password, reboot, reset, wan, led, so 'reset_wan' counts as a reset.
     * boxHostRequest then receives ssid as its host and userName as its ssid.
     */
    @ReactMethod
    public void boxHostRequestNeedLogin(String ssid, String url, String method, String jsonData, String userName, String password, Callback boxHostRequestCallback) {
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(method)) {
            if(boxHostRequestCallback != null) {
                boxHostRequestCallback.invoke(CALLBACK_CODE_ERROR, "params error");
            }
            return;
        }

        Activity activity = getCurrentActivity();
        if(activity != null) {
            BoxUtils.boxLogin(activity, ssid, new ResultListener() {
                @Override
                public void onSuccess(String sn) {
                    FeedbackLogger.info("HARDWARE", "盒子登录完成, 传入sn:" + password + ", 查询的sn:" + sn);
                    if(!TextUtils.isEmpty(password) && !sn.equals(password)) {
                        boxHostRequestCallback.invoke(2, "sn error");
                        return;
                    }

                    if("POST".equals(method)) {
                        if(url.contains("set_user_password")) {
                            FlurryUtils.logEvent("BOX_SETTING_SET_USER_PASSWORD");
                        } else if(url.contains("reboot")) {
                            FlurryUtils.logEvent("BOX_SETTING_REBOOT");
                        } else if(url.contains("reset")) {
                            FlurryUtils.logEvent("BOX_SETTING_RESET");
                        } else if(url.contains("wan")) {
                            FlurryUtils.logEvent("BOX_SETTING_WAN");
                        } else if(url.contains("led")) {
                            FlurryUtils.logEvent("BOX_SETTING_LED");
                        }
                    }

                    boxHostRequest(ssid, url, method, jsonData, userName, boxHostRequestCallback);
                }

                @Override
                public void onError(int code, String msg) {
                    FeedbackLogger.error("HARDWARE", url + " error:" + msg);
                    // A failed login passes its own code and message to JS.
                    boxHostRequestCallback.invoke(code, msg);
                }
            });

        } else {
            // With no activity to log in from, JS gets error 1 with 'params error'.
            if(boxHostRequestCallback != null) {
                boxHostRequestCallback.invoke(CALLBACK_CODE_ERROR, "params error");
            }
        }
    }


    /**
     * Generic API request for JS, queued on RequestManager with an AuthRetryListener. Unlike the
     * numeric codes elsewhere, a bad method or an empty url or method answers with boolean false.
     * rnParams become typed parameters through getParamsFromRnMap, and rnPostBody becomes the JSON
     * body. A success answers 0 with the raw JSON, a Volley error answers 1 with its message, and
     * a FailureResponse answers 1 with its message.
     */
    @ReactMethod
    public void nativeRequest(String url, String method, ReadableMap rnParams, Dynamic rnPostBody, Callback nativeRequestCallback) {
        if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(method)) {
            int param = 0;
            switch (method) {
                case "GET":
                    param = Request.Method.GET;
                    break;
                case "POST":
                    param = Request.Method.POST;
                    break;
                case "PUT":
                    param = Request.Method.PUT;
                    break;
                case "DELETE":
                    param = Request.Method.DELETE;
                    break;
                case "HEAD":
                    param = Request.Method.HEAD;
                    break;
                case "OPTIONS":
                    param = Request.Method.OPTIONS;
                    break;
                case "TRACE":
                    param = Request.Method.TRACE;
                    break;
                case "PATCH":
                    param = Request.Method.PATCH;
                    break;
                default:
                    nativeRequestCallback.invoke(false, "method error");
                    return;
            }

            RequestParam[] params = null;
            if (rnParams != null) {
                params = getParamsFromRnMap(rnParams);
            }

            String postBody = null;
            // A map body is sent as a JSON object and an array body as a JSON array; a Null body
            // sends no body. Any other type, such as a plain string or number, is logged.
            // Non-release builds then throw, while release builds continue and send the request
            // with no body.
            if (rnPostBody.getType() == ReadableType.Map) {
                try {
                    postBody = new JsonHelper().toJson(rnPostBody.asMap().toHashMap());
                } catch (RuntimeException e) {
                    FeedbackLogger.warn("RN", "RN传参map数据异常，path:" + url);
                    SentryUtils.uploadCatchedException(new RuntimeException("RN传参数据异常"));
                }
            } else if (rnPostBody.getType() == ReadableType.Array) {
                try {
                    postBody = new JsonHelper().toJson(rnPostBody.asArray().toArrayList());
                } catch (RuntimeException e) {
                    FeedbackLogger.warn("RN", "RN传参list数据异常，path:" + url);
                    SentryUtils.uploadCatchedException(new RuntimeException("RN传参数据异常"));
                }
            } else if (rnPostBody.getType() == ReadableType.Null) {
                // 不传递参数
            } else {
                FeedbackLogger.error("RN", "不支持的参数类型：" + url);
                if (!UUUtils.isRelease()) {
                    throw new RuntimeException("not support rn post param for " + url);
                }
            }

            ReactNativeRequest rnRequest = new ReactNativeRequest(param, url, params, postBody, new AuthRetryListener<ReactNativeResponse>() {
                public void onSuccess(ReactNativeResponse result) {
                    if (nativeRequestCallback != null) {
                        nativeRequestCallback.invoke(CALLBACK_CODE_SUCCESS, result.json);
                    }
                }

                public void onError(VolleyError error) {
                    if (nativeRequestCallback != null) {
                        nativeRequestCallback.invoke(CALLBACK_CODE_ERROR, error.getMessage());
                    }
                }

                @Override
                public void onFailure(FailureResponse response) {
                    if (nativeRequestCallback != null) {
                        nativeRequestCallback.invoke(CALLBACK_CODE_ERROR, response.message);
                    }
                }
            });

            RequestManager.getInstance(UUApplication.getInstance()).add(rnRequest);
        } else {
            if(nativeRequestCallback != null) {
                nativeRequestCallback.invoke(false, "params error");

            }
        }

    }

    /**
     * Variant of nativeRequest that takes extra entries and carries the stored session value. It
     * uses ExtraParamsRequest with a plain string listener, so the raw response text goes back to
     * JS and there is no FailureResponse path. Unlike nativeRequest, exceptions while converting
     * the body are not caught here.
     */
    @ReactMethod
    public void nativeRequestUrl(String url, String method, ReadableMap rnParams, Dynamic rnPostBody, ReadableMap externalHeader, Callback nativeRequestCallback) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(method)) {
            int param = Request.Method.GET;
            switch (method) {
                case "GET":
                    param = Request.Method.GET;
                    break;
                case "POST":
                    param = Request.Method.POST;
                    break;
                case "PUT":
                    param = Request.Method.PUT;
                    break;
                case "DELETE":
                    param = Request.Method.DELETE;
                    break;
                case "HEAD":
                    param = Request.Method.HEAD;
                    break;
                case "OPTIONS":
                    param = Request.Method.OPTIONS;
                    break;
                case "TRACE":
                    param = Request.Method.TRACE;
                    break;
                case "PATCH":
                    param = Request.Method.PATCH;
                    break;
                default:
                    nativeRequestCallback.invoke(false, "method error");
                    return;
            }

            RequestParam[] params = null;
            if (rnParams != null) {
                params = getParamsFromRnMap(rnParams);
            }

            String postBody = null;
            if (rnPostBody.getType() == ReadableType.Map) {
                postBody = new JsonHelper().toJson(rnPostBody.asMap().toHashMap());
            } else if (rnPostBody.getType() == ReadableType.Array) {
                postBody = new JsonHelper().toJson(rnPostBody.asArray().toArrayList());
            } else if (rnPostBody.getType() == ReadableType.Null) {
                // 不传递参数
            } else {
                FeedbackLogger.error("RN", "不支持的参数类型：" + url);
                if (!UUUtils.isRelease()) {
                    throw new RuntimeException("not support rn post param for " + url);
                }
            }

            HashMap<String, Object> hashMap = null;
            if (externalHeader != null) {
                hashMap = externalHeader.toHashMap();
            }
            // 在post 'api/sess'时记录新的 sess 值
            if (CURRENT_RN_SESS != null) {
                // For example, externalHeader {x:'1'} with a stored session 'abc' gives the map
                // {x:'1', sess:'abc'}. A sess entry supplied by JS is replaced by the stored one.
                // With no stored session and a null externalHeader, the map stays null.
                if (hashMap == null) {
                    hashMap = new HashMap<>();
                }
                hashMap.put(SESS_KEY, CURRENT_RN_SESS);
            }

            ExtraParamsRequest rnRequest = new ExtraParamsRequest(param, url, params, postBody, hashMap, new NetworkResponseListener<String>() {
                @Override
                public void onSuccess(String result) {
                    // 响应成功时在原生端保存 sess 的值
                    if (url.endsWith("/api/sess")) {
                        FeedbackLogger.info("RN", url + " response:" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has(SESS_KEY)) {
                                CURRENT_RN_SESS = jsonObject.getString(SESS_KEY);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (nativeRequestCallback != null) {
                        nativeRequestCallback.invoke(CALLBACK_CODE_SUCCESS, result);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (nativeRequestCallback != null) {
                        nativeRequestCallback.invoke(CALLBACK_CODE_ERROR, error.getMessage());
                    }
                }
            });

            RequestManager.getInstance(UUApplication.getInstance()).add(rnRequest);
        } else {
            if (nativeRequestCallback != null) {
                nativeRequestCallback.invoke(false, "params error");

            }
        }

    }

    /**
     * Posts NativeBarEvent so subscribers can show or hide the native bar. A show request is
     * always posted, and a hide request only while HomeFragment.currentTab is 0 or 1. For example,
     * show=0 on tab 2 posts nothing but still answers success.
     */
    @ReactMethod
    public void nativeBar(int show, Callback callback) {
        DebugUtils.i("nativeBar show:" + (show!=0) + " MainFragment.sBarIndex:" + HomeFragment.currentTab);
        if(HomeFragment.currentTab == 0 || HomeFragment.currentTab == 1 ||
                show != 0) {
            EventBus.getDefault().post(new NativeBarEvent(show != 0));
        }

        callback.invoke(CALLBACK_CODE_SUCCESS, "");
    }

    /**
     * Sticky, so a subscriber that registers later still receives the latest theme.
     */
    @ReactMethod
    public void topBarTheme(int theme, Callback callback) {
        EventBus.getDefault().postSticky(new TopBarThemeEvent(theme));
        callback.invoke(CALLBACK_CODE_SUCCESS, "");
    }

    /**
     * Submits feedback with the last game and last acc values read from SettingsStore; either may
     * be null if it was never stored. FeedbackHelper reports a boolean: true answers 0 and false
     * answers 2.
     */
    @ReactMethod
    public void autoFeedback(String issueTitle, String  issueBody,String userName,Callback callback) {
        Context context = ContextUtilsKt.getContext();
        SettingsStore settingsStore = new SettingsStore(context);
        String settingsStoreString = settingsStore.getString("last_game",null);
        String acc = settingsStore.getString("last_acc",null);

        FeedbackHelper.rnAutoFeedback(context,userName, acc,settingsStoreString, issueTitle, issueBody, aBoolean -> {
                if(aBoolean){
                   callback.invoke(CALLBACK_CODE_SUCCESS, "");

                }else{
                    callback.invoke(2, "");
                }
                // The lambda returns null because the function type it implements needs a return
                // value.
                return null;
        });
    }

    @ReactMethod
    public void bindingSuccess(Callback callback) {
        Activity activity = getCurrentActivity();
        if (null == activity) {
            callback.invoke(CALLBACK_CODE_ERROR, "");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("binding", true);
        activity.setResult(2, intent);
        activity.finish();
        callback.invoke(CALLBACK_CODE_SUCCESS, "");
    }

    /**
     * Opens this app's system details page in a new task. An exception from startActivity is
     * swallowed, and success is answered regardless.
     */
    @ReactMethod
    public void openAppSystemSettingPage(Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            callback.invoke(CALLBACK_CODE_ERROR, "");
            return;
        }
        try {
            Intent i = new Intent();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(i);

        } catch (Exception e) {
        }
        callback.invoke(CALLBACK_CODE_SUCCESS, "");
    }

    @ReactMethod
    public void openGeoAuthStatusSettingPage(Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            callback.invoke(CALLBACK_CODE_ERROR, "");
            return;
        }
        PermissionUtils.openPermissionPage(activity);
        callback.invoke(CALLBACK_CODE_SUCCESS, "");
    }

    /**
     * Opens the Wi-Fi settings list and answers success.
     */
    @ReactMethod
    public void openWifiSettingPage(Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            callback.invoke(CALLBACK_CODE_ERROR, "");
            return;
        }

        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        activity.startActivity(intent);

        callback.invoke(CALLBACK_CODE_SUCCESS, "");
    }

    /**
     * Downloads a file through FileDownloader and answers from its boolean result. On Android 10
     * (Q) and later no storage permission is requested. Below that, WRITE_EXTERNAL_STORAGE is
     * requested first, with a rationale dialog when needed, and a denial or cancel answers error
     * 1.
     */
    @ReactMethod
    public void downloadFile(String downloadUrl, Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity == null || TextUtils.isEmpty(downloadUrl)) {
            callback.invoke(CALLBACK_CODE_ERROR, "");
            return;
        }

        // Wrapped in a Runnable so the direct path and the permission-granted path share one
        // download step.
        Runnable downloadFile = () -> new FileDownloader().download(activity, downloadUrl, result -> {
            if (result) {
                callback.invoke(CALLBACK_CODE_SUCCESS, "");
            } else {
                callback.invoke(CALLBACK_CODE_ERROR, "");
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            downloadFile.run();
            return;
        }
        PermissionHelper.requestWithRationale(activity, true, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new PermissionHelper.PermissionListener2() {
                    @Override
                    public void onGranted() {
                        downloadFile.run();
                    }

                    @Override
                    public void onShowRationale(final PermissionHelper.PermissionRationale rationale) {
                        new PermissionDialog(activity)
                                .setTitleText(R.string.storage_permission_request)
                                .setMessage(R.string.use_of_storage_permission)
                                .setSecondaryButton(R.string.allow, new ThrottledClickListener() {
                                    @Override
                                    protected void onViewClick(View viewInner) {
                                        rationale.onContinue();
                                    }
                                })
                                .setPrimaryButton(R.string.cancel, new ThrottledClickListener() {
                                    @Override
                                    protected void onViewClick(View viewInner) {
                                        rationale.cancel();
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onDenied() {
                        FeedbackLogger.warn("BASE", "用户拒绝了手机存储的权限");
                        callback.invoke(CALLBACK_CODE_ERROR, "");
                    }

                    @Override
                    public void onPermanentDenied() {
                        // After a permanent denial the system no longer prompts, so this dialog
                        // offers the app's settings page instead.
                        new PermissionDialog(activity)
                                .setTitleText(R.string.storage_permission_request)
                                .setMessage(R.string.use_of_storage_permission)
                                .setSecondaryButton(R.string.go_to_settings, new ThrottledClickListener() {
                                    @Override
                                    protected void onViewClick(View viewInner) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                        IntentUtils.startActivitySafely(viewInner.getContext(), intent);
                                    }
                                })
                                .setPrimaryButton(R.string.cancel, null)
                                .show();
                    }

                    @Override
                    public void onCancel() {
                        FeedbackLogger.warn("BASE", "用户取消了手机存储的权限");
                        callback.invoke(CALLBACK_CODE_ERROR, "");
                    }
                });
    }

    /**
     * Turns the in-app push preference on, then asks PushUtils to switch push on with the current
     * activity.
     */
    @ReactMethod
    public void registerPushNotification(Callback callback) {
        PrefUtils.setAllPushEnabled(true);
        PushUtils.switchPush(getCurrentActivity(), true, null);
    }

    /**
     * Checks VIP state before a gated action. It answers 0 when membership checking is off, when
     * there is no activity, or when VIP is active, and 2 when the user or vipInfo is missing.
     * Otherwise it shows a trial dialog if a trial is available, or else a buy or renew dialog,
     * and answers 1 at once without waiting for the dialog. from == 2 selects the '_common' texts.
     */
    @ReactMethod
    public void checkVip(int from, Callback callback) {
        if (!PrefUtils.membership()) {
            callback.invoke(CALLBACK_CODE_SUCCESS, "");
            return;
        }

        Activity activity = getCurrentActivity();
        if (activity == null) {
            callback.invoke(CALLBACK_CODE_SUCCESS, "");
            return;
        }
        UserInfo userInfo = UserManager.getInstance().getLoginUser();
        if (userInfo == null || userInfo.vipInfo == null) {
            FeedbackLogger.error("BASE", "用户信息为null");
            callback.invoke(2, "");
            return;
        }

        if (userInfo.vipInfo.isVipAvailable()) { // 会员有效
            callback.invoke(CALLBACK_CODE_SUCCESS, "");
            return;
        }

        if (userInfo.vipInfo.isTrialAvailable()) { // 试用有效
            // For example, a 3-day trial with from == 2 shows try_vip_desc_common formatted with
            // 3, and JS receives 1.
            int trialDays = userInfo.vipInfo.getVipTryDays();
            activity.runOnUiThread(() -> {
                String message = activity.getString(R.string.try_vip_desc, trialDays);
                if (from == 2) {
                    message = activity.getString(R.string.try_vip_desc_common, trialDays);
                }
                trialDialog(activity, message, activity.getResources().getString(R.string.try_it), trialDays);
            });
        } else {
            activity.runOnUiThread(() -> {
                int messageId;
                int buttonTextId;
                // vip 99 selects the buy texts; any other value selects the renewal texts.
                if (userInfo.vipInfo.vip == 99) {
                    messageId = R.string.buy_vip_desc;
                    if (from == 2) {
                        messageId = R.string.buy_vip_desc_common;
                    }
                    buttonTextId = R.string.buy_it;
                } else {
                    messageId = R.string.renewal_vip_desc;
                    if (from == 2) {
                        messageId = R.string.renewal_vip_desc_common;
                    }
                    buttonTextId = R.string.renewal_it;
                }
                final GorgeousDialog gorgeousDialog = new GorgeousDialog(activity)
                        .setMessage(messageId)
                        .setButton(buttonTextId, false, (dialog, which) -> {
                            dialog.dismiss();
                            VipPurchaseLauncher.launch(activity, null);
                        });
                gorgeousDialog.show();
            });
        }
        callback.invoke(CALLBACK_CODE_ERROR, "");
    }

    /**
     * Reports a WelroTix firmware update. A missing wifiBand or manufacturer answers the single
     * value 0. With showDialogIfNeeded false, the response stored in PrefUtils is used and no
     * network call is made; with true, a live check runs. Both paths go through
     * handleWelroTixFirmware4Rn.
     */
    @ReactMethod
    public void checkWelroTixFirmwareUpdate(String wifiBand, String manufacturer, boolean showDialogIfNeeded, final Callback callback) {
        if (TextUtils.isEmpty(wifiBand) || TextUtils.isEmpty(manufacturer)) {
            FeedbackLogger.error("WELROTIX", "checkWelroTixFirmwareUpdate sn or type is null");
            callback.invoke(0);
            return;
        }

        if (!showDialogIfNeeded) {
            CheckkWelroTixFirmwareResponse cachedResponse = PrefUtils.getWelroTixFirmwareResponse();
            handleWelroTixFirmware4Rn(callback, cachedResponse);
            return;
        }
        FeedbackLogger.info("WELROTIX", "强制检查UUBar固件更新");
        // The lambda returns null as the value its function type requires.
        WelroTixManager.checkFirmware(UUApplication.getInstance().getApplicationContext(), (response -> {
            handleWelroTixFirmware4Rn(callback, response);
            return null;
        }));
    }

    /**
     * Acts only when a response exists and needs an update. JS first gets code 1 with a JSON
     * object holding the target version name; for example, version name '1.2.3' gives
     * {"target_firmware_version": "1.2.3"}. An upgrade dialog then opens if there is a current
     * activity.
     */
    private void handleWelroTixFirmware4Rn(Callback callback, CheckkWelroTixFirmwareResponse response) {
        if (response != null && response.getNeedUpdate()) {
            String target_firmware_version = String.format("{\"target_firmware_version\": \"%s\"}", response.getFirmware().getVersionName());
            callback.invoke(1, target_firmware_version);

            Activity activity = getCurrentActivity();
            if (activity != null) {
                new FirmwareUpgradeDialog(activity, new FirmwareDialogState.WelroTixInfo(response.getNeedUpdate(), response.getFirmware())).show();
            }
        }
    }

    /**
     * Stores the response in BoxUtils.cachedCFResponse so later checks that are not forced can
     * reuse it, then looks up the firmware and box for sn. No firmware, no box, or a box not
     * flagged needUpdate answers 0 with no dialog. Otherwise the upgrade dialog opens, and JS gets
     * 1 when the current version is below minSupportVersion, else 0. For example, current 105 with
     * minimum 110 gives 1, and current 120 gives 0. type receives the caller's ip.
     */
    private static void handleFirmwareCheckRsp(CheckFirmwareResponse response, String sn, Activity activity, String type, Callback callback) {
        BoxUtils.cachedCFResponse = response;
        Firmware firmware = response.getFirmwareBySn(sn);

        Box box = response.getBoxBySn(sn);
        if (firmware == null || box == null || !box.needUpdate) {
            callback.invoke(CALLBACK_CODE_SUCCESS, "");
            return;
        }

        if (box.getFirmwareVersionCode() < firmware.minSupportVersion) {
            FeedbackLogger.info("HARDWARE", "固件需要强更，minSupportVersion " + firmware.minSupportVersion + " 当前的版本 " + box.getFirmwareVersionCode());
            new FirmwareUpgradeDialog(activity, new FirmwareDialogState.UUBoxInfo(sn, type, response)).show();
            callback.invoke(1, "");
        } else {
            FeedbackLogger.info("HARDWARE", "固件普通更新，目标版本 " + firmware.versionCode + " 当前的版本 " + box.getFirmwareVersionCode());
            new FirmwareUpgradeDialog(activity, new FirmwareDialogState.UUBoxInfo(sn, type, response)).show();
            callback.invoke(CALLBACK_CODE_SUCCESS, "");
        }
    }


    /**
     * Checks box firmware for sn, clearing the box request queue first. With showDialogIfNeeded
     * true, or with no cached response for this sn, the version is fetched; otherwise the cached
     * response is replayed. Results are handled on the main thread because they may open a dialog.
     * A fetch error answers 0, the same as no update.
     */
    @ReactMethod
    public void checkFirmwareUpdate(String sn, String ip, boolean showDialogIfNeeded, final Callback callback) {
        BoxUtils.clearBoxRequestQueue();
        Activity activity = getCurrentActivity();
        FirmwareListener firmwareCheckListener = new FirmwareListener() {
            @Override
            public void onSuccess(CheckFirmwareResponse response) {
                MainThreadUtils.post(() -> UUClientModule.handleFirmwareCheckRsp(response, sn, activity, ip, callback));
            }

            @Override
            public void onError(String error) {
                callback.invoke(CALLBACK_CODE_SUCCESS, "");
            }
        };

        if (!showDialogIfNeeded) {
            CheckFirmwareResponse offlineResponse = BoxUtils.cachedCFResponse;
            if (offlineResponse == null || offlineResponse.getBoxBySn(sn) == null) { // 没有缓存的数据
                BoxUtils.getFirmwareNewVersion(activity, sn, ip, PrefUtils.getTimeStamp(), firmwareCheckListener);
            } else {
                // The replay goes through the same listener, so it is still posted to the main
                // thread and stored in the cache again.
                firmwareCheckListener.onSuccess(offlineResponse);
            }
        } else {
            BoxUtils.getFirmwareNewVersion(activity, sn, ip, PrefUtils.getTimeStamp(), firmwareCheckListener);
        }
    }

    /**
     * Shares from a JSON description. Everything runs on the main thread behind a loading dialog.
     * A missing activity or empty shareInfo answers 4. Share results map to codes as follows: 0 to
     * 0, 2 to 1, 1 to 2, and 3 to 3. A success is reported to analytics when the platform is a
     * channel, and a cancel is always reported.
     */
    @ReactMethod
    public void share(String shareInfo, Callback callback) {
        MainThreadUtils.post(() -> {
            Activity activity = getCurrentActivity();
            LoadingDialog loadingDialog = new LoadingDialog(activity, true);
            // Dim amount 0 keeps the screen behind the loading dialog undimmed.
            loadingDialog.getWindow().setDimAmount(0);
            loadingDialog.show();

            if (activity == null || TextUtils.isEmpty(shareInfo)) {
                loadingDialog.dismiss();
                callback.invoke(4, "");
                return;
            }

            ImageShareManager.shareForJson(activity, shareInfo, new ShareCallback() {
                // Held in a field and set to null after the first answer, so a repeated onResult
                // cannot invoke the React Native callback a second time.
                private Callback pendingCallback = callback;

                @Override
                public void onResult(int result, ShareErrorCodes shareCode, String landing) {

                    FeedbackLogger.info("OTHERS", "分享事件收集: result = [" + result + "], platform = [" + shareCode.platform + "]");
                    if (result == 0) {
                        loadingDialog.dismiss();
                        if (pendingCallback != null) {
                            pendingCallback.invoke(CALLBACK_CODE_SUCCESS, "");
                            pendingCallback = null;
                        }
                        if (ShareTargets.isChannel(shareCode.platform)) { // 是渠道
                            AnalyticsReporter.getInstance().reportShareSuccess(shareCode.shareId, shareCode.platform, shareCode.category, shareCode.label);
                        }
                    } else if (result == 2) {
                        loadingDialog.dismiss();
                        if (pendingCallback != null) {
                            pendingCallback.invoke(CALLBACK_CODE_ERROR, "");
                            pendingCallback = null;
                        }
                        AnalyticsReporter.getInstance().reportShareCancel(shareCode.shareId, shareCode.category, shareCode.label);
                    } else if (result == 1) {
                        loadingDialog.dismiss();
                        if (pendingCallback != null) {
                            pendingCallback.invoke(2, "");
                            pendingCallback = null;
                        }
                    } else if (result == 3) {
                        loadingDialog.dismiss();
                        if (pendingCallback != null) {
                            pendingCallback.invoke(3, "");
                            pendingCallback = null;
                        }
                    }

                    // A non-blank landing text is shown as a toast when the result is 3, or when
                    // the platform is neither of the two excluded names. For those two platforms,
                    // the toast appears only on result 3.
                    if (StringUtils2.isNotBlank(landing)) {
                        if (result == 3
                                || (!"WECHAT_FRIENDS".equals(shareCode.platform) && !"WECHAT_TIMELINE".equals(shareCode.platform))) {
                            UUToast.display(landing);
                        }
                    }
                }
            });
        });

    }

    /**
     * Like share, but without the loading dialog or the main-thread post. A missing activity or
     * empty shareInfo answers 4, and share results map to codes the same way as in share.
     */
    @ReactMethod
    public void shareBase64(String shareInfo, String base64, Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity == null || TextUtils.isEmpty(shareInfo)) {
            callback.invoke(4, "");
            return;
        }

        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        ShareCallback shareCallback = (result, shareCode, landing) -> {
            FeedbackLogger.info("OTHERS", "分享事件收集: result = [" + result + "], platform = [" + shareCode.platform + "]");
            if (result == 0) {
                callback.invoke(CALLBACK_CODE_SUCCESS, "");
                if (ShareTargets.isChannel(shareCode.platform)) { // 是渠道
                    AnalyticsReporter.getInstance().reportShareSuccess(shareCode.shareId, shareCode.platform, shareCode.category, shareCode.label);
                }
            } else if (result == 2) {
                callback.invoke(CALLBACK_CODE_ERROR, "");
                AnalyticsReporter.getInstance().reportShareCancel(shareCode.shareId, shareCode.category, shareCode.label);
            } else if (result == 1) {
                callback.invoke(2, "");
            } else if (result == 3) {
                callback.invoke(3, "");
            }

            if (StringUtils2.isNotBlank(landing)) {
                if (result == 3
                        || (!"WECHAT_FRIENDS".equals(shareCode.platform) && !"WECHAT_TIMELINE".equals(shareCode.platform))) {
                    UUToast.display(landing);
                }
            }
        };

        ImageShareManager.shareForJson(activity, shareInfo, shareCallback);
    }

    /**
     * Opens the QR scanner, for type 0 only. The scanner activity receives the callback, and
     * answering is left to it. If starting it throws, JS gets error 1 and the exception is
     * uploaded. Other types are only logged.
     */
    @ReactMethod
    public void useCodeScanner(int type, Callback callback) {
        DebugUtils.i("call useCodeScanner native function");
        if(type == 0) {
            Activity activity = getCurrentActivity();
            if (activity == null) {
                callback.invoke(CALLBACK_CODE_ERROR, "");
                return;
            }
            activity.runOnUiThread(() -> {
                try {
                    QrcodeScanActivity.Companion.start(activity, callback);
                } catch (Exception e) {
                    DebugUtils.e("useCodeScanner start QrcodeScanActivity failed: " + e.getMessage());
                    SentryUtils.uploadCatchedException(e);
                    callback.invoke(CALLBACK_CODE_ERROR, "");
                }
            });
        } else {
            FeedbackLogger.warn("RN", "不支持的扫码type:" + type);
        }
    }

    /**
     * Blocking synchronous. It registers this module with the default EventBus before stopping the
     * WelroTix device, so a RestartEvent posted from then on reaches onRestartWelroTix. The band
     * is stored after markPluggedAndStop returns. Because the subscriber runs on the main thread,
     * it reads whatever band is stored at the moment the event is delivered.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void restartWelroTixSync(String wifiBandStr) {
        EventBus.getDefault().register(this);
        WelroTixManager.markPluggedAndStop();
        restartWelroTixWifiBand = wifiBandStr;
    }

    /**
     * Runs on the main thread. It handles one RestartEvent per restartWelroTixSync call, then clears
     * the band and unregisters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRestartWelroTix(RestartEvent restartEvent) {
        // With no activity the setup screen is skipped, but the band is still cleared and the
        // module still unregisters.
        Activity activity = getCurrentActivity();
        if (activity != null) {
            WelroTixSetupActivity.startSetup(activity, restartWelroTixWifiBand);
        }
        restartWelroTixWifiBand = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Blocking synchronous. It parses a JSON list of ChannelIntent, using a TypeToken so Gson
     * keeps the element type, and asks ChannelScoreUtils for a usable intent. It returns true
     * whenever one is found, but opens it in a new task only when canOpenAppStore is true, so
     * passing false turns the call into a check. A null list or no usable intent returns false.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public Boolean openMarketRatingSync(String json, Boolean canOpenAppStore) {
        List<ChannelIntent> channels = (List<ChannelIntent>) new JsonHelper().fromJsonWithType(json, new TypeToken<List<ChannelIntent>>() {}.getType());
        if (channels != null) {
            Intent intent = ChannelScoreUtils.getAvailableIntent(getCurrentActivity(), channels);
            if (intent != null) {
                if (canOpenAppStore) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    IntentUtils.startActivitySafely(getCurrentActivity(), intent);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Starts a toolbox boost on the main thread. callback::invoke is passed as BoostManager's
     * result function, so BoostManager decides what JS receives.
     */
    @ReactMethod
    public void toolBoost(String gid, boolean hasPermission, Callback callback) {
        MainThreadUtils.post(() -> {
            DebugUtils.i(" boost toolBoost ");
            Activity activity = getCurrentActivity();
            if (activity != null) {
                BoostManager.getInstance().startToolboxBoost(activity, gid, hasPermission, callback::invoke);
            }
        });
    }

    /**
     * Starts a game boost for gid on the main thread. As in toolBoost, BoostManager's result
     * function is the JS callback's invoke.
     */
    @ReactMethod
    public void boost(final String gid, int tag, String appName, Callback callback) {
        MainThreadUtils.post(() -> {
            DebugUtils.i(" boost gid " + gid);
            Activity activity = getCurrentActivity();
            if (activity != null) {
                BoostManager.getInstance().startGameBoost(activity, gid, tag, appName, callback::invoke);
            }
        });
    }

    static void forwardResult(Callback callback, int code, String message) {
        callback.invoke(code, message);
    }

    /**
     * Hands a router game over to another app. If targetApp is installed, JS gets 0 right away and
     * a dialog follows on the main thread. When AppManager reports an install state other than 0,
     * the dialog offers to open the accelerate-game URI for targetGid, with its buttons held back
     * for 3000 ms. State 0 shows the install dialog instead. When targetApp is not installed, JS
     * gets 1.
     */
    @ReactMethod
    public void boostRouterApp(String targetApp, String targetName, String targetGid, Callback callback) {
        boolean installed = AppManager.getInstance().isAppInstalled(targetApp);
        if (installed) {
            callback.invoke(CALLBACK_CODE_SUCCESS, "");
            MainThreadUtils.post(
                    () -> {
                        Activity activity = getCurrentActivity();
                        if (activity == null) {
                            FeedbackLogger.error("BOOST", targetName + " app的加速失败，activity is null");
                            return;
                        }

                        int state = AppManager.getInstance().getUUInstallState();
                        if (state != 0) {
                            new UUSystemAlertDialog.Builder(activity)
                                    .setMessageResId(R.string.jump_to_uu_boost)
                                    .setButtonDelay(3000L)
                                    .setCancelable(false)
                                    .setNeutralButtonResId(R.string.cancel, null)
                                    .setPositiveButtonResId(R.string.open, view -> {
                                        UUSchemeHandler.handleUriIntent(activity, "uu-mobile://accelerate_game?gid=" + targetGid, null, Boolean.TRUE, true);
                                    })
                                    .create()
                                    .show();
                        } else {
                            showUUAppInstallDialog(activity, state, targetName);
                        }
                    }
            );
        } else {
            FeedbackLogger.info("BOOST", targetName + " app的加速失败，未安装:" +targetApp);
            callback.invoke(CALLBACK_CODE_ERROR, "");
        }
    }

    /**
     * On the main thread, shows a dialog that opens the game-detail URI with download and idl
     * flags when the install state is 2. Any other state shows the install or upgrade dialog from
     * showUUAppInstallDialog.
     */
    @ReactMethod
    public void downloadRouterApp(String targetName,String targetGid, Callback callback) {
        MainThreadUtils.post(
                () -> {
                    Activity activity = getCurrentActivity();
                    if (activity == null) {
                        FeedbackLogger.error("BOOST", "activity is null");
                        return;
                    }

                    int state = AppManager.getInstance().getUUInstallState();
                    if(state == 2) {
                        new UUSystemAlertDialog.Builder(activity)
                                .setMessageResId(R.string.jump_to_uu_game_detail)
                                .setButtonDelay(3000L)
                                .setCancelable(false)
                                .setNeutralButtonResId(R.string.cancel, null)
                                .setPositiveButtonResId(R.string.open, view -> {
                                    UUSchemeHandler.handleUriIntent(activity, "uu-mobile://game_detail?id=" + targetGid + "&download=true" + "&idl=true", null, Boolean.TRUE, true);
                                })
                                .create()
                                .show();
                    } else {
                        showUUAppInstallDialog(activity, state, targetName);
                    }
                }
        );

    }

    /**
     * Stops the game boost on the main thread, then answers success from there.
     */
    @ReactMethod
    public void stopBoost(Callback callback) {
        MainThreadUtils.post(() ->{
            BoostManager.getInstance().stopBoost();
            callback.invoke(CALLBACK_CODE_SUCCESS, "");
        });
    }

    /**
     * Same shape as stopBoost, but calls stopAcceleration.
     */
    @ReactMethod
    public void stopToolBoost(Callback callback) {
        MainThreadUtils.post(() -> {
            BoostManager.getInstance().stopAcceleration();
            callback.invoke(CALLBACK_CODE_SUCCESS, "");
        });
    }

    /**
     * true lets NetworkManager bind to whichever network is connected; false restricts it to
     * Wi-Fi. Success is answered right after the call.
     */
    @ReactMethod
    public void networkControl(boolean useWiFi, Callback callback) {
        if(useWiFi) {
            NetworkManager.getInstance().autoBindConnectedNetwork();
        }else {
            DebugUtils.i("RN请求：只使用Wi-Fi网络");
            NetworkManager.getInstance().wifiNetworkOnly();
        }

        callback.invoke(CALLBACK_CODE_SUCCESS, "");
    }

    /**
     * Fetches the VPN status for the default route model, passing the model as returned, null
     * included. It answers with the status as JSON.
     */
    @ReactMethod
    public void getVPNStatus(Callback callback) {
        BoostRules model = ProxyManager.getDefaultRouteModel();

        BoostManager.getInstance().fetchVpnStatus(model, (status) -> {
            String vpnJson = new JsonHelper().toJson(status);
            callback.invoke(CALLBACK_CODE_SUCCESS, vpnJson);
        });
    }

    /**
     * Blocking synchronous: type 1 returns the test API host, and any other value returns the
     * production host.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getAPIHostSync(int type) {
        return (type == 1) ? ApiEndpoints.Host.testApiHost() : ApiEndpoints.Host.prodApiHost();
    }

    @ReactMethod
    public void toast(String toastMessage, Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            callback.invoke(CALLBACK_CODE_ERROR, "");
            return;
        }

        UUToast.display(activity,toastMessage);
        callback.invoke(CALLBACK_CODE_SUCCESS, "");
    }

    /**
     * Answers 0 when TrafficFeatureManager has an active switch rule, 1 otherwise.
     */
    @ReactMethod
    public void switchConnected(Callback callback) {
        if (TrafficFeatureManager.INSTANCE.isSwitchRuleActive()) {
            callback.invoke(CALLBACK_CODE_SUCCESS, "");
        }else {
            callback.invoke(CALLBACK_CODE_ERROR, "");
        }

    }

    @ReactMethod
    public void clearSwitchConnectedStatus(Callback callback) {
        callback.invoke(CALLBACK_CODE_SUCCESS, "");
    }

    /**
     * Logs a JS message to the feedback log under the RN tag. An empty message returns before the
     * callback is invoked.
     */
    @ReactMethod
    public void nativeLog(int level,String msg, Callback callback) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        FeedbackLogger.info("RN",msg);
        callback.invoke(CALLBACK_CODE_SUCCESS, "");
    }

    /**
     * Sends the home tab index in the code position, so tab 2 arrives as (2, "") and JS must read
     * it as an index rather than a status.
     */
    @ReactMethod
    public void getBarIndex(Callback callback) {
        callback.invoke(HomeFragment.currentTab, "");
    }

    /**
     * Answers 0 when NetworkManager reports the double-WLAN state, 1 otherwise.
     */
    @ReactMethod
    public void isWifiHotspot(Callback callback){
        if(NetworkManager.getInstance().checkDoubleWlan()){
            callback.invoke(CALLBACK_CODE_SUCCESS, "");
        }else{
            callback.invoke(CALLBACK_CODE_ERROR, "");
        }

    }

    /**
     * Requires both stored hotspot info and an enabled access point. Only then is the info JSON
     * sent with code 0.
     */
    @ReactMethod
    public void isHotspotOpen(Callback callback) {
        HotspotInfo hotspotInfo = BoostManager.getInstance().getHotspotInfo();
        if (hotspotInfo != null && NetworkManager.getInstance().isWifiApEnabled()) {
            callback.invoke(CALLBACK_CODE_SUCCESS, new JsonHelper().toJson(hotspotInfo));
        } else {
            callback.invoke(CALLBACK_CODE_ERROR, "");
        }
    }

    /**
     * Collects latency figures for the hotspot boost. It needs a default route rule, a VPN status
     * of 2, a proxy for the rule's gid, and a resolvable proxy IP. At the first one missing, it
     * answers 1 with a short reason. The figures are then read from PingTaskManager and sent as
     * BoostDetail JSON.
     */
    @ReactMethod
    public void getHotspotBoostDetail(Callback callback) {
        BoostRules boostRule = ProxyManager.getDefaultRouteModel();
        if(boostRule == null) {
            callback.invoke(CALLBACK_CODE_ERROR, "no boost rules");
            return;
        }

        BoostManager.getInstance().fetchVpnStatus(boostRule, status -> {
            if(status.vpnStatus != 2) {
                FeedbackLogger.error("BOOST", "测速失败，vpn未运行");
                callback.invoke(CALLBACK_CODE_ERROR, "vpn is not on");
                return;
            }

            BoostProxy proxy = ProxyManager.getProxyModel(boostRule.gid);
            if(proxy == null) {
                FeedbackLogger.error("BOOST", "测速失败，无proxy信息");
                callback.invoke(CALLBACK_CODE_ERROR, "no boost proxies");
                return;
            }

            try {
                // Only a validity check; the resolved address is discarded. A literal IP parses
                // without a lookup, while a host name may need DNS.
                InetAddress.getByName(proxy.acc.ip);
            } catch (UnknownHostException e) {
                FeedbackLogger.error("BOOST", "测速失败，获取ip(" + proxy.acc.ip + ")异常:" + e);
                callback.invoke(CALLBACK_CODE_ERROR, "invalid dest ip");
                return;
            }

            PingTaskManager pingTaskManager = PingTaskManager.INSTANCE;
            BoostDetail boostDetail = new BoostDetail(
                    pingTaskManager.hostLatencyMs(),
                    pingTaskManager.gatewayLatencyMs(),
                    pingTaskManager.serverLatencyMs(),
                    pingTaskManager.serverLossRate(),
                    pingTaskManager.getRearDelay()
            );

            String json = new JsonHelper().toJson(boostDetail);
            FeedbackLogger.info("BOOST", "当前延迟信息:" + json);
            callback.invoke(CALLBACK_CODE_SUCCESS, json);
        });
    }

    /**
     * Checked in order: system notifications off answers 2, then the in-app push preference off
     * answers 1, else 0. With both off, JS gets 2.
     */
    @ReactMethod
    public void getPushPermissionState(Callback callback) {
        if(!PushManager.areNotificationsEnabled(UUApplication.getInstance().getApplicationContext())) {
            callback.invoke(2, "");
        } else if(!PrefUtils.isAllPushEnabled()) {
            callback.invoke(1, "");
        } else {
            callback.invoke(CALLBACK_CODE_SUCCESS, "");
        }
    }

    @ReactMethod
    public void feedback(Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            callback.invoke(CALLBACK_CODE_ERROR, "");
            return;
        }

        FeedbackHelper.INSTANCE.openNewFeedbackUI(activity,null);
        callback.invoke(CALLBACK_CODE_SUCCESS, "");
    }

    @ReactMethod
    public void feedbackList(Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            callback.invoke(CALLBACK_CODE_ERROR, "");
            return;
        }

        HelpCenterActivity.start(activity);
        callback.invoke(CALLBACK_CODE_SUCCESS, "");
    }

    /**
     * Opens a native activity named by its class name from JS, and an unknown class answers 1.
     * When extraInfo is a JSON object, each entry is added as a string extra; invalid JSON is only
     * logged and no extras are added. MainActivity and RouterReactActivity are special-cased and
     * do not use the built intent.
     */
    @ReactMethod
    public void openNativePage(String activityPath, String extraInfo, Callback callback) {
        DebugUtils.i("open activity: " + activityPath + extraInfo);

        Activity activity = getCurrentActivity();
        if (activity == null) {
            callback.invoke(CALLBACK_CODE_ERROR, "");
            return;
        }

        Class<?> clz;
        try {
            clz = Class.forName(activityPath);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            callback.invoke(CALLBACK_CODE_ERROR, "");
            return;
        }
        JSONObject extras = null;
        try {
            if (!TextUtils.isEmpty(extraInfo)) {
                extras = new JSONObject(extraInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(activity, clz);
        int index = 0;
        if (extras != null) {
            try {
                Iterator<String> iterator = extras.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = extras.get(key);
                    if ("index".equals(key)) {
                        // The index entry is also kept as an int for MainActivity, and its string
                        // copy still goes into the intent.
                        index = Integer.parseInt(value.toString());
                    }
                    intent.putExtra(key, value.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // For example, MainActivity with extraInfo {"index":2} calls launchWithPage with 2.
        // RouterReactActivity always opens the constant page name, whatever the extras.
        if (activityPath.equals("com.netease.uurouter.activity.MainActivity")) {
            MainActivity.launchWithPage(activity, index);
        } else if (activityPath.equals("com.netease.uurouter.activity.RouterReactActivity")) {
            RouterReactActivity.start(activity, "GameCalendarPage");
        } else {
            activity.startActivity(intent);
        }
        callback.invoke(CALLBACK_CODE_SUCCESS, "");
    }
    /**
     * Opens a help article in WebViewActivity, storing the callback in its static pendingCallback
     * first, as openWebView does. An empty baikeId opens the list page: qaUrl when the network is
     * available, qaListUrl otherwise. Any other id opens its detail URL with an empty title.
     */
    @ReactMethod
    public void openBaikePage(String baikeId, Callback callback) {
        DebugUtils.i("baike id: " + baikeId);
        Activity activity = getCurrentActivity();
        if (activity == null) {
            callback.invoke(CALLBACK_CODE_ERROR, "");
            return;
        }
        WebViewActivity.pendingCallback = callback;
        if (TextUtils.isEmpty(baikeId)) {
            if (NetworkUtils2.isNetworkAvailable(activity)) {
                WebViewActivity.start(activity,  getCurrentActivity().getString(R.string.wiki), ApiEndpoints.QaPaths.qaUrl);
            } else {
                WebViewActivity.start(activity,  getCurrentActivity().getString(R.string.wiki), ApiEndpoints.QaPaths.qaListUrl);
            }
            return;
        }
        String qaPageUrl = ApiEndpoints.QaPaths.getQaDetailPageUrl(baikeId);
        WebViewActivity.start(activity, "", qaPageUrl);
    }

    /**
     * An empty event id logs nothing, but success is still answered.
     */
    @ReactMethod
    public void flurryLogEvent(String eventId, Callback callback) {
        if (!TextUtils.isEmpty(eventId)) {
            FlurryUtils.logEvent(eventId);
        }
        callback.invoke(CALLBACK_CODE_SUCCESS, "");
    }

    @ReactMethod
    public void enableWelroTixLight(boolean on, Callback callback){
        WelroTixEventReceiver.enableLight(getReactApplicationContext(),on);
        callback.invoke(CALLBACK_CODE_SUCCESS, "");
    }

    /**
     * Answers 1 unless PrefUtils says WelroTix has been used successfully. Otherwise it answers 0
     * with a JSON object holding state. When routerInfo is set, the object also holds
     * data.routerinfo with type, a constant model text, sn and plugin_version; without routerInfo
     * only state is sent.
     */
    @ReactMethod
    public void isWelroTixInCache(Callback callback) {
        if (!PrefUtils.isWelroTixSuccessUsed()) {
            callback.invoke(CALLBACK_CODE_ERROR);
            return;
        }
        JsonObject root = new JsonObject();
        root.addProperty("state", WelroTixManager.getStateCode());
        if (WelroTixManager.routerInfo != null) {
            JsonObject data = new JsonObject();
            JsonObject routerinfo = new JsonObject();
            routerinfo.addProperty("type", WelroTixLibraries.getLibraryName(WelroTixManager.getDeviceType()));
            routerinfo.addProperty("model", "UU加速棒");
            routerinfo.addProperty("sn", WelroTixManager.routerInfo.sn);
            routerinfo.addProperty("plugin_version", WelroTixManager.routerInfo.pluginVersion);
            data.add("routerinfo", routerinfo);
            root.add("data", data);
        }

        callback.invoke(CALLBACK_CODE_SUCCESS, root.toString());
    }

    @ReactMethod
    public void isWelroTixConnected(Callback callback) {
        callback.invoke(CALLBACK_CODE_ERROR);
    }

    /**
     * Uploads WelroTix settings read from six map keys, with the JS 'password' value going to
     * passphrase. After isValid passes, ssid and passphrase are replaced by values derived from sn
     * and manufacturer, so the derived values are the ones uploaded. An invalid setting, a null
     * derived ssid, a Volley error or a FailureResponse answers 1, and success answers 0. Each
     * answer carries no second argument.
     */
    @ReactMethod
    public void resetWelroTix(ReadableMap settingMap, Callback callback) {
        WelroTixSetting setting = new WelroTixSetting();
        setting.manufacturer = settingMap.getString("manufacturer");
        setting.type = settingMap.getString("type");
        setting.sn = settingMap.getString("sn");
        setting.ssid = settingMap.getString("ssid");
        setting.passphrase = settingMap.getString("password");
        setting.product = settingMap.getString("product");

        if (!setting.isValid()) {
            DebugUtils.e("invalid welrotix setting: " + new JsonHelper().toJson(setting));
            callback.invoke(CALLBACK_CODE_ERROR);
            return;
        }

        String ssid = WelroTixManager.formatSsid(setting.sn);
        if (ssid == null) {
            DebugUtils.e("generate default ssid failed: " + setting.sn);
            callback.invoke(CALLBACK_CODE_ERROR);
            return;
        }

        setting.ssid = ssid;
        setting.passphrase = WelroTixManager.deriveDefaultPassword(setting.manufacturer);

        UploadWelroTixSettingRequest request = new UploadWelroTixSettingRequest(setting,
                new AuthRetryListener<UploadWelroTixSettingResponse>() {
                    @Override
                    public void onSuccess(UploadWelroTixSettingResponse result) {
                        callback.invoke(CALLBACK_CODE_SUCCESS);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        error.printStackTrace();
                        callback.invoke(CALLBACK_CODE_ERROR);
                    }

                    @Override
                    public void onFailure(FailureResponse result) {
                        DebugUtils.e("status: " + result.status + ", message: " + result.message);
                        callback.invoke(CALLBACK_CODE_ERROR);
                    }
                });

        RequestManager.getInstance(getReactApplicationContext()).add(request);
    }

    /**
     * Asks WelroTixEventReceiver for latency and answers success at once; the latency itself is
     * not part of this answer.
     */
    @ReactMethod
    public void getWelroTixLatency(Callback callback) {
        WelroTixEventReceiver.requestLatency(getReactApplicationContext());
        callback.invoke(CALLBACK_CODE_SUCCESS);
    }

    /**
     * Same pattern as getWelroTixLatency, requesting the device list instead.
     */
    @ReactMethod
    public void getWelroTixDevices(Callback callback) {
        WelroTixEventReceiver.requestDevices(getReactApplicationContext());
        callback.invoke(CALLBACK_CODE_SUCCESS);
    }

    /**
     * Starts a boost for a device through WelroTix, and null maps answer 1. Both maps are
     * converted with initFromRnMap. Success is answered right after the start request is sent, not
     * after the boost is confirmed.
     */
    @ReactMethod
    public void boostByWelroTix(ReadableMap deviceInfoMap, ReadableMap accSettingMap, Callback callback) {
        if (deviceInfoMap == null || accSettingMap == null) {
            FeedbackLogger.error("WELROTIX", "启动UUBar时传入参数异常" +
                    ", deviceInfoMap: " + deviceInfoMap + ", accSettingMap: " + accSettingMap);
            callback.invoke(1);
            return;
        }
        DeviceInfo deviceInfo = new DeviceInfo().initFromRnMap(deviceInfoMap);
        AccSetting accSetting = new AccSetting().initFromRnMap(accSettingMap);

        // The limit checker starts before the boost request is sent. stopBoostByWelroTix stops it
        // again.
        AccLimitChecker.getInstance().start(accSetting.getGameId());
        FeedbackLogger.info("WELROTIX", "用户启动UUBar上设备(" + deviceInfo.getIp() + ")的加速");
        WelroTixEventReceiver.startBoost(getReactApplicationContext(), deviceInfo, accSetting);
        callback.invoke(CALLBACK_CODE_SUCCESS, "");
    }

    /**
     * Stops the limit checker and the boost for the device, answering success at once.
     */
    @ReactMethod
    public void stopBoostByWelroTix(ReadableMap deviceInfoMap, Callback callback) {
        DeviceInfo deviceInfo = new DeviceInfo().initFromRnMap(deviceInfoMap);
        AccLimitChecker.getInstance().stop();
        FeedbackLogger.info("WELROTIX", "用户停止UUBar上设备(" + deviceInfo.getIp() + ")的加速");
        WelroTixEventReceiver.stopBoost(getReactApplicationContext(), deviceInfo);
        callback.invoke(CALLBACK_CODE_SUCCESS, "");
    }

    /**
     * && binds tighter than ||, so support means the VivoUtils brand and OTG checks both pass, or
     * the OppoUtils system and OTG checks both pass. The boolean is sent as the second argument.
     */
    @ReactMethod
    public void isSupportOTG(Callback callback) {
        boolean support = VivoUtils.isVivo() && VivoUtils.isSupportOTG()
                || OppoUtils.isColorOS() && OppoUtils.isSupportOTG(getReactApplicationContext());
        callback.invoke(CALLBACK_CODE_SUCCESS, support);
    }

    /**
     * Answers 0 or 1 from the boolean that BatteryOptimizationsChecker.check returns.
     */
    @ReactMethod
    public void openSystemBatterySetting(final Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            callback.invoke(CALLBACK_CODE_ERROR, "");
            return;
        }

        if (BatteryOptimizationsChecker.check(activity)) {
            callback.invoke(CALLBACK_CODE_SUCCESS, "");
        } else {
            callback.invoke(CALLBACK_CODE_ERROR, "");
        }
    }

    /**
     * Blocking synchronous. With k true, the guide is needed when battery optimizations are not
     * ignored. With k false, it is needed when HuaweiUtils.isHuawei is true or AppExitReasonUtils
     * asks for it.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean needShowKeepAliveGuideSync(boolean k) {
        boolean ret = false;
        if (k) {
            boolean ignoring = PowerPolicyChecker.INSTANCE.isIgnoringBatteryOptimizations(ContextUtilsKt.getContext());
            FeedbackLogger.info("RN", "是否已设置忽略电池优化:" + ignoring);
            ret = !ignoring;
        } else {
            ret = (HuaweiUtils.isHuawei() || AppExitReasonUtils.INSTANCE.getShowKeepAliveGuide());
            FeedbackLogger.info("RN", "检查是否显示保活指引:" + ret);
        }
        return ret;
    }

    /**
     * Blocking synchronous: returns, as JSON, a SentryParams built from a constant string, false
     * and the SentryUtils sample rate.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getSentryParametersSync() {
        SentryParams params = new SentryParams("https://SENTRY_PUBLIC_KEY@sentry.example/PROJECT_ID", false, SentryUtils.Companion.getSampleRate());
        return new JsonHelper().toJson(params);
    }

    /**
     * Turns a JS map into RequestParams while keeping whole numbers integral. React Native
     * delivers numbers as doubles: 3.0 becomes int 3, 3000000000.0 becomes long 3000000000, and
     * 1e20 becomes the plain string 100000000000000000000 through BigDecimal. Fractions, NaN and
     * infinities are sent as their double text, such as 2.5 or Infinity. Strings pass through,
     * booleans become 'true' or 'false', and anything else, null included, is serialized to JSON.
     * Order follows HashMap iteration.
     */
    private RequestParam[] getParamsFromRnMap(ReadableMap rnParams) {
        List<RequestParam> paramList = new ArrayList<>();

        HashMap<String, Object> map = rnParams.toHashMap();
        for (String key : map.keySet()) {
            Object value = map.get(key);
            if (value instanceof String) {
                paramList.add(new RequestParam(key, value.toString()));
            } else if (value instanceof Number) {
                Number number = (Number)value;
                double dbValue = number.doubleValue();
                if ((dbValue == Math.floor(dbValue)) && !Double.isInfinite(dbValue)) {
                    if ((dbValue >= Integer.MIN_VALUE) && (dbValue <= Integer.MAX_VALUE)) {
                        int intValue = number.intValue();
                        paramList.add(new RequestParam(key, intValue));
                    } else if ((dbValue >= Long.MIN_VALUE) && (dbValue <= Long.MAX_VALUE)){
                        long longValue = number.longValue();
                        paramList.add(new RequestParam(key, longValue));
                    } else {
                        BigDecimal b = new BigDecimal(value.toString());
                        paramList.add(new RequestParam(key, b.toPlainString()));
                    }
                } else {
                    paramList.add(new RequestParam(key, String.valueOf(dbValue)));
                }
            } else if (value instanceof Boolean) {
                paramList.add(new RequestParam(key, String.valueOf(value)));
            } else {
                paramList.add(new RequestParam(key, new JsonHelper().toJson(value)));
            }
        }

        return paramList.toArray(new RequestParam[0]);
    }

    /**
     * Fetches the user from the server and saves it on success. A FailureResponse with status
     * 'login required' clears the saved user before answering 1. Other failures answer 1 and leave
     * the saved user unchanged.
     */
    @ReactMethod
    public void refreshUserInfo(Callback callback) {
        UserInfoFetchRequest userInfoRequest = new UserInfoFetchRequest(
                new AuthRetryListener<UserInfoResponse>() {
                    @Override
                    public void onSuccess(UserInfoResponse result) {
                        UserManager.getInstance().saveLoginUser(result.userInfo);
                        FeedbackLogger.info("BASE", "刷新用户信息成功");
                        callback.invoke(CALLBACK_CODE_SUCCESS, "");
                    }

                    @Override
                    public void onError(VolleyError error) {
                        FeedbackLogger.error("BASE", "刷新用户信息失败：" + error.getMessage());
                        callback.invoke(CALLBACK_CODE_ERROR, "");
                    }

                    @Override
                    public void onFailure(FailureResponse result) {
                        if ("login required".equals(result.status)) {
                            UserManager.getInstance().saveLoginUser(null);
                        }
                        FeedbackLogger.error("BASE", "刷新用户信息失败：" + result.message);
                        callback.invoke(CALLBACK_CODE_ERROR, "");
                    }
                });

        RequestManager.getInstance(UUApplication.getInstance()).add(userInfoRequest);
    }

    /**
     * Stores a preference whose type is named by t; for example, ('count', '5', 'INT') stores int
     * 5. An unrecognised t stores nothing but still answers success. A current activity is
     * required, or it answers 1.
     */
    @ReactMethod
    public void setKeyValue(String key, String content,String t, Callback callback) {
        Activity activity = getCurrentActivity();
        if (null == activity) {
            callback.invoke(CALLBACK_CODE_ERROR, "");
            return;
        }

        switch (t){
            case "INT":
                PrefUtils.setIntKeyValue(key, Integer.parseInt(content));
                break;
            case "BOOL":
                PrefUtils.setBooleanKeyValue(key,Boolean.parseBoolean(content));
                break;
            case "STRING":
                PrefUtils.setStringKeyValue(key, content);
                break;
            case "FLOAT":
                PrefUtils.setFloatKeyValue(key,Float.parseFloat(content));
                break;
            case "LONG":
                PrefUtils.setLongKeyValue(key,Long.parseLong(content));
                break;
            default:
                break;
        }

        callback.invoke(CALLBACK_CODE_SUCCESS, "");
    }
    /**
     * Reads a typed preference. A missing key answers 0 with a null value before t is examined, so
     * even an unknown t gets success for a missing key. For an existing key, an unknown t answers
     * 1.
     */
    @ReactMethod
    public void getKeyValue(String key,String t, Callback callback) {
        Activity activity = getCurrentActivity();
        if (null == activity) {
            callback.invoke(CALLBACK_CODE_ERROR, "");
            return;
        }

        if (!PrefUtils.containKey(key)) {
            callback.invoke(CALLBACK_CODE_SUCCESS, null);
            return;
        }

        switch (t){
            case "INT":
                callback.invoke(CALLBACK_CODE_SUCCESS, PrefUtils.getIntKeyValue(key));
                break;
            case "BOOL":
                callback.invoke(CALLBACK_CODE_SUCCESS, PrefUtils.getBooleanKeyValue(key));
                break;
            case "STRING":
                callback.invoke(CALLBACK_CODE_SUCCESS, PrefUtils.getStringKeyValue(key));
                break;
            case "FLOAT":
                callback.invoke(CALLBACK_CODE_SUCCESS, PrefUtils.getFloatKeyValue(key));
                break;
            case "LONG":
                callback.invoke(CALLBACK_CODE_SUCCESS, PrefUtils.getLongKeyValue(key));
                break;
            default:
                callback.invoke(CALLBACK_CODE_ERROR, "");
                break;
        }
    }
}
