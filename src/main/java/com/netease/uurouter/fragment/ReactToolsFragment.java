/*
 * Hosts the tools page of the shared React Native component and forwards login state changes and
 * tools-tab taps to it as events. It keeps a resumed flag and a login-id snapshot taken at create
 * and pause. On resume it sends a login event only when the current id differs from that snapshot.
 */
package com.netease.uurouter.fragment;

import android.os.Bundle;

import app.network.JsonHelper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.model.UserInfo;
import com.netease.uurouter.utils.UserManager;

/**
 * product tools page
 */

public class ReactToolsFragment extends BaseReactFragment  {

    private String userId = "";

    private boolean resumed = false;

    @Override
    public String getMainComponentName() {
        return "UURouter";
    }

    @Override
    protected Bundle getLaunchOptions() {
        Bundle initArgs = new Bundle();
        initArgs.putString("page", "Tools");
        return initArgs;
    }

    public void sendLoginStateEvent() {
        UserInfo user = UserManager.getInstance().getLoginUser();
        DebugUtils.d("onLoginStateChangedEvent");
        WritableMap loginUserMap = Arguments.createMap();
        if (user != null) {
            loginUserMap.putString("user_info", new JsonHelper().toJson(user));
            DebugUtils.d("onLoginStateChangedEvent user_info:" + new JsonHelper().toJson(user));
        }
        sendEvent("onLoginStateChangedEvent", loginUserMap);
    }

    public void sendTapToolsTabEvent() {
        // Unlike the main page, a tap that arrives while not resumed is dropped, not queued for
        // onResume.
        if(resumed) {
            WritableMap initInfo = Arguments.createMap();
            DebugUtils.d("onTapToolsTabEvent done");
            sendEvent("onTapToolsTabEvent", initInfo);
        } else {
            DebugUtils.d("onTapToolsTabEvent not done");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugUtils.d("ReactToolsFragment onCreate");
        // Set at creation as well, so taps that arrive before the first onResume are delivered.
        resumed = true;
        UserInfo user = UserManager.getInstance().getLoginUser();
        userId = user != null ? user.id : "";
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        UserInfo user = UserManager.getInstance().getLoginUser();
        userId = user != null ? user.id : "";
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugUtils.d("ReactToolsFragment onResume");
        resumed = true;
        UserInfo user = UserManager.getInstance().getLoginUser();
        String uid = user != null ? user.id : "";
        // Compares the current id with the one saved at pause or creation; for example, "" then
        // "42" sends one login event, after which the ids match again.
        if (!userId.equals(uid)) {
            sendLoginStateEvent();
        }
        userId = uid;
    }
}
