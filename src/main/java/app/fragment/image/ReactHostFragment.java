/*
 * Hosts the "UURouter" React Native component on its MainPage and forwards app state to the
 * JavaScript side as device events. Each notify method builds a WritableMap and hands it to
 * emitEvent, which drops the event while the fragment has no activity or the application has no
 * React context. onResume pushes a login change when one is detected, then the current VPN status,
 * then any pending scheme URL. The userId field records who was logged in at onCreate and onPause
 * so the next resume can compare. The fragment registers with EventBus in onViewCreated and
 * unregisters in onDestroyView, relaying firmware upgrade success while registered.
 */
package app.fragment.image;


import org.greenrobot.eventbus.Subscribe;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.ReactFragment;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.UserInfo;
import com.netease.uurouter.reactnative.model.NetworkStatus;
import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.utils.NetworkManager;
import com.netease.uurouter.utils.UUSchemeHandler;
import com.netease.uurouter.utils.UserManager;
import com.netease.uurouter.vpn.BoostManager;
import com.netease.uurouter.vpn.BoostRules;
import com.netease.uurouter.vpn.ProxyManager;
import com.netease.uurouter.vpn.UUVpnService;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.ThreadMode;

import app.network.JsonHelper;
import app.network.RequestManager;

import com.netease.uurouter.event.FirmwareUpgradeSuccessEvent;

public class ReactHostFragment extends ReactFragment {
    private String userId = "";

