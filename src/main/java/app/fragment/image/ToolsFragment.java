/*
 * Hosts the "UURouter" React Native component on its Tools page through BaseReactFragment, and
 * sends login changes and tab taps to JavaScript through sendEvent. visible records whether the
 * fragment is resumed. The user id is snapshotted on create and pause so onResume can notify
 * JavaScript when the login user has changed.
 */
package app.fragment.image;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.netease.uurouter.model.UserInfo;
import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.utils.UserManager;

import java.util.Objects;

import app.network.JsonHelper;

public final class ToolsFragment extends BaseReactFragment {
	private String userId = "";

	private boolean visible;

	private boolean pendingToolsTap;

	@Override
	protected Bundle getInitialProps() {
		Bundle initialProperties = new Bundle();
		initialProperties.putString("page", "Tools");
		return initialProperties;
	}

	@Override
	public String getComponentName() {
		return "UURouter";
	}

	public final void notifyLoginStateChanged() {
		UserInfo userInfo = UserManager.getInstance().getLoginUser();
		WritableMap map = Arguments.createMap();
		if (userInfo != null) {
			map.putString("user_info", new JsonHelper().toJson(userInfo));
			DebugUtils.i("onLoginStateChangedEvent user_info:" + new JsonHelper().toJson(userInfo));
		}
		sendEvent("onLoginStateChangedEvent", map);
	}

	/**
	 * Sends the tap only while resumed; otherwise it just records it in pendingToolsTap.
	 */
	public final void notifyTapToolsTab() {
		if (this.visible) {
			sendEvent("onTapToolsTabEvent", Arguments.createMap());
			this.pendingToolsTap = false;
		} else {
			this.pendingToolsTap = true;
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.visible = true;
		UserInfo loginUser = UserManager.getInstance().getLoginUser();
		this.userId = loginUser != null ? loginUser.id : "";
	}

	@Override
	public void onPause() {
		super.onPause();
		this.visible = false;
		UserInfo loginUser = UserManager.getInstance().getLoginUser();
		this.userId = loginUser != null ? loginUser.id : "";
	}

	@Override
	public void onResume() {
		super.onResume();
		this.visible = true;
		UserInfo loginUser = UserManager.getInstance().getLoginUser();
		String id = loginUser != null ? loginUser.id : "";
		// Objects.equals keeps the comparison null-safe, for example when a logged-in user's id is
		// null.
		if (!Objects.equals(this.userId, id)) {
			notifyLoginStateChanged();
		}
		this.userId = id;
	}
}
