/*
 * Receives callbacks from the WeChat SDK: onCreate and onNewIntent pass each delivered intent to
 * the SDK, which then calls back into wxEventHandler. A show-message request carries JSON in its
 * extInfo. The "uri" value in that JSON is opened through UUSchemeHandler when that handler
 * supports it, and in WebViewActivity otherwise. Every request or response callback then finishes
 * the activity.
 */
package com.netease.uurouter.wxapi;

import android.content.Intent;
import android.os.Bundle;

import app.base.BaseActivity;

import com.netease.uurouter.activity.WebViewActivity;
import com.netease.uurouter.utils.UUSchemeHandler;
import com.netease.uurouter.utils.UUUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import app.codec.StringUtils2;

public class WXEntryActivity extends BaseActivity {
	private IWXAPI wxApi;

	IWXAPIEventHandler wxEventHandler = new IWXAPIEventHandler() {
		@Override
		public void onReq(BaseReq baseReq) {
			if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
				ShowMessageFromWX.Req req = (ShowMessageFromWX.Req) baseReq;
				WXAppExtendObject appExtendObject = (WXAppExtendObject) req.message.mediaObject;
				try {
					// Text that is not JSON, or that lacks a "uri" key, throws JSONException. The
					// exception is only printed and the request is dropped.
					JSONObject json = new JSONObject(appExtendObject.extInfo);
					String url = json.getString("uri");
					if (StringUtils2.isNotEmpty(url)) {
						if (UUSchemeHandler.support(url)) {
							UUSchemeHandler.handle(getActivity(), url);
						} else {
							WebViewActivity.start(getActivity(), "", url);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// Runs for every request type, including after a JSON failure, so onReq always ends by
			// finishing the activity.
			WXEntryActivity.this.finish();
		}

		@Override
		public void onResp(BaseResp baseResp) {
			WXEntryActivity.this.finish();
		}
	};

	@Override
	protected boolean isOrientationFixed() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID", UUUtils.isRelease());
		wxApi.registerApp("YOUR_WX_APP_ID");

		// Handles the launching intent. Later intents that reach this same instance go through
		// onNewIntent, which relies on wxApi having been set here.
		wxApi.handleIntent(getIntent(), wxEventHandler);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		wxApi.handleIntent(intent, wxEventHandler);
	}
}
