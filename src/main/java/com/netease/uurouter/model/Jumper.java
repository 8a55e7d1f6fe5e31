/*
 * Turns a JSON bridge message from a web page, holding a "method" name and a "data" payload, into
 * native behaviour on a WebViewActivity. from parses the text, isValid checks the name against a
 * fixed whitelist and does some payload checks, and jump then switches on the name. Each branch
 * reads its arguments from data through the getParam helpers, and then shows UI, starts a share or
 * queues a network request through activity.addRequest. Most branches answer the page through
 * activity.callJs with a JSON object that echoes the page's callback and callback_id. jump assumes
 * isValid has already passed, since it dereferences method and data without checks. The nested
 * Method class supplies the wire names used by both the whitelist and the switch.
 */
package com.netease.uurouter.model;

import app.network.request.SessionRequest;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.uurouter.activity.ShareActivity;
import com.netease.uurouter.activity.WebViewActivity;
import com.netease.uurouter.dialog.LoadingDialog;
import com.netease.uurouter.dialog.SuccessDialog;
import com.netease.uurouter.dialog.UUSystemAlertDialog;
import com.netease.uurouter.model.response.CouponsResponse;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.PayVerifyResponse;
import com.netease.uurouter.model.response.SimpleResponse;
import com.netease.uurouter.model.response.UserInfoResponse;
import com.netease.uurouter.model.response.VipResponse;
import com.netease.uurouter.model.response.rn.RNNetworkResponse;
import com.netease.uurouter.model.share.WebShareContent;
import com.netease.uurouter.network.base.ApiBridgeRequest;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.network.base.NetworkResponseListener;
import com.netease.uurouter.network.base.RNResponseListener;
import com.netease.uurouter.network.base.SignedRequest;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.utils.AppManager;
import com.netease.uurouter.utils.ContextUtilsKt;
import com.netease.uurouter.utils.FeedbackHelper;
import com.netease.uurouter.utils.HuaweiUtils;
import com.netease.uurouter.utils.MIUIUtils;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.TencentUtils;
import com.netease.uurouter.utils.UserManager;
import com.netease.uurouter.utils.VivoUtils;
import com.netease.uurouter.utils.share.ImageShareManager;
import com.netease.uurouter.widget.UUSnackbar;
import com.netease.uurouter.widget.UUToast;
import com.ps.framework.view.ThrottledClickListener;
import com.ps.share.model.ShareProContent;

import app.share.ShareTargets;

import app.network.JsonHelper;
import app.network.RequestParam;
import app.network.Validatable;

import vip.VipPurchaseLauncher;

import screenshot.ScreenShotManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.codec.StringUtils2;

import analytics.AnalyticsReporter;
import analytics.FeedbackLogger;

import app.network.request2.UserInfoByCodeRequest;
import app.network.request2.UserInfoFetchRequest;
import app.network.request2.ToggleRequest;
import app.network.request2.CouponsRequest;
import app.network.request2.VipRequest;

import login.LoginCallback;

/**
 * Holds one bridge call and is filled from JSON by Gson. The same instance stays reachable from
 * the listeners registered in jump, and some of them read data again later, so its fields should
 * not be changed after jump runs.
 */
public class Jumper implements Validatable {
    /**
     * The whitelist consulted by isValid. A name missing from this set is rejected before jump,
     * even if the switch has a case for it, so a new bridge method must be added both here and in
     * the switch. The double-brace initializer fills the set once, when the class loads.
     */
    private static final Set<String> SUPPORTED_METHOD = new HashSet<String>() {{
        add(Jumper.Method.JOIN_QQGROUP);
        add(Jumper.Method.OPEN_VIVO_I_MANAGER);
        add(Jumper.Method.OPEN_DOWNLOAD_APP);
        add(Jumper.Method.OPEN_POWER_HIDE_MODE);
        add(Jumper.Method.OPEN_VIVO_POWER_MANAGER);
        add(Jumper.Method.OPEN_HUAWEI_PERMISSION_MANAGER);
        add(Jumper.Method.BAIKE_ATTITUDE);
        add(Jumper.Method.DISPLAY_NOTICE_SHARE);
        add(Jumper.Method.DISPLAY_BAIKE_SHARE);
        add(Jumper.Method.PICK_IMAGE_URL);
        add(Jumper.Method.VIEW_IMAGES);
        add(Jumper.Method.SHOW_MESSAGE);
        add(Jumper.Method.GET_PRODUCT_LIST);
        add(Jumper.Method.GET_COUPON_LIST);
        add(Jumper.Method.SHOW_LOGIN);
        add(Jumper.Method.CREATE_ORDER);
        add(Jumper.Method.REDEEM);
        add(Jumper.Method.SHOW_PAY_MESSAGE);
        add(Jumper.Method.GET_TRIAL);
        add(Jumper.Method.UNIVERSAL_SHARE);
        add(Jumper.Method.API_BRIDGE_REQUEST);
        add(Jumper.Method.GET_APP_INFO);
        add(Jumper.Method.GET_USER_INFO);
        add(Jumper.Method.MULTIPLE_SHARE);
        add(Jumper.Method.SCREEN_SHOT_LISTENER);
        add(Jumper.Method.CHECK_APP_INSTALLED);
        add(Jumper.Method.HIDE_SHARE_ENTRANCE);
        add(Jumper.Method.SHOW_SHARE_ENTRANCE);
        add(Jumper.Method.SHOW_IMAGE_SOURCE_SHEET);
        add(Jumper.Method.CLOSE_WEBVIEW);
        add(Jumper.Method.UI_ELEMENT_CLICKED);
        add(Jumper.Method.DISPLAY_LOADING_DIALOG);
        add(Jumper.Method.DISMISS_LOADING_DIALOG);
    }};

    /**
     * The bridge name. It is compared exactly and case-sensitively against the Method constants,
     * both here and in the switch.
     */
    @Expose
    @SerializedName("method")
    public String method;
    /**
     * The raw payload. Almost every handler calls getAsJsonObject on it, and Gson throws
     * IllegalStateException if it is an array or a primitive.
     */
    @Expose
    @SerializedName("data")
    public JsonElement data;