    /**
     * ReactFragment reads "arg_component_name" and "arg_launch_options" from the arguments; the
     * launch options bundle becomes the component's initial props, here page MainPage.
     */
    public static ReactHostFragment newInstance() {
        ReactHostFragment fragment = new ReactHostFragment();
        Bundle args = new Bundle();
        args.putString("arg_component_name", "UURouter");
        Bundle initialProperties = new Bundle();
        initialProperties.putString("page", "MainPage");
        args.putBundle("arg_launch_options", initialProperties);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * vpnStatus is sent as given. The route model is only used to fetch VPN details, and the event
     * is emitted from fetchVpnStatus's callback. vpn_info is added only when the fetched data
     * carries it.
     */
    public void notifyVpnStatus(int vpnStatus) {
        BoostRules routeModel = ProxyManager.getDefaultRouteModel();
        BoostManager.getInstance().fetchVpnStatus(routeModel, data -> {
			WritableMap map = Arguments.createMap();
			DebugUtils.i("current router VPN status:" + vpnStatus);

			map.putInt("vpn_status", vpnStatus);
			if (data.vpnInfo != null) {
				DebugUtils.i("VPNStatusChangedEvent vpnInfo " + new JsonHelper().toJson(data.vpnInfo));
				final WritableMap vpnInfo = Arguments.createMap();
				vpnInfo.putString("http_proxy_ip", data.vpnInfo.httpProxyIp);
				vpnInfo.putInt("http_proxy_port", data.vpnInfo.httpProxyPort);
				vpnInfo.putString("ip", data.vpnInfo.ip);
				vpnInfo.putString("mask", data.vpnInfo.mask);
				vpnInfo.putString("gateway", data.vpnInfo.gateway);
				vpnInfo.putString("dns", data.vpnInfo.dns);
				vpnInfo.putString("true_gateway", data.vpnInfo.trueGateway);
				map.putMap("vpn_info", vpnInfo);
			}
			emitEvent("onVPNStatusChangedEvent", map);
		});
    }

    public void notifyFirmwareUpgrade() {
        emitEvent("onCheckFirmwareUpgradeEvent", Arguments.createMap());
    }

    /**
     * user_info is the logged-in user as JSON; when no one is logged in, the event carries an
     * empty map.
     */
    public void notifyLoginStateChanged() {
        UserInfo userInfo = UserManager.getInstance().getLoginUser();
        WritableMap map = Arguments.createMap();
        if (userInfo != null) {
            map.putString("user_info", new JsonHelper().toJson(userInfo));
            DebugUtils.i("onLoginStateChangedEvent user_info:" + new JsonHelper().toJson(userInfo));
        }
        emitEvent("onLoginStateChangedEvent", map);
    }

    public void notifyNetworkChanged(boolean networkActive) {
        // Returns without emitting while detached, since the wifi name lookup needs the activity.
        // When the network is inactive, gateway and ssid keep NetworkStatus's defaults;
        // cellular_active is read either way.
        if (getContext() == null || getActivity() == null) {
            return;
        }

        NetworkStatus networkStatus = new NetworkStatus();
        networkStatus.connected = networkActive;
        if (networkActive) {
            networkStatus.gateway = NetworkManager.getGatewayIp();
            networkStatus.ssid = NetworkManager.getWifiName(getActivity());
        }
        DebugUtils.i("networkChange networkStatus info:" + networkStatus.toJson());
        WritableMap map = Arguments.createMap();
        map.putBoolean("connected", networkStatus.connected);
        map.putString("gateway", networkStatus.gateway);
        map.putString("ssid", networkStatus.ssid);
        map.putBoolean("cellular_active", NetworkManager.getInstance().getDataEnabled());
        emitEvent("onNetworkChangedEvent", map);
    }

    public void notifyGoBack() {
        emitEvent("onGoBackEvent", Arguments.createMap());
    }

    public void notifyTapBoostTab() {
        emitEvent("onTapBoostTabEvent", Arguments.createMap());
    }

    /**
     * 被动处理外部通过Scheme唤起APP
     */
    public void notifySchemeIfPending() {
        // Reads the static sRNScheme, emits it and then clears it; whether anything is pending is
        // decided by canBePassedToRN.
        if (UUSchemeHandler.canBePassedToRN()) {
            // 如果外部带URL过来 需要将url传递给RN
            DebugUtils.i("onSchemeEvent url " + UUSchemeHandler.sRNScheme);
            WritableMap map = Arguments.createMap();
            map.putString("url", UUSchemeHandler.sRNScheme);
            emitEvent("onSchemeEvent", map);

            UUSchemeHandler.sRNScheme = "";
        }
    }

    protected void emitEvent(String eventName, WritableMap params) {
        // Events raised while detached or before a React context exists are dropped, not queued.
        if (getActivity() == null || UUApplication.getInstance().getReactContext() == null) {
            return;
        }

        DebugUtils.i("向RN发送事件：" + eventName);
        UUApplication.getInstance().getReactContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfo userInfo = UserManager.getInstance().getLoginUser();
        userId = userInfo != null ? userInfo.id : "";
    }

    @Override
    public void onDestroy() {
        // Cancels requests registered under this fragment before the base teardown runs.
        RequestManager.getInstance(getActivity()).cancelAll(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            EventBus.getDefault().unregister(this);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
	public void onFirmwareUpdateSuccessResult(FirmwareUpgradeSuccessEvent data) {
		WritableMap map = Arguments.createMap();
		map.putString("version_name", data.versionName);
		// Sends the upgraded version name with version_red_point fixed to false.
		map.putBoolean("version_red_point", false);

		emitEvent("onFirmwareUpdateSuccessEvent", map);
	}

    @Override
    public void onPause() {
        super.onPause();
        UserInfo userInfo = UserManager.getInstance().getLoginUser();
        // Snapshots the user id on pause so onResume can tell whether the login changed while the
        // fragment was in the background.
        userId = userInfo != null ? userInfo.id : "";
    }

    @Override
    public void onResume() {
        super.onResume();
        UserInfo userInfo = UserManager.getInstance().getLoginUser();
        String newUserId = (userInfo != null ? userInfo.id : "");
        // For example, if the user was logged out at pause ("") and logged in by resume, the ids
        // differ and one login event is emitted.
        if (!userId.equals(newUserId)) {
            notifyLoginStateChanged();
        }
        userId = newUserId;

        // 状态码：VPN服务运行为2，否则hasGid为1，其余为0
        int vpnStatus = UUVpnService.isVpnRunning() ? 2 :
                (BoostManager.getInstance().hasGid() ? 1 : 0);
        notifyVpnStatus(vpnStatus);

        notifySchemeIfPending();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus reports problems such as a second registration with a RuntimeException; it is
        // printed here rather than crashing view creation.
        try {
            EventBus.getDefault().register(this);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
