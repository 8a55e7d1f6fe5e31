/*
 * Receives WeChat SDK callbacks through the API object held by WeixinPayManager and passes pay
 * results back to that manager. It finishes after every callback, whether request or response, so
 * it never stays on screen.
 */
package com.netease.uurouter.pay.weixin;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.base.BaseActivity;

/**
 * WeChat calls back {@code <package>.wxapi.WXPayEntryActivity} with the pay result; the manifest
 * names this screen so, and it hands the result to WeixinPayManager.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected boolean isOrientationFixed() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handing the intent to the SDK is what makes it call onReq or onResp on this activity.
        // onNewIntent repeats the same step for a reused instance.
        WeixinPayManager.getInstance().getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, so later reads see the newest callback and not the
        // one that first created the activity.
        setIntent(intent);
        WeixinPayManager.getInstance().getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other command type are dropped, but the screen still finishes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WeixinPayManager.getInstance().onPayResult(resp.errCode, resp.errStr);
        }
        finish();
    }
}