    /**
     * Only parses. The result has not been checked in any way, so isValid must be called before
     * jump.
     */
    public static Jumper from(String content) {
        return new JsonHelper().fromJson(content, Jumper.class);
    }

    /**
     * Reads data.params as an object and is used only by the API bridge case. It returns null when
     * params is absent or JSON null. If data is not an object, or params is not an object (for
     * example "params": "x"), getAsJsonObject throws IllegalStateException, which is logged and
     * also turned into null.
     */
    private JsonObject getParam() {
        try {
            JsonElement ele = data.getAsJsonObject().get("params");
            return ele == null || ele instanceof JsonNull ? null : ele.getAsJsonObject();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            FeedbackLogger.error("OTHERS", e.toString());
            return null;
        }
    }

    /**
     * Decides whether the API bridge sends params as a request body or as query parameters. POST,
     * PUT and PATCH carry a body. Every other value, including unknown verbs, does not.
     */
    private boolean isRequestWithBody(String method) {
        // A null or empty verb is treated as GET. Matching is case-sensitive, so "post" falls to
        // default and sends no body.
        switch(StringUtils2.isNotEmpty(method) ? method : "GET") {
            case "POST": // 创建
            case "PUT": // 更新
            case "PATCH": // 局部更新
                return true;
            case "GET": // 查询
            case "DELETE": // 删除
            case "HEAD": // 元信息
            case "OPTIONS": // 询问支持的请求方式
            case "TRACE": // 回显请求
            default:
                return false;
        }
    }

    /**
     * Returns the page-supplied JS function name if it is non-empty, otherwise the handler's
     * default. For example, cb null with default "return_multiple_share" gives
     * "return_multiple_share", while cb "onShare" gives "onShare".
     */
    private static String jsName(String cb, String defaultCb) {
        if (StringUtils2.isNotEmpty(cb)) {
            return cb;
        }
        return defaultCb;
    }

