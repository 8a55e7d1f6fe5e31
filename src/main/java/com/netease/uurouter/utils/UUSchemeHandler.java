/*
 * Routes in-app link strings to screens and actions. handle() first stores the link in sRNScheme
 * and matches deep-link paths on any scheme. For the "uu-router-mobile" scheme it then dispatches
 * on the host to activities, web pages, login, payment, notice detail or external apps. Unknown
 * hosts and other schemes go to handleByOtherClient, which claims only "uu-mobile" links.
 * support() decides whether a URL should go back through handle() rather than load as a web page.
 * handleUriIntent starts "intent:" style URIs and falls back through handle() or a web view, so
 * the login callback, the webview url and the intent fallback all re-enter handle().
 */
package com.netease.uurouter.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.fragment.app.FragmentActivity;

import com.netease.uurouter.ColorRes;
import com.netease.uurouter.DrawableIds;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.activity.AboutUsActivity;
import com.netease.uurouter.activity.HelpCenterActivity;
import com.netease.uurouter.activity.MainActivity;
import com.netease.uurouter.activity.NoticeListActivity;
import com.netease.uurouter.activity.SettingActivity;
import com.netease.uurouter.activity.WebViewActivity;
import com.netease.uurouter.dialog.UUSystemAlertDialog;
import com.netease.uurouter.model.BaikeUrls;
import com.netease.uurouter.model.ChannelIntent;
import com.netease.uurouter.model.UserInfo;
import com.netease.uurouter.vpn.ProxyManager;
import com.netease.uurouter.widget.UUToast;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.FeedbackLogger;
import app.base.ApiEndpoints;
import login.LoginCallback;
import app.proxy.WebViewBoost;
import vip.VipPurchaseLauncher;
import app.storage2.NoticeDatabase;
import util.ActivityLauncher;
import com.netease.uurouter.utils.IntentUtils;
import app.codec.StringUtils2;
import com.netease.uurouter.utils.VersionUtils;

public class UUSchemeHandler {
    private static final String SCHEME_UU_MOBILE = "uu-mobile";
    /**
     * Overwritten by every handle() call with a non-null context and non-empty url, before any
     * parsing. It therefore holds the most recent link even when that link was not handled, and
     * recursive handle() calls replace it with the inner link.
     */
    public static String sRNScheme;
    // 以下Host及path为APP内部自己定义
    private static final String PATH_DEEPLINK_MAIN = "/dp/main";
    private static final String PATH_DEEPLINK_BOOST = "/dp/boost";
    private static final String PATH_DEEPLINK_PAY = "/dp/pay";
    private static final String HOST_HELP_FEEDBACK = "help_feedback";

    private static final String HOST_WEBVIEW = "webview";
    private static final String HOST_BOOST = "boost";
    // 跳转到RN界面
    private static final String HOST_RN_PAGE = "rn-page";
    // 登录
    private static final String HOST_LOGIN = "login";
    private static final String HOST_CLOASE = "close";
    private static final String HOST_PAGE = "page";
    private static final String HOST_INTENT = "intent";
    private static final String HOST_CARDS = "cards";
    private static final String HOST_NOTICE_DETAIL = "notice_detail";
    private static final String HOST_BROWSER = "browser";
    private static final String HOST_PAY = "pay";
    private static final String HOST_OPEN_WX_MINI_PROGRAM = "open_wx_mini_program";
    private static final String HOST_USER_AGREEMENT = "user_agreement";
    private static final String HOST_PRIVACY_AGREEMENT = "privacy_agreement";
    private static final String HOST_BAIKE_DETAIL = "baike_detail";
    private static final String HOST_THIRD_PARTY_AGREEMENT = "third_party_agreement";
    private static final String HOST_CHILDREN_AGREEMENT = "children_agreement";
    // 跳转游戏单一入口
    private static final String HOST_THIRD_APP = "third_app";
    private static final String HOST_USER_FEEDBACK = "user_feedback";
    private static final String HOST_SETTINGS = "settings";
    private static final String HOST_ABOUT_US = "about_us";

