/*
 * Hosts the React Native main page and pushes native state into it as named events: VPN status,
 * login changes, network changes, scheme links, binding and unbinding results, back presses and
 * tab taps. The lifecycle methods decide when events go out. On each resume, onResume replays a
 * queued boost-tab tap, sends a login event if the user changed while paused, reports VPN status,
 * and flushes any pending scheme URL. The resumed flag and the userId snapshot are the state that
 * links these steps.
 */
package com.netease.uurouter.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import app.network.JsonHelper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.model.UserInfo;
import com.netease.uurouter.reactnative.model.NetworkStatus;
import com.netease.uurouter.utils.IPUtils;
import com.netease.uurouter.utils.NetworkManager;
import com.netease.uurouter.utils.UUSchemeHandler;
import com.netease.uurouter.utils.UserManager;
import com.netease.uurouter.vpn.BoostRules;
import com.netease.uurouter.vpn.ProxyManage;
import com.netease.uurouter.vpn.UUVpnService;
import com.netease.uurouter.vpn.BoostManager;

/**
 * product main page
 */

public class ReactMainFragment extends BaseReactFragment  {

    /**
     * resumed controls whether tab taps are delivered. userId is the login id seen at the last
     * create, pause or resume, with an empty string for logged out. pendingBoostTabTap remembers a
     * tap that arrived while not resumed.
     */
    private boolean resumed = false;
    private String userId = "";
    private boolean pendingBoostTabTap = false;

    @Override
    public String getMainComponentName() {
        return "UURouter";
    }

    @Override
    protected Bundle getLaunchOptions() {
        // Passes page=MainPage as the launch options of the shared UURouter component.
        Bundle initArgs = new Bundle();
        initArgs.putString("page", "MainPage");
        return initArgs;
    }

    public void sendVpnStatusEvent(int vpnStatus) {
        DebugUtils.d("VPNStatusChangedEvent");
        final BoostRules rules = ProxyManage.getDefaultRouteModel();
        // The status query answers through the callback, so the event is sent only when the reply
        // arrives. vpn_info is added only when the reply carries vpnInfo.
        BoostManager.getInstance().queryStatus(rules, status -> {
            WritableMap vpnStatusMap = Arguments.createMap();
            DebugUtils.d("VPNStatusChangedEvent status " + vpnStatus);
            vpnStatusMap.putInt("vpn_status", vpnStatus);
            if (status.vpnInfo != null) {
                DebugUtils.d("VPNStatusChangedEvent vpnInfo " + new JsonHelper().toJson(status.vpnInfo));
                WritableMap vpnInfoMap = Arguments.createMap();
                vpnInfoMap.putString("http_proxy_ip", status.vpnInfo.httpProxyIp);
                vpnInfoMap.putInt("http_proxy_port", status.vpnInfo.httpProxyPort);
                vpnInfoMap.putString("ip", status.vpnInfo.ip);
                vpnInfoMap.putString("mask", status.vpnInfo.mask);
                vpnInfoMap.putString("gateway", status.vpnInfo.gateway);
                vpnInfoMap.putString("dns", status.vpnInfo.dns);
                vpnStatusMap.putMap("vpn_info", vpnInfoMap);
            }
            sendEvent("onVPNStatusChangedEvent", vpnStatusMap);
        });
    }

    public void sendBindingEvent() {
        WritableMap bindingMap = Arguments.createMap();
        DebugUtils.d("bindingEvent");
        sendEvent("onGoBinding", bindingMap);
    }

    public void sendLoginStateEvent() {
        UserInfo user = UserManager.getInstance().getLoginUser();
        DebugUtils.d("onLoginStateChangedEvent");
        WritableMap loginUserMap = Arguments.createMap();
        // When logged out, an empty map is sent, so the receiver tells the two states apart by
        // whether user_info is present.
        if (user != null) {
            loginUserMap.putString("user_info", new JsonHelper().toJson(user));
            DebugUtils.d("onLoginStateChangedEvent user_info:" + new JsonHelper().toJson(user));
        }
        sendEvent("onLoginStateChangedEvent", loginUserMap);
    }