    /**
     * Runs the multi-platform share and reports back to the page. A reply with default values is
     * built first, so the page always gets an answer. With invalid content, that default is sent
     * at once. With valid content, the share flow is started, and each result callback overwrites
     * "result" in the same reply object before calling JS again.
     */
    private void multipleShare(final WebViewActivity activity, ShareProContent shareContent, final String callback, final String callbackId) {
        // Final and captured by the result lambda. Its callback and callback_id entries are set
        // once here and reused in every later reply; only "result" is replaced.
        final JSONObject ret = new JSONObject();
        try {
            ret.put("callback", callback);
            ret.put("callback_id", callbackId);
            JSONObject resCode = new JSONObject();
            resCode.put("share_platform", "UNKNOWN");
            // The pre-filled result, sent unchanged only on the invalid-content path.
            resCode.put("share_result", 1);
            ret.put("result",resCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // jump passes null here whenever WebShareContent failed its own check, so null and invalid
        // content both take the else branch.
        if (shareContent != null && shareContent.isValid()) {
            AnalyticsReporter.getInstance().reportShareClick(shareContent.title, shareContent.appId, shareContent.appName);
            // Two listeners are passed. The first receives (result, platform, msg) when a share
            // finishes, and the second receives the platform as soon as the user picks one.
            ImageShareManager.createImageFromWebForShareIfNeeded(activity, shareContent, (result, platform, msg) -> {
                // A non-empty message is toasted when the result is 3, or when the platform is
                // neither of the two codes named here. For those two platforms, only result 3
                // shows the message. Example: result 0 on "WECHAT_FRIENDS" with msg "done" shows
                // nothing, while result 0 on "REFRESH" with the same msg shows the toast.
                if (StringUtils2.isNotEmpty(msg) && (result == 3 || (!"WECHAT_FRIENDS".equals(platform.platform) && !"WECHAT_TIMELINE".equals(platform.platform)))) {
                    UUToast.display(msg);
                }

                // Result 0 reports success, but only for platforms that ShareTargets.isChannel
                // accepts. Result 2 reports a cancel. Any other result sends no analytics.
                if (result == 0) {
                    if (ShareTargets.isChannel(platform.platform)) {
                        AnalyticsReporter.getInstance().reportShareSuccess(platform.shareId, platform.platform, platform.category, platform.label);
                    }
                } else if (result == 2) {
                    AnalyticsReporter.getInstance().reportShareCancel(platform.shareId, platform.category, platform.label);
                }

                // 这里也回调一下
                try {
                    // A fresh result object replaces the default one, so the page sees the real
                    // platform and result code.
                    JSONObject resCode = new JSONObject();
                    resCode.put("share_platform", platform.platform);
                    resCode.put("share_result", result);
                    ret.put("result", resCode);

                    // Called once for every invocation of the result callback, so the page may
                    // receive several replies if the share manager reports more than once.
                    activity.callJs(jsName(callback, "return_multiple_share"), ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, platform -> {
                // Every platform pick is reported before any share result arrives.
                AnalyticsReporter.getInstance().reportSharePlatformClick(platform.shareId, platform.platform, platform.category, platform.label);

                // The REFRESH entry reloads the page instead of sharing. The isFinishing check
                // keeps the reload from running on an activity that is closing.
                if ("REFRESH".equals(platform.platform)) {
                    if (!activity.isFinishing()) {
                        activity.reloadWebView();
                    }
                }
            });
        } else {
            // The page gets the default reply immediately, and the user sees a parameter-error
            // toast.
            activity.callJs(jsName(callback, "return_multiple_share"), ret);
            UUToast.display(StringResources.param_error);
        }
    }

    /**
     * Unlike the other helpers, this one takes the JSON to read from as an argument; the method
     * parameter is used as the key. A missing key gives null. A key that holds JSON null or a
     * non-array makes getAsJsonArray throw IllegalStateException, which is logged and turned into
     * null.
     */
    public JsonArray getParamArray(JsonElement data, String method) {
        try {
            JsonElement ele = data.getAsJsonObject().get(method);
            return ele == null ? null : ele.getAsJsonArray();
        } catch (IllegalStateException | UnsupportedOperationException e) {
            e.printStackTrace();
            FeedbackLogger.error("OTHERS", e.toString());
            return null;
        }
    }

    /**
     * Reads a top-level key of data, not of params. Both a missing key and JSON null give -1, so a
     * caller cannot tell an explicit -1 from an absent value. Non-object data is logged and also
     * gives -1.
     */
    public int getParamInt(String method) {
        try {
            JsonElement ele = data.getAsJsonObject().get(method);
            return ele == null || ele instanceof JsonNull ? -1 : ele.getAsInt();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            FeedbackLogger.error("OTHERS", e.toString());
            return -1;
        }
    }

    /**
     * Reads a top-level key of data as text. Missing keys and JSON null give null. Gson renders
     * primitives as text, so 5 becomes "5" and true becomes "true"; several handlers rely on this.
     */
    public String getParamString(String method) {
        try {
            JsonElement ele = data.getAsJsonObject().get(method);
            return ele == null || ele instanceof JsonNull ? null : ele.getAsString();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            FeedbackLogger.error("OTHERS", e.toString());
            return null;
        }
    }

    /**
     * The checks run cheapest first, and each failure returns false at once: empty method, missing
     * or null data, a name not on the whitelist, and then a deep check for one method only.
     */
    @Override
    public boolean isValid() {
        if (!StringUtils2.isNotEmpty(method)) {
            return false;
        }

        // isJsonNull catches a JSON null payload before toString could render it as the non-empty
        // text "null". An empty object "{}" still passes, because its text is not empty.
        if (data == null || data.isJsonNull() || !StringUtils2.isNotEmpty(data.toString())) {
            return false;
        }

        if (!SUPPORTED_METHOD.contains(method)) {
            return false;
        }

        // Only notice shares are fully parsed here. Baike shares are parsed inside jump instead,
        // and invalid baike data is silently ignored there.
        if (method.equals(Jumper.Method.DISPLAY_NOTICE_SHARE)) {
            Notice notice = new JsonHelper().fromJson(data.toString(), Notice.class);
            return StringUtils2.isValid(notice);
        }

        return true;
    }

    /**
     * Runs the native handler for the bridge call sent by the web page.
     */
    public void jump(final WebViewActivity activity) {
        // method must be non-null: a switch on a null String throws NullPointerException. Names
        // that have no case here, or cases left empty, end the call without any reply to the page.
        switch (method) {
            case Jumper.Method.PICK_IMAGE_URL:
                break;

            // If openQQGroup succeeds with "key", nothing else happens. Otherwise group_id, if
            // present, is copied to the clipboard as a fallback.
            case Jumper.Method.JOIN_QQGROUP:
                if (TencentUtils.openQQGroup(activity, getParamString("key"))) {
                    break;
                }

                String gId = getParamString("group_id");
                if (StringUtils2.isNotEmpty(gId)) {
                    // getSystemService can return null. The toast is shown only after the clip was
                    // actually set.
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData cd = ClipData.newPlainText("groupId", gId);
                    if (cm != null) {
                        cm.setPrimaryClip(cd);
                        UUToast.display(activity, "已复制QQ群号码到剪切板中");
                    }
                }
                break;

            // These five cases pass only the activity to a helper and read nothing from data.
            case Jumper.Method.OPEN_VIVO_I_MANAGER:
                VivoUtils.launchIManager(activity);
                break;

            case Jumper.Method.OPEN_DOWNLOAD_APP:
                MIUIUtils.launchDownloadApp(activity);
                break;

            case Jumper.Method.OPEN_POWER_HIDE_MODE:
                MIUIUtils.launchPowerHideMode(activity);
                break;

            case Jumper.Method.OPEN_VIVO_POWER_MANAGER:
                VivoUtils.launchPowerManager(activity);
                break;

            case Jumper.Method.OPEN_HUAWEI_PERMISSION_MANAGER:
                HuaweiUtils.openPermissionManager(activity);
                break;

            // Answers whether a package is installed. An empty or absent app gives installed false
            // without asking AppManager. Example: app "com.example" not installed gives result
            // {"app":"com.example","installed":false}.
            case Jumper.Method.CHECK_APP_INSTALLED:
                String callback = getParamString("callback");
                String callbackId = getParamString("callback_id");
                String app = getParamString("app");
                boolean installed = TextUtils.isEmpty(app)? false : AppManager.getInstance().isAppInstalled(app);

                // org.json drops a key whose value is null. If the page sent no callback, the
                // reply has no "callback" key at all; the same holds for every reply built in this
                // method.
                JSONObject check = new JSONObject();
                try {
                    check.put("callback", callback);
                    check.put("callback_id", callbackId);
                    JSONObject result = new JSONObject();
                    result.put("app", app);
                    result.put("installed", installed);
                    check.put("result", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activity.callJs(jsName(callback, "return_check_app_installed"), check);

                break;

            case Jumper.Method.BAIKE_ATTITUDE:
                String id = getParamString("id");
                // Unlike the getParam helpers, this read has no fallback. useful must be present
                // in data as a boolean.
                boolean useful = data.getAsJsonObject().get("useful").getAsBoolean();
                // The outcome of the request is only logged. The page never gets a callback for
                // this method.
                activity.addRequest(new ToggleRequest(useful, id, new AuthRetryListener<SimpleResponse>() {
                    @Override
                    public void onError(VolleyError error) {
                        error.printStackTrace();
                        FeedbackLogger.info("OTHERS", "提交百科态度发生网络错误");
                    }

                    @Override
                    public void onFailure(FailureResponse errorResponse) {
                        FeedbackLogger.info("OTHERS", "提交百科态度失败");
                    }

                    @Override
                    public void onSuccess(SimpleResponse response) {
                        FeedbackLogger.info("OTHERS", "提交百科态度成功");
                    }
                }));
                break;

            case Jumper.Method.HIDE_SHARE_ENTRANCE:
                break;

            case Jumper.Method.SHOW_SHARE_ENTRANCE:
                String shareClickMethod = getParamString("share_click_method");
                // A live web view and a non-empty share_click_method are both required; otherwise
                // the user gets a parameter-error toast.
                if (activity.getWebView() != null && StringUtils2.isNotEmpty(shareClickMethod)) {
                    activity.showShareEntrance(shareClickMethod);
                } else {
                    UUToast.display(StringResources.param_error);
                }
                break;

            case Jumper.Method.VIEW_IMAGES:
                break;

            case Jumper.Method.CLOSE_WEBVIEW:
                activity.finish();
                break;

            case Jumper.Method.SCREEN_SHOT_LISTENER:
                // Only the text "true", or a JSON boolean true, which getParamString renders as
                // "true", registers a listener. Any other value, or no value, does nothing here
                // and does not remove a listener set by an earlier call.
                if ("true".equals(getParamString("switch"))) {
                    ScreenShotManager.getInstance().setListener(uri -> {
                        // The listener outlives this call, so the activity and web view are
                        // checked again on every screenshot before JS is called.
                        if (activity != null && !activity.isFinishing() && activity.getWebView() != null) {
                            // The callback names are read from this Jumper's data at each
                            // screenshot, not copied up front, so the listener keeps this instance
                            // alive.
                            String screenShotCb = getParamString("callback");
                            String screenShotCbId = getParamString("callback_id");
                            JSONObject ret = new JSONObject();
                            try {
                                ret.put("callback", screenShotCb);
                                ret.put("callback_id", screenShotCbId);
                                JSONObject result = new JSONObject();
                                result.put("uri", uri.toString());
                                ret.put("result", result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            activity.callJs(jsName(screenShotCb, "return_screen_shot_listener"), ret);
                        }
                    });
                }
                break;

            case Jumper.Method.DISPLAY_NOTICE_SHARE:
            case Jumper.Method.DISPLAY_BAIKE_SHARE:
                // Parsing and starting the share are wrapped in one catch-all. Any exception is
                // only printed, and the page gets no reply.
                try {
                    if (method.equals(Jumper.Method.DISPLAY_NOTICE_SHARE)) {
                        // The same parse that isValid already did. An invalid notice here is
                        // ignored without any message to the user.
                        final Notice noticeData = new JsonHelper().fromJson(data.toString(), Notice.class);
                        if (StringUtils2.isValid(noticeData)) {
                            // The result callback logs every result, then applies the same
                            // analytics and toast rules as multipleShare. Unlike multipleShare, it
                            // calls no JS and reports no platform picks.
                            ImageShareManager.shareForId(activity, 4, noticeData.id, (result, platform, msg) -> {
                                FeedbackLogger.info("OTHERS", "分享事件收集: result = [" + result + "], platform = [" + platform.platform + "]");

                                if (result == 0) {
                                    if (ShareTargets.isChannel(platform.platform)) {
                                        AnalyticsReporter.getInstance().reportShareSuccess(platform.shareId, platform.platform, platform.category, platform.label);
                                    }
                                } else if (result == 2) {
                                    AnalyticsReporter.getInstance().reportShareCancel(platform.shareId, platform.category, platform.label);
                                }

                                if (StringUtils2.isNotEmpty(msg) && (result == 3 || (!"WECHAT_FRIENDS".equals(platform.platform) && !"WECHAT_TIMELINE".equals(platform.platform)))) {
                                    UUToast.display(msg);
                                }
                            });
                        }
                    } else {
                        // Baike data is first validated here, because isValid deep-checks only
                        // notices.
                        final Baike baikeData = new JsonHelper().fromJson(data.toString(), Baike.class);
                        if (StringUtils2.isValid(baikeData)) {
                            ImageShareManager.shareForId(activity, 3, baikeData.id
                                , (result, platform, msg) -> {
                                FeedbackLogger.info("OTHERS", "分享事件收集: result = [" + result + "], platform = [" + platform.platform + "]");

                                if (result == 0) {
                                    if (ShareTargets.isChannel(platform.platform)) {
                                        AnalyticsReporter.getInstance().reportShareSuccess(platform.shareId, platform.platform, platform.category, platform.label);
                                    }
                                } else if (result == 2) {
                                    AnalyticsReporter.getInstance().reportShareCancel(platform.shareId, platform.category, platform.label);
                                }

                                if (StringUtils2.isNotEmpty(msg) && (result == 3 || (!"WECHAT_FRIENDS".equals(platform.platform) && !"WECHAT_TIMELINE".equals(platform.platform)))) {
                                    UUToast.display(msg);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case Jumper.Method.SHOW_MESSAGE:
                String msg = getParamString("msg");
                String msgStyle = getParamString("style");
                // Returns without showing anything when StringUtils2 rejects the pair.
                if (!StringUtils2.isNotEmpty(new String[]{msg, msgStyle})) {
                    break;
                }
                // Only the styles "fail" and "success" show a snackbar, on the activity's root
                // view. Any other style shows nothing.
                if ("fail".equals(msgStyle) && msg != null) {
                    UUSnackbar.makeFailure(activity.getRootView(), msg, -1, null).show();
                } else if ("success".equals(msgStyle) && msg != null) {
                    UUSnackbar.makeSuccess(activity.getRootView(), msg, -1, null).show();
                }
                break;

            // The braces give this case its own scope, so the final callback names can be captured
            // by the listener class.
            case Jumper.Method.GET_PRODUCT_LIST: {
                final String callback2 = getParamString("callback");
                final String callbackId2 = getParamString("callback_id");
                activity.addRequest(new VipRequest(new AuthRetryListener<VipResponse>() {
                    // Sends the full response to the page, but only while the web view exists.
                    private void returnProductList(VipResponse response) {
                        if (activity.getWebView() != null) {
                            try {
                                JSONObject ret = new JSONObject();
                                ret.put("callback", callback2);
                                ret.put("callback_id", callbackId2);
                                // The response is serialized with JsonHelper and then parsed again
                                // into an org.json object, so the page receives it as a nested
                                // object rather than a quoted string.
                                ret.put("result", new JSONObject(new JsonHelper().toJson(response)));
                                activity.callJs(jsName(callback2, "return_product_list"), ret);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return;
                    }

                    @Override
                    public void onError(VolleyError error) {
                        error.printStackTrace();
                        UUToast.display(activity, StringResources.network_error);
                    }

                    @Override
                    public void onFailure(FailureResponse errorResponse) {
                        // The server's failure is both toasted and forwarded to the page under the
                        // same callback as a success would use.
                        UUToast.display(activity, errorResponse.message);
                        if (activity.getWebView() != null) {
                            try {
                                JSONObject ret = new JSONObject();
                                ret.put("callback", callback2);
                                ret.put("callback_id", callbackId2);
                                ret.put("result", new JSONObject(new JsonHelper().toJson(errorResponse)));
                                activity.callJs(jsName(callback2, "return_product_list"), ret);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(VipResponse response) {
                        // The user info carried in the response is stored before the page is
                        // answered, so native state already matches what the page receives.
                        UserManager.getInstance().saveLoginUser(response.userInfo);
                        returnProductList(response);
                    }
                }));
                break;
            }

            case Jumper.Method.GET_COUPON_LIST:
                final String callback3 = getParamString("callback");
                final String callbackId3 = getParamString("callback_id");
                String productId3 = getParamString("product_id");
                // The time of the last successful fetch is sent with the request and updated only
                // after a success.
                String date = PrefUtils.getLastCouponListFetchTime();
                activity.addRequest(new CouponsRequest(date, productId3, new AuthRetryListener<CouponsResponse>() {
                    @Override
                    public void onError(VolleyError error) {
                        error.printStackTrace();
                        UUToast.display(activity, StringResources.network_error);
                    }

                    @Override
                    public void onFailure(FailureResponse errorResponse) {
                        // Failure and error leave the stored fetch time unchanged, so the next
                        // request sends the same time again.
                        UUToast.display(activity, errorResponse.message);
                        if (activity.getWebView() != null) {
                            try {
                                JSONObject ret = new JSONObject();
                                ret.put("callback", callback3);
                                ret.put("callback_id", callbackId3);
                                ret.put("result", new JSONObject(new JsonHelper().toJson(errorResponse)));
                                activity.callJs(jsName(callback3, "return_coupon_list"), ret);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(CouponsResponse response) {
                        if (activity.getWebView() != null) {
                            try {
                                JSONObject ret = new JSONObject();
                                ret.put("callback", callback3);
                                ret.put("callback_id", callbackId3);
                                ret.put("result", new JSONObject(new JsonHelper().toJson(response)));
                                activity.callJs(jsName(callback3, "return_coupon_list"), ret);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Saved after replying, and only on success, so the next request carries
                        // this fetch's time.
                        PrefUtils.saveCurrentCouponListFetchTime();
                    }
                }));
                break;

            case Jumper.Method.SHOW_LOGIN:
                final String loginCb = getParamString("callback");
                final String loginCbId = getParamString("callback_id");
                // A successful login returns the user under the default name "return_user_info",
                // the same default used by GET_USER_INFO. A cancelled login sends nothing to the
                // page.
                UserManager.getInstance().login(activity, new LoginCallback() {
                    @Override
                    public void onLoginSuccess(UserInfo user) {
                        if (activity.getWebView() != null) {
                            try {
                                JSONObject ret = new JSONObject();
                                ret.put("callback", loginCb);
                                ret.put("callback_id", loginCbId);
                                // The logged-in user is serialized as the result object.
                                ret.put("result", new JSONObject(new JsonHelper().toJson(user)));
                                activity.callJs(jsName(loginCb, "return_user_info"), ret);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;

            case Jumper.Method.GET_TRIAL: {
                final String getTrialCb= getParamString("callback");
                final String getTrialCbId = getParamString("callback_id");
                // Only null counts as logged out. An empty session id is still sent to the server.
                String sessionId = PrefUtils.getSessionID();

                FeedbackLogger.info("BASE", "从会员中心领取试用");
                // Logged out ends the case with a log line only; the page gets no reply.
                if (sessionId == null) {
                    FeedbackLogger.info("BASE", "未登录");
                    break;
                }

                // The trial is claimed in two stages. The session request comes first. If its
                // status is "ok", user info is refreshed and returned to the page. For any other
                // status, user info is refreshed quietly and only a toast is shown.
                activity.addRequest(new SessionRequest(sessionId, new RNResponseListener<RNNetworkResponse>() {
                    @Override
                    public void onError(VolleyError error) {
                        FeedbackLogger.info("BASE", "领取试用期失败：" + error.getMessage());
                        error.printStackTrace();
                        UUToast.display(activity, StringResources.network_error);
                    }

                    @Override
                    public void onSuccess(RNNetworkResponse response) {
                        if ("ok".equals(response.status)) {
                            FeedbackLogger.info("BASE", "领取试用期成功");
                            activity.addRequest(new UserInfoFetchRequest(new AuthRetryListener<UserInfoResponse>() {
                                @Override
                                public void onError(VolleyError error) {
                                    FeedbackLogger.info("BASE", "刷新用户信息失败：" + error.getMessage());
                                    error.printStackTrace();
                                    UUToast.display(activity, StringResources.network_error);
                                }

                                @Override
                                public void onFailure(FailureResponse errorResponse) {
                                    // The "login required" status clears the stored user by saving
                                    // null before the failure is reported.
                                    if ("login required".equals(errorResponse.status)) {
                                        UserManager.getInstance().saveLoginUser(null);
                                    }
                                    FeedbackLogger.info("BASE", "刷新用户信息失败：" + errorResponse.message);
                                    UUToast.display(activity, errorResponse.message);

                                    if (activity.getWebView() != null) {
                                        try {
                                            JSONObject ret = new JSONObject();
                                            ret.put("callback", getTrialCb);
                                            ret.put("callback_id", getTrialCbId);
                                            ret.put("result", new JSONObject(new JsonHelper().toJson(errorResponse)));
                                            activity.callJs(jsName(getTrialCb, "return_trial_result"), ret);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onSuccess(UserInfoResponse response) {
                                    FeedbackLogger.info("BASE", "刷新用户信息成功");
                                    // The refreshed user is stored before the page is answered.
                                    UserManager.getInstance().saveLoginUser(response.userInfo);

                                    if (activity.getWebView() != null) {
                                        try {
                                            JSONObject ret = new JSONObject();
                                            ret.put("callback", getTrialCb);
                                            ret.put("callback_id", getTrialCbId);
                                            ret.put("result", new JSONObject(new JsonHelper().toJson(response)));
                                            activity.callJs(jsName(getTrialCb, "return_trial_result"), ret);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }));
                        } else {
                            // This path sends no reply to the page.
                            FeedbackLogger.info("BASE", "重复领取试用 " + response.message);
                            // 领取失败，更新用户信息
                            activity.addRequest(new UserInfoFetchRequest(new AuthRetryListener<UserInfoResponse>() {
                                @Override
                                public void onError(VolleyError error) {
                                    FeedbackLogger.info("BASE", "刷新用户信息失败：" + error.getMessage());
                                }

                                @Override
                                public void onFailure(FailureResponse errorResponse) {
                                    if ("login required".equals(errorResponse.status)) {
                                        UserManager.getInstance().saveLoginUser(null);
                                    }
                                    FeedbackLogger.info("BASE", "刷新用户信息失败：" + errorResponse.message);
                                }

                                @Override
                                public void onSuccess(UserInfoResponse response) {
                                    UserManager.getInstance().saveLoginUser(response.userInfo);
                                    FeedbackLogger.info("BASE", "刷新用户信息成功");
                                }
                            }));
                            // The server message is toasted right away, while the refresh request
                            // is still pending.
                            UUToast.display(activity, response.message);
                        }
                    }
                }));
                break;
            }

            case Jumper.Method.REDEEM:
                String code = getParamString("code");
                // Only a missing code is rejected here. An empty string is still sent to the
                // server. On success the stored user is updated and a toast is shown, but the page
                // gets no callback.
                if (code != null) {
                    activity.addRequest(new UserInfoByCodeRequest(code, new AuthRetryListener<UserInfoResponse>() {
                        @Override
                        public void onError(VolleyError error) {
                            error.printStackTrace();
                            UUToast.display(activity, StringResources.network_error);
                        }

                        @Override
                        public void onFailure(FailureResponse errorResponse) {
                            UUToast.display(activity, errorResponse.message);
                        }

                        @Override
                        public void onSuccess(UserInfoResponse response) {
                            UserManager.getInstance().saveLoginUser(response.userInfo);
                            UUToast.display(activity, StringResources.redeem_success);
                        }
                    }));
                } else {
                    UUToast.display(activity, StringResources.input_error);
                }
                break;

            case Jumper.Method.SHOW_PAY_MESSAGE:
                final String payAlertCb = getParamString("callback");
                final String callbackId4 = getParamString("callback_id");
                String style = getParamString("style");
                String title = getParamString("title");
                String message = getParamString("message");
                // The array is read directly from data, not through getParamArray. If buttons is
                // absent, this gives null.
                JsonArray buttons = data.getAsJsonObject().getAsJsonArray("buttons");
                // A missing style leaves jump at once. That has the same effect as break, because
                // nothing follows the switch. An unknown style shows nothing.
                if (style == null) {
                    return;
                }

                switch (style) {
                    case "toast":
                        UUToast.display(activity, message);
                        break;
                    // The custom dialog uses only the first button, and pressing it reports
                    // button_index 0 to the page.
                    case "customAlert":
                        SuccessDialog dialog = new SuccessDialog(activity);

                        if (title != null) {
                            dialog.setTitle(title);
                        }
                        if (message != null) {
                            dialog.setMessage(message);
                        }
                        // With no buttons, the dialog is still shown, but nothing is ever sent
                        // back to the page.
                        if (buttons != null && buttons.size() > 0) {
                            dialog.setButton(buttons.get(0).getAsString(), (dialog1, which) -> {
                                if (activity.getWebView() != null) {
                                    try {
                                        JSONObject ret = new JSONObject();
                                        ret.put("callback", payAlertCb);
                                        ret.put("callback_id", callbackId4);
                                        ret.put("button_index", 0);
                                        activity.callJs(jsName(payAlertCb, "show_pay_message_callback"), ret);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        dialog.show();
                        break;
                    // The system dialog supports up to two buttons: the first becomes the neutral
                    // button and reports index 0, and the second becomes the positive button and
                    // reports index 1. Further entries are ignored. Example: ["Later","Pay"] gives
                    // "Later" index 0 and "Pay" index 1.
                    case "systemAlert": {
                        UUSystemAlertDialog.Builder builder = new UUSystemAlertDialog.Builder(activity);

                        // An empty title is skipped here, whereas the message is checked only for
                        // null.
                        if (!TextUtils.isEmpty(title)) {
                            builder.setTitleText(title);
                        }
                        if (message != null) {
                            builder.setMessageText(message);
                        }
                        if (buttons != null && buttons.size() > 0) {
                            builder.setNeutralButton(buttons.get(0).getAsString(), new ThrottledClickListener() {
                                @Override
                                protected void onViewClick(View v) {
                                    if (activity.getWebView() != null) {
                                        try {
                                            JSONObject ret = new JSONObject();
                                            ret.put("callback", payAlertCb);
                                            ret.put("callback_id", callbackId4);
                                            ret.put("button_index", 0);
                                            activity.callJs(jsName(payAlertCb, "show_pay_message_callback"), ret);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                        if (buttons != null && buttons.size() > 1) {
                            builder.setPositiveButton(buttons.get(1).getAsString(), new ThrottledClickListener() {
                                @Override
                                protected void onViewClick(View v) {
                                    if (activity.getWebView() != null) {
                                        try {
                                            JSONObject ret = new JSONObject();
                                            ret.put("callback", payAlertCb);
                                            ret.put("callback_id", callbackId4);
                                            ret.put("button_index", 1);
                                            activity.callJs(jsName(payAlertCb, "show_pay_message_callback"), ret);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                        builder.create().show();
                        break;
                    }
                }
                break;

            case Jumper.Method.CREATE_ORDER:
                // callback and callback_id are removed from data before it is serialized for
                // createOrder, so the order payload does not carry them. Both keys must be present
                // as strings.
                final String payCb = data.getAsJsonObject().remove("callback").getAsString();
                final String payCbId = data.getAsJsonObject().remove("callback_id").getAsString();
                // A missing or null pay_method gives -1 through getParamInt.
                final int payMethodType = getParamInt("pay_method");
                // The non-cancelable loading dialog is shown before the order starts, is also
                // handed to createOrder, and is dismissed first in every callback.
                final LoadingDialog dialog = new LoadingDialog(activity, false);
                dialog.setCancelable(false);
                dialog.show();
                // data.toString() is taken after the removals above, so those removals have to
                // stay first.
                VipPurchaseLauncher.createOrder(activity, payMethodType, data.toString(), dialog, new VipPurchaseLauncher.OrderCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        dialog.dismiss();
                        error.printStackTrace();
                        UUToast.display(activity, StringResources.network_error);
                    }

                    @Override
                    public void onFailure(FailureResponse errorResponse, String ext) {
                        dialog.dismiss();
                        FeedbackLogger.info("PAY", "付费失败: " + errorResponse);
                        // Without a web view the failure falls back to a toast. Otherwise the page
                        // gets the serialized failure plus "extra" and "msg".
                        if (activity.getWebView() == null) {
                            UUToast.display(activity, errorResponse.message);
                            return;
                        }

                        try {
                            JSONObject payRet = new JSONObject(new JsonHelper().toJson(errorResponse));
                            payRet.put("extra", ext);
                            JSONObject ret = new JSONObject();
                            ret.put("callback", payCb);
                            ret.put("callback_id", payCbId);
                            ret.put("result", payRet);
                            ret.put("msg", errorResponse.message);
                            activity.callJs(jsName(payCb, "return_order_result"), ret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(PayVerifyResponse response, String ext) {
                        dialog.dismiss();
                        // Without a web view, success does nothing beyond closing the dialog. Tab
                        // config is refreshed only when the page is still there to be answered.
                        if (activity.getWebView() != null) {
                            UserManager.getInstance().updateTabConfig();
                            // 成功
                            try {
                                JSONObject payRet = new JSONObject(new JsonHelper().toJson(response));
                                payRet.put("extra", ext);
                                JSONObject ret = new JSONObject();
                                ret.put("callback", payCb);
                                ret.put("callback_id", payCbId);
                                ret.put("msg", response.message);
                                ret.put("result", payRet);
                                activity.callJs(jsName(payCb, "return_order_result"), ret);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;

            case Jumper.Method.API_BRIDGE_REQUEST:
                String bridgePath = getParamString("path");
                // The current page URL is sent as the referrer, or null if the web view is gone.
                String referrer = activity.getWebView() == null? null : activity.getWebView().getUrl();
                final String apiCb = getParamString("callback");
                final String apiCbId = getParamString("callback_id");
                String bridgeMethod = getParamString("method");

                JsonObject param = getParam();
                List<RequestParam> requestParam = new ArrayList<>();
                String requestBody = null;
                // Body verbs send the whole params object as JSON text, for example POST with
                // {"a":1} sends the body {"a":1}. Without params the body is null.
                if (isRequestWithBody(bridgeMethod)) {
                    requestBody = param == null ? null : param.toString();
                } else {
                    // Other verbs turn each param into a query parameter through getAsString.
                    // Example: GET with {"page":2,"filter":{"x":1}} adds page=2. filter throws
                    // UnsupportedOperationException, is caught, and only that key is skipped.
                    if (param != null) {
                        for (String key : param.keySet()) {
                            try {
                                // A JSON null value passes this check, then fails in getAsString
                                // and is skipped like any other non-primitive.
                                if (param.get(key) != null) {
                                    requestParam.add(new RequestParam(key, param.get(key).getAsString()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Replies from this bridge use "callback_id" and "response", not "callback" and
                // "result".
                activity.addRequest(new ApiBridgeRequest(bridgeMethod, bridgePath, referrer, requestParam.toArray(new RequestParam[0]), requestBody, new NetworkResponseListener<String>() {
                    @Override
                    public void onError(VolleyError error) {
                        if (activity.getWebView() != null) {
                            try {
                                JSONObject ret = new JSONObject();
                                ret.put("callback_id", apiCbId);
                                JSONObject error2 = new JSONObject();
                                // A network error is reported to the page as a synthetic response,
                                // with status "bad network" and a localized message.
                                error2.put("status", "bad network");
                                error2.put("message", activity.getString(StringResources.network_sucks));
                                ret.put("response", error2);
                                activity.callJs(jsName(apiCb, "api_bridge_response"), ret);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (activity.getWebView() != null) {
                            try {
                                JSONObject ret = new JSONObject();
                                ret.put("callback_id", apiCbId);
                                // The raw response text is passed through unparsed, so the page
                                // receives it as a string.
                                ret.put("response", response);
                                activity.callJs(jsName(apiCb, "api_bridge_response"), ret);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }));
                break;

            case Jumper.Method.GET_APP_INFO:
                final String appInfoCb = getParamString("callback");
                final String appInfoCbId = getParamString("callback_id");
                if (activity.getWebView() != null) {
                    try {
                        JSONObject ret = new JSONObject();
                        ret.put("callback", appInfoCb);
                        ret.put("callback_id", appInfoCbId);

                        JSONObject appInfo = new JSONObject();
                        // Each header from getHeaders2 becomes one field of app_info, and the
                        // reply is sent only while the web view exists.
                        Map<String, String> headers = SignedRequest.getHeaders2(true, false);
                        for (String key : headers.keySet()) {
                            appInfo.put(key, headers.get(key));
                        }

                        ret.put("app_info", appInfo);
                        activity.callJs(jsName(appInfoCb, "return_app_info"), ret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case Jumper.Method.GET_USER_INFO:
                final String userInfoCb = getParamString("callback");
                final String userInfoCbId = getParamString("callback_id");
                if (activity.getWebView() != null) {
                    try {
                        JSONObject ret = new JSONObject();
                        ret.put("callback", userInfoCb);
                        ret.put("callback_id", userInfoCbId);
                        // When no user is logged in, the reply is still sent, but with no "result"
                        // key.
                        UserInfo user = UserManager.getInstance().getLoginUser();
                        if (user != null) {
                            ret.put("result", new JSONObject(new JsonHelper().toJson(user)));
                        }
                        activity.callJs(jsName(userInfoCb, "return_user_info"), ret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case Jumper.Method.MULTIPLE_SHARE:
                String shareCb = getParamString("callback");
                String shareCbId = getParamString("callback_id");
                // A null or invalid WebShareContent is passed on as null, so multipleShare sends
                // its default reply and shows the error toast.
                WebShareContent shareContent = new JsonHelper().fromJson(data.toString(), WebShareContent.class);
                multipleShare(activity, shareContent == null || !shareContent.isValid() ? null : shareContent.toShareProContent(), shareCb,
                        shareCbId);
                break;

            case Jumper.Method.UNIVERSAL_SHARE:
                // Unparseable data ends the case without any reply to the page.
                final ShareContent shareContent1 = new JsonHelper().fromJsonElement(data, ShareContent.class);
                if (shareContent1 == null) {
                    break;
                }
                // The copy hint is filled in from resources before launch, because the page does
                // not supply it.
                shareContent1.copyHint = activity.getString(StringResources.url_copy_hint);
                ShareActivity.launch(activity, shareContent1, (platform, result) -> {
                    // The reply is posted to the UI thread, whichever thread the share callback
                    // arrives on, because web view calls must run on that thread.
                    activity.runOnUiThread(() ->
                        activity.callJsWithArgs(
                                jsName(shareContent1.callback, "return_universal_share"),
                                "({\"share_platform\": \"" + platform + "\",\"result\":" + result + "})"));
                });
                break;

            case Jumper.Method.UI_ELEMENT_CLICKED:
                // The payload is ignored, and the application context from ContextUtilsKt is used
                // instead of the activity.
                FeedbackHelper.onlineServiceAutoFeedback(ContextUtilsKt.getContext());
                break;

            case Jumper.Method.SHOW_IMAGE_SOURCE_SHEET:
                break;

            case Jumper.Method.DISPLAY_LOADING_DIALOG:
                break;

            case Jumper.Method.DISMISS_LOADING_DIALOG:
                break;
        }
    }

    @Override
    public String toString() {
        // Prints Object's default class-and-hash text followed by the JSON form from JsonHelper,
        // for use in logs.
        return super.toString() + new JsonHelper().toJson(this);
    }

    /**
     * The exact names that pages send in "method". Each value must stay exactly as written,
     * because both the whitelist and the switch compare it verbatim. Constants needed outside this
     * package are public; the rest are package-private.
     */
    public static class Method {
        public static final String CLOSE_WEBVIEW = "close_webview";
        static final String BAIKE_ATTITUDE = "baike_attitude";
        public static final String DISPLAY_NOTICE_SHARE = "display_notice_share";
        public static final String DISPLAY_BAIKE_SHARE = "display_baike_share";
        static final String GET_PRODUCT_LIST = "get_product_list";
        static final String SHOW_LOGIN = "show_login";
        static final String API_BRIDGE_REQUEST = "api_bridge_request";
        static final String GET_APP_INFO = "get_app_info";
        static final String JOIN_QQGROUP = "join_qqgroup";
        /**
         * The value is matched verbatim against what pages send, so it must stay exactly as it is.
         */
        static final String OPEN_VIVO_I_MANAGER = "open_i_mananger";
        static final String OPEN_VIVO_POWER_MANAGER = "open_vivo_power_manager";
        static final String OPEN_DOWNLOAD_APP = "open_download_app";
        static final String OPEN_POWER_HIDE_MODE = "open_power_hide_mode";
        static final String OPEN_HUAWEI_PERMISSION_MANAGER = "open_huawei_permission_manager";
        public static final String PICK_IMAGE_URL = "pick_image_url";
        public static final String VIEW_IMAGES = "view_images";
        public static final String SHOW_SHARE_ENTRANCE = "show_share_entrance";
        public static final String HIDE_SHARE_ENTRANCE = "hide_share_entrance";
        public static final String SHOW_IMAGE_SOURCE_SHEET = "show_image_source_sheet";
        static final String SHOW_MESSAGE = "show_message";
        static final String SHOW_PAY_MESSAGE = "show_pay_message";
        static final String GET_COUPON_LIST = "get_coupon_list";
        static final String CREATE_ORDER = "create_order";
        static final String REDEEM = "redeem"; //使用激活码
        static final String GET_USER_INFO = "get_user_info";
        static final String GET_TRIAL = "get_trial";
        public static final String MULTIPLE_SHARE = "multiple_share";
        static final String UNIVERSAL_SHARE = "universal_share";
        public static final String UI_ELEMENT_CLICKED = "ui_element_clicked";
        public static final String SCREEN_SHOT_LISTENER = "screen_shot_listener";
        public static final String CHECK_APP_INSTALLED = "check_app_installed";

        /**
         * Both loading-dialog names are whitelisted, so pages may send them, but their cases in
         * jump do nothing.
         */
        public static final String DISPLAY_LOADING_DIALOG = "display_loading_dialog";
        public static final String DISMISS_LOADING_DIALOG = "dismiss_loading_dialog";
    }
}