    /**
     * 最近处理的协议不属于各类协议页面时，才可交给RN处理
     */
    public static boolean canBePassedToRN() {
        // These are substring checks, not host comparisons: a recent link containing an agreement
        // host name anywhere, including its query, is refused. A null or empty sRNScheme also
        // gives false.
        return !TextUtils.isEmpty(sRNScheme) && !sRNScheme.contains(HOST_USER_AGREEMENT)
                && !sRNScheme.contains(HOST_PRIVACY_AGREEMENT) && !sRNScheme.contains(HOST_CHILDREN_AGREEMENT)
                && !sRNScheme.contains(HOST_THIRD_PARTY_AGREEMENT);
    }

    /**
     * @brief 处理协议跳转
     */
    public static boolean handle(Context context, String url) {
        // Rejected input leaves sRNScheme unchanged.
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        sRNScheme = url;
        Uri uri = Uri.parse(url);
        DebugUtils.i("getPath " + uri.getPath() + " getScheme " + uri.getScheme() + " getHost " + uri.getHost());

        // 深度链接路径优先处理
        String uriPath = uri.getPath();
        if (uriPath != null) {
            if (uriPath.startsWith(PATH_DEEPLINK_MAIN)) {
                return true;
            } else if (uriPath.equals(PATH_DEEPLINK_BOOST)) {
                return true;
            } else if (uriPath.equals(PATH_DEEPLINK_PAY)) {
                VipPurchaseLauncher.launch(context, null);
                return true;
            }
        }

        String scheme = uri.getScheme();

        String host = uri.getHost();

        // A scheme-less string still reached the path checks above, so a bare "/dp/pay" opens
        // payment. Anything else without a scheme is rejected here.
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }

