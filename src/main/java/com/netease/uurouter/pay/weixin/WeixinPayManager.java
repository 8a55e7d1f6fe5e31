/*
 * Starts WeChat payments through a single IWXAPI and reports one outcome per payment to a
 * PayCallback. pay sends either an app payment or a pre-entrusted web payment, and also installs a
 * one-shot resume listener on the activity. Whichever comes first, the resume listener or
 * onPayResult from the same package, sets callbackFired so that only one outcome is reported. init
 * must run before getInstance returns non-null.
 */
package com.netease.uurouter.pay.weixin;

import android.app.Activity;
import android.content.Context;

import com.netease.uurouter.model.WeixinPayParams;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import lifecycle.OnResumeNotifier;

public class WeixinPayManager {
    private static WeixinPayManager instance;
    /**
     * Reset for each payment; prevents reporting both the resume fallback and the WeChat result.
     */
    private boolean callbackFired = false;
    private final IWXAPI wxApi;
    private PayCallback callback;

    private WeixinPayManager(Context context, String appId) {
        wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp(appId);
    }

    public static WeixinPayManager getInstance() {
        return instance;
    }

    /**
     * Only the first call creates the instance; later calls with a different appId are ignored.
     */
    public static void init(Context context, String appId) {
        if (instance == null) {
            instance = new WeixinPayManager(context, appId);
        }
    }

    public boolean isWxAppSupported() {
        return wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= 570425345;
    }

    /**
     * Error codes: 1 when WeChat is not installed or its supported API level is below the
     * threshold, 2 for invalid params, and 3 when sending fails or WeChat reports a general error.
     */
    public void pay(Activity activity, WeixinPayParams params, PayCallback callback) {
        callbackFired = false;
        this.callback = callback;
        if (!isWxAppSupported()) {
            if (this.callback != null)
                this.callback.onError(1, "");
            return;
        }
        if (!params.isValid()) {
            if (this.callback != null)
                this.callback.onError(2, "");
            return;
        }

        // Thrown only after the support and param checks, so those two failures still reach the
        // callback.
        if (!(activity instanceof OnResumeNotifier)) {
            throw new ClassCastException(activity + " should implement OnResumeNotifier");
        }
        final OnResumeNotifier notifier = (OnResumeNotifier) activity;
        // 回到页面时若尚无支付结果，按成功处理
        notifier.setResumeListener((resumedActivity) -> {
            // Removed on the first resume, so later resumes do nothing.
            notifier.setResumeListener(null);
            // If WeChat has delivered no result by the time the activity resumes, the payment is
            // treated as a success.
            if (!callbackFired) {
                callbackFired = true;
                if (this.callback != null) {
                    this.callback.onSuccess();
                }
            }
        });

        if (params.preEntrustWebId == null) {
            // app支付
            PayReq req = new PayReq();
            req.appId = params.appid;
            req.partnerId = params.partnerid;
            req.prepayId = params.prepayid;
            req.packageValue = params.packagevalue;
            req.nonceStr = params.noncestr;
            req.timeStamp = params.timestamp;
            req.sign = params.sign;
            wxApi.sendReq(req);
        } else {
            // 免密支付
            WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
            req.businessType = 12;
            HashMap<String, String> queryInfo = new HashMap<>();
            queryInfo.put("pre_entrustweb_id", params.preEntrustWebId);
            req.queryInfo = queryInfo;
            try {
                wxApi.sendReq(req);
            } catch (NullPointerException e) {
                e.printStackTrace();
                if (this.callback != null) {
                    this.callback.onError(3, e.getMessage());
                }
            }
        }
    }

    IWXAPI getWxApi() {
        return wxApi;
    }

    /**
     * Only OK, general error and user cancel report anything; any other code reports nothing but
     * still clears the callback.
     */
    void onPayResult(int weiXinErrorCode, String weiXinErrorMsg) {
        if (callback == null) {
            return;
        }
        if (weiXinErrorCode == BaseResp.ErrCode.ERR_OK) {
            if (!callbackFired) {
                callbackFired = true;
                callback.onSuccess();
            }
        } else if (weiXinErrorCode == BaseResp.ErrCode.ERR_COMM) {
            if (!callbackFired) {
                callbackFired = true;
                callback.onError(3, weiXinErrorMsg);
            }
        } else if (weiXinErrorCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            if (!callbackFired) {
                callbackFired = true;
                callback.onCancel();
            }
        }
        // Cleared after any result, so a later resume finds no callback and reports nothing, and a
        // second result stops at the null check.
        callback = null;
    }

    public interface PayCallback {
        void onSuccess();

        void onError(int errorCode, String errorMsg);

        void onCancel();
    }
}