    public void sendNetworkChangeEvent(boolean connected) {
        // Returns without sending when detached, since the gateway lookup needs a context and the
        // Wi-Fi name lookup needs the activity.
        if(getContext() == null) {
            return;
        }
        if(getActivity() == null) {
            return;
        }
        NetworkStatus networkStatus = new NetworkStatus();
        networkStatus.connected = connected;
        // Gateway and SSID are looked up only when connected; otherwise they keep NetworkStatus's
        // initial values.
        if (networkStatus.connected) {
            networkStatus.gateway = IPUtils.getGatewayIp(getContext());
            networkStatus.ssid = IPUtils.getWifiName(getActivity());
        }
        DebugUtils.d("networkChange networkStatus info:" + networkStatus.toJson());
        WritableMap networkStatusMap = Arguments.createMap();
        networkStatusMap.putBoolean("connected", networkStatus.connected);
        networkStatusMap.putString("gateway", networkStatus.gateway);
        networkStatusMap.putString("ssid", networkStatus.ssid);
        networkStatusMap.putBoolean("cellular_active", NetworkManager.getInstance().getDataEnabled());
        sendEvent("onNetworkChangedEvent", networkStatusMap);
    }

    public void sendGoBackEvent() {
        WritableMap initInfo = Arguments.createMap();
        DebugUtils.d("onGoBackEvent");
        sendEvent("onGoBackEvent", initInfo);
    }

    public void sendShowReactNativePageEvent() {
        WritableMap initInfo = Arguments.createMap();
        DebugUtils.d("onShowReactNativePageEvent done");
        sendEvent("onShowReactNativePageEvent", initInfo);
    }

    public void sendTapBoostTabEvent() {
        // When not resumed, the tap is remembered. onResume then calls this method again, which
        // sends the tap and clears the flag.
        if (resumed)   {
            WritableMap initInfo = Arguments.createMap();
            DebugUtils.d("onTapBoostTabEvent done");
            sendEvent("onTapBoostTabEvent", initInfo);
            pendingBoostTabTap = false;
        } else {
            DebugUtils.d("onTapBoostTabEvent not done");
            pendingBoostTabTap = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugUtils.d("ReactMainFragment onCreate");
        // resumed is already set at creation, so a tab tap between onCreate and the first onResume
        // is sent at once instead of queued. The userId snapshot taken here is what the first
        // onResume compares against.
        resumed = true;
        UserInfo user = UserManager.getInstance().getLoginUser();
        userId = user != null ? user.id : "";
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugUtils.d("ReactMainFragment onResume");
        resumed = true;
        if (pendingBoostTabTap)   {
            sendTapBoostTabEvent();
        }
        // 处理登录状态改变回调
        UserInfo user = UserManager.getInstance().getLoginUser();
        String uid = user != null ? user.id : "";
        // Example: paused while logged out (userId "") and resumed with user id "42". The ids
        // differ, so one login event goes out; userId then becomes "42", so the next resume sends
        // nothing.
        if (!userId.equals(uid)) {
            sendLoginStateEvent();
        }
        userId = uid;
        // 处理vpn当前状态
        int vpnStatus = UUVpnService.isRunning() ?
                2 :
                BoostManager.getInstance().isConnecting() ? 1 : 0;
        // VPN status codes: 2 when the VPN service is running, otherwise 1 while a boost
        // connection is in progress, otherwise 0.
        sendVpnStatusEvent(vpnStatus);
        sendSchemeEvent();
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugUtils.d("ReactMainFragment onPause");
        resumed = false;
        UserInfo user = UserManager.getInstance().getLoginUser();
        // The snapshot taken on pause lets the next resume detect a login or logout made
        // elsewhere.
        userId = user != null ? user.id : "";
    }

    public void sendSchemeEvent() {
        // sRNScheme is a static handoff slot. It is cleared after sending so each URL is delivered
        // once, and isEmpty treats null and "" alike.
        if (!TextUtils.isEmpty(UUSchemeHandler.sRNScheme)) {
            DebugUtils.d("onSchemeEvent url " + UUSchemeHandler.sRNScheme);
            WritableMap map = Arguments.createMap();
            map.putString("url", UUSchemeHandler.sRNScheme);
            sendEvent("onSchemeEvent", map);
            UUSchemeHandler.sRNScheme = "";
        }
    }

    public void sendUnBindingSuccessEvent(String serialNumber) {
        WritableMap initInfo = Arguments.createMap();
        initInfo.putString("serial_number", serialNumber);
        DebugUtils.d("onUnBindingSuccessEvent serial_number:" + serialNumber);
        sendEvent("onUnBindingSuccessEvent", initInfo);
    }
}