        /**
         * proto = uu-router-mobile
         * hosts = login                        登录
         *         boost                        进入加速模式
         *         rn-page                      进入RN界面
         *         webview                      加载指定的网页
         *         pay                          进入付费界面
         *         close                        关闭当前界面
         *         page                         通过类名隐示跳转
         *         notice_detail                进入资讯详情
         *       baike_detail                   进入百科(带id参数则打开百科文章，带category参数则打开指定分类百科的路由地址)
         *         third_app                    唤起游戏
         *               app_name                    游戏名称
         *               app_id                      游戏id
         *      intent                       进入第三方应用
         *      browser                      跳转浏览器
         *      help_feedback                使用帮助列表
         *      user_feedback                用户反馈
         *      settings                     设置
         *      about_us                     关于我们
         *      children_agreement                  监护人说明
         *      user_agreement                  服务协议
         *      privacy_agreement               隐私协议
         *      third_party_agreement                第三方协议
         *      open_wx_mini_program         打开微信小程序
         */
        if (!TextUtils.isEmpty(host) && scheme.equals("uu-router-mobile")) {

            String fromPush = uri.getQueryParameter("from_push");

            final boolean fromPushBool = fromPush != null && fromPush.equals("true");

            switch (host) {
                case HOST_LOGIN:
                    String callback = uri.getQueryParameter("callback");
                    // force defaults to true when the parameter is absent. callback may be null.
                    boolean force = uri.getBooleanQueryParameter("force", true);
                    // Precondition: for the login host the context must be a FragmentActivity,
                    // because it is cast without a check.
                    UserManager.getInstance().login((FragmentActivity) context, new LoginCallback() {
                        @Override
                        public void onLoginSuccess(UserInfo userInfo) {
                            // A callback that support() accepts is routed through handle() again.
                            // Any other callback is opened as a web page.
                            if (support(callback)) {
                                UUSchemeHandler.handle(context, callback);
                            } else {
                                WebViewActivity.start(context,
                                        "", callback);
                            }
                        }

                        @Override
                        public void onCancel() {
                            // After a cancel, the callback runs only when "force=false" was given
                            // explicitly and a callback exists. With the default force=true,
                            // cancelling does nothing more.
                            if (!force && callback != null) {
                                if (support(callback)) {
                                    UUSchemeHandler.handle(context, callback);
                                } else {
                                    WebViewActivity.start(context, "", callback);
                                }
                            }
                        }
                    });
                    // Returns true at once; the login result arrives later through the callback.
                    return true;
                case HOST_CLOASE:
                    // Returns true even when the context is not an Activity and nothing is
                    // finished.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    return true;
                case HOST_BOOST:
                    MainActivity.launchWithPage(context, 0);
                    return true;
                case "help_feedback":
                    String path = uri.getQueryParameter("path");
                    // A missing or empty path leaves this host unhandled (false), so the caller
                    // can fall back. category is optional.
                    if (!StringUtils2.isNotEmpty(path)) {
                        return false;
                    }
                    HelpCenterActivity.launchWithPath(context, path, uri.getQueryParameter("category"));
                    return true;
                case "user_feedback":
                    HelpCenterActivity.launch(context);
                    return true;
                case "settings":
                    SettingActivity.launch(context);
                    return true;
                case "about_us":
                    AboutUsActivity.start(context);
                    return true;
                // Agreement URLs are read from stored preferences when the link is handled; the
                // link itself carries no address.
                case "user_agreement":
                    WebViewActivity.start(context,
                            "", PrefUtils.getAgreements().getService());
                    return true;
                case "children_agreement":
                    WebViewActivity.start(context,
                            "", PrefUtils.getAgreements().getChildren());
                    return true;
                case "third_party_agreement":
                    WebViewActivity.start(context,
                            "", PrefUtils.getAgreements().getThirdParty());
                    return true;
                case "privacy_agreement":
                    WebViewActivity.start(context,
                            "", PrefUtils.getAgreements().getPrivacy());
                    return true;
                case "pay":
                    VipPurchaseLauncher.launch(context, null);
                    return true;
                case "baike_detail":
                    // id takes precedence over category. With "?category=pay_fail" and valid
                    // stored BaikeUrls, detailUrl becomes baikeUrls.payFail. An unknown category,
                    // no parameters, or an empty mapped URL ends in false. Invalid stored
                    // BaikeUrls return false at once, even for a known category.
                    String id = uri.getQueryParameter("id");
                    String category = uri.getQueryParameter("category");
                    // Declared final, so every branch below must assign it exactly once for
                    // definite assignment.
                    final String detailUrl;
                    if (StringUtils2.isNotEmpty(id)) {
                        detailUrl = ApiEndpoints.QaPaths.getQaDetailUrl(id);
                    } else if (category != null) {
                        BaikeUrls baikeUrls = PrefUtils.getBaikeUrls();
                        if (StringUtils2.isValid(baikeUrls)) {
                            switch (category) {
                                case "trial":
                                    detailUrl = baikeUrls.trial;
                                    break;
                                case "can_not_get_sms_code":
                                    detailUrl = baikeUrls.canNotGetSmsCode;
                                    break;
                                case "redeem_tips":
                                    detailUrl = baikeUrls.redeemTips;
                                    break;
                                case "pay_fail":
                                    detailUrl = baikeUrls.payFail;
                                    break;
                                default:
                                    detailUrl = null;
                                    break;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        detailUrl = null;
                    }
                    if (StringUtils2.isNotEmpty(detailUrl)) {
                        WebViewActivity.start(context, "", detailUrl);
                    } else {
                        return false;
                    }
                    return true;
                case "intent":
                    boolean result = false;
                    String jumpUri = uri.getQueryParameter("uri");
                    String failUrl = uri.getQueryParameter("fallback");
                    if (!TextUtils.isEmpty(jumpUri) && jumpUri.startsWith("intent:")) {
                        boolean success = handleUriIntent(context, jumpUri, failUrl);
                        if (success) {
                            result = true;
                        }
                    }
                    if (!result) {
                        FeedbackLogger.warn("WEBVIEW", "handle intent failed:" + uri + " url:" + url);
                    }
                    return result;
                case "third_app":
                    String downUrl = uri.getQueryParameter("url");
                    String gameId = uri.getQueryParameter("app_id");
                    String appName = uri.getQueryParameter("app_name");
                    String downPackFailUrl = uri.getQueryParameter("fallback");
                    // Returns true whatever happens. handleThirdApp returns silently when url,
                    // app_id or app_name is empty.
                    handleThirdApp(context, downUrl, gameId, appName, downPackFailUrl);
                    return true;

                case "page":
                    // The class is loaded by name, and a missing or unknown class makes the host
                    // unhandled. Each entry of the optional JSON object becomes a string extra, so
                    // targets must read extras as strings. Malformed JSON is printed and ignored,
                    // and the activity still starts without extras.
                    String className = uri.getQueryParameter("class");
                    String jsonString = uri.getQueryParameter("json");
                    Class clz = null;
                    JSONObject json = null;
                    if (className != null) {
                        try {
                            clz = Class.forName(className);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    if (clz == null) {
                        return false;
                    } else {
                        if (jsonString != null) {
                            try {
                                json = new JSONObject(jsonString);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        Intent i = new Intent(context, clz);
                        int index = 0;
                        if (json != null) {
                            try {
                                Iterator<String> keys = json.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    Object value = json.get(key);
                                    // "index" is copied as an extra like every key and is also
                                    // parsed as an int. With
                                    // class=com.netease.uurouter.activity.MainActivity&json={"index":2},
                                    // launchWithPage gets 2.
                                    if ("index".equals(key)) {
                                        index = Integer.parseInt(value.toString());
                                    }
                                    i.putExtra(key, value.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // MainActivity is opened through launchWithPage instead of the built
                        // Intent, so only index reaches it and the other JSON keys are dropped.
                        if (className.equals("com.netease.uurouter.activity.MainActivity")) {
                            MainActivity.launchWithPage(context, index);
                        } else {
                            context.startActivity(i);
                        }
                    }
                    return true;

                case "cards":
                    // PrefUtils.initLastVipCouponFetchTime is called before the package page opens
                    // with the status-bar color.
                    PrefUtils.initLastVipCouponFetchTime();
                    WebViewActivity.start(context, "",
                            ApiEndpoints.QaPaths.packageUrl, ColorRes.status_bar_color);
                    return true;

                case HOST_NOTICE_DETAIL:
                    String noticeId = uri.getQueryParameter("id");
                    if (!StringUtils2.isNotEmpty(noticeId)) {
                        return false;
                    }
                    String detailPath = ApiEndpoints.QaPaths.getNoticeDetailUrl(noticeId);
                    // Three intents are passed in back-stack order: MainActivity with CLEAR_TOP,
                    // the notice list, then the detail web view with the gradient toolbar. The
                    // list and the main screen sit beneath the detail.
                    ActivityLauncher.startActivities(context, MainActivity.getLaunchIntent(context).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), NoticeListActivity.getLaunchIntent(context), WebViewActivity.createIntent(context, "", detailPath, DrawableIds.gradient_toolbar_bg));
                    // The notice is marked read and the notice preferences are updated only after
                    // the launch call, and only when an id was present.
                    NoticeDatabase.getInstance().markPushReaded(noticeId);
                    PrefUtils.initLastNoticeFetchTime();
                    PrefUtils.setViewNoticeDetail(true);
                    return true;

                case HOST_WEBVIEW:
                    String webUrl = uri.getQueryParameter("url");
                    if (!StringUtils2.isNotEmpty(webUrl)) {
                        return false;
                    }
                    if (support(webUrl)) {
                        if (handle(context, webUrl)) {
                            return true;
                        }
                    }

                    if (ProxyManager.isWebViewVpnUrlNeedIntercept(webUrl) || WebViewBoost.isBoostUrl(webUrl)) {
                        FeedbackLogger.info("WEBVIEW", webUrl + "未命中白名单，被拦截");
                        return false;
                    }
                    WebViewActivity.start(context, "", webUrl);
                    return true;

                case HOST_RN_PAGE:
                    MainActivity.launchWithPage(context, 0);
                    return true;

                case HOST_BROWSER:
                    String jumpUrl = uri.getQueryParameter("url");
                    if (TextUtils.isEmpty(jumpUrl)) {
                        return false;
                    }
                    // The url opens in an external viewer. The host counts as handled even when no
                    // app takes the intent; in that case only a toast is shown.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl));
                    if (!IntentUtils.tryStartActivity(context, intent)) {
                        UUToast.display(context, StringResources.not_support_outer_browser);
                    }

                    return true;

                case HOST_OPEN_WX_MINI_PROGRAM:
                    // The mini program id is required. path is optional and may be null.
                    String originId = uri.getQueryParameter("id");
                    if (!StringUtils2.isNotEmpty(originId)) {
                        return false;
                    }
                    String mpPath = uri.getQueryParameter("path");
                    IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", UUUtils.isRelease());

                    // Without the app installed, a toast is shown and the host returns false, so
                    // the caller may fall back.
                    if (!api.isWXAppInstalled()) {
                        UUToast.display(StringResources.pay_wechat_not_installed);
                        return false;
                    }
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = originId; // 填小程序原始id
                    req.path = mpPath;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版
                    // The redirect toast appears before sendReq, and the result of sendReq becomes
                    // the return value.
                    UUToast.display(StringResources.redirect_to_wechat);
                    try {
                        return api.sendReq(req);
                    } catch (Exception e) {
                        UUToast.display(StringResources.redirect_to_wechat);
                        FeedbackLogger.error("BASE", "微信登录跳转失败:" + e);
                        return false;
                    }

                default:
                    // handleByOtherClient accepts only "uu-mobile", so an unknown host under
                    // "uu-router-mobile" always ends in false.
                    return handleByOtherClient(context, uri);
            }
        }
        // Reached by schemes other than uu-router-mobile, and by uu-router-mobile links with an
        // empty host.
        return handleByOtherClient(context, uri);
    }

    private static boolean handleByOtherClient(Context context, Uri uri) {
        FeedbackLogger.info("UI", "Scheme处理: 跨端 " + uri);
        if (SCHEME_UU_MOBILE.equals(uri.getScheme())) {
            List<ChannelIntent> data = com.netease.uurouter.utils.PrefUtils.getChannelIntents();
            if (data != null) {
                for (ChannelIntent channel : data) {
                    for (int i = 0; i < channel.intents.length; i++) {
                        channel.intents[i] = channel.intents[i].replace("uurouter", "uu");
                    }
                }
                Intent intent = ChannelScoreUtils.getAvailableIntent(context, data);
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    IntentUtils.tryStartActivity(context, intent);
                }
            }
            return true;
        }
        return false;
    }


    private static void handleThirdApp(Context context, String downUrl, String gameId, String appName, String
            downPackFailUrl) {
        // All three of url, app_id and app_name must be non-empty; otherwise nothing happens and
        // no dialog appears.
        if (TextUtils.isEmpty(downUrl) || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(appName)) {
            return;
        }
        // First tries to start the url directly as a new task, without a fallback and without
        // identity. The install prompt appears only when that start fails.
        if (!handleUriIntent(context, downUrl, null, true, false)) {
            UUSystemAlertDialog.Builder builder = new UUSystemAlertDialog.Builder(context);
            builder.setMessageText(context.getString(StringResources.jump_to_install_third_app, appName));

            // The dialog can't be dismissed by Back or by an outside tap; only cancel or confirm
            // closes it.
            builder.setCancelable(false);
            builder.setNegativeButton(StringResources.cancel, null); // 取消按钮
            builder.setPositiveButton(StringResources.confirm, v -> {
                // If downloadApp reports failure and a fallback exists, the fallback is tried in
                // an external viewer. It is opened in a web view only when no external app takes
                // it.
                boolean isSuc = AppManager.getInstance().downloadApp(context, gameId);
                if (!isSuc && !TextUtils.isEmpty(downPackFailUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downPackFailUrl));
                    if (IntentUtils.tryStartActivity(context, intent)) {
                    } else {
                        WebViewActivity.start(context, "", downPackFailUrl);
                    }
                }
            });
            builder.create().show();
        }
    }

    /**
     * Convenience form: no NEW_TASK flag and no identity extra.
     */
    public static boolean handleUriIntent(Context context, String jumpUri, String failUrl) {
        return handleUriIntent(context, jumpUri, failUrl, false, false);
    }

    public static boolean isSchemeValid(Uri uri) {
        String scheme = uri.getScheme();
        // Exact, case-sensitive match. Precondition: the Uri must have a non-null scheme, as
        // support() checks before calling.
        return scheme.equals("uu-router-mobile");
    }

    private static boolean startUUWithIdentify(Activity activity, Intent intent) {
        // Adds FLAG_IMMUTABLE when VersionUtils says the platform needs it, and always uses
        // FLAG_UPDATE_CURRENT.
        int flags = VersionUtils.needsImmutableFlag() ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent intent1 = PendingIntent.getBroadcast(
                activity,
                0, new Intent(), flags
        );
        // Attaches a broadcast PendingIntent with an empty intent under "source_identity". The
        // receiving app can read the creator package of this PendingIntent. The intent is started
        // for a result, so the caller must be an Activity.
        intent.putExtra("source_identity", intent1);
        return IntentUtils.tryStartActivityForResult(activity, intent, 1000);
    }

    /**
     * Returns true for links that handle() should process rather than load as a page. Network URLs
     * (http/https) are rejected first. A "uu-router-mobile" scheme is accepted. Any other link is
     * accepted only when its text starts with the core host and its path starts with /dp/boost or
     * /dp/pay.
     */
    public static boolean support(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (URLUtil.isNetworkUrl(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);

        if (uri.getScheme() == null) {
            return false;
        }
        if (isSchemeValid(uri)) {
            return true;
        }
        if (uri.getPath() == null) {
            return false;
        }
        if (url.startsWith(ApiEndpoints.getCoreHost())) {
            if (uri.getPath().startsWith(PATH_DEEPLINK_BOOST) ||
                    uri.getPath().startsWith(PATH_DEEPLINK_PAY)) {
                return true;
            }
        }
        return false;
    }

    public static boolean handleUriIntent(Context context, String jumpUri, String failUrl, Boolean newTask, boolean useIdentify) {
        if (context == null || TextUtils.isEmpty(jumpUri)) {
            return false;
        }
        Intent intent;
        try {
            // For "intent:" strings, BROWSABLE is added and the component and selector are
            // cleared. The string therefore can't name an explicit target, and the intent resolves
            // only through browsable intent filters.
            intent = Intent.parseUri(jumpUri, Intent.URI_INTENT_SCHEME);
            if (jumpUri.startsWith("intent:")) {
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            }
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (useIdentify && jumpUri.startsWith(SCHEME_UU_MOBILE + "://") && context instanceof Activity) {
                if (startUUWithIdentify((Activity) context, intent)) {
                    return true;
                }
            } else if (!useIdentify && IntentUtils.tryStartActivity(context, intent)) {
                return true;
            }
            if (failUrl != null) { // 如果指定了URL链接
                if (!handle(context, failUrl)) {
                    WebViewActivity.start(context, "", failUrl); // 作为WEB跳转
                }
                return true;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            SentryUtils.uploadCatchedException(e);
        }
        return false;
    }
}
