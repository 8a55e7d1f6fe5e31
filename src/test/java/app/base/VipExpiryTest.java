/*
 * Drives the app end to end under Robolectric against the local API server held by the
 * AppStart.StandIn rule, stepping the main looper by hand. The member is signed in, moved to
 * settings and given a short membership, and idling the looper runs the countdown and the renewal
 * dialog. The pay page is driven through its JavaScript alert bridge. WeChat is simulated by
 * installing a package record and replaying its pay answer into the app's pay entry screen. The
 * page's answers are read from the javascript: URL the app loads into the WebView.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.netease.uurouter.AppStart.await;
import static com.netease.uurouter.AppStart.myTab;
import static com.netease.uurouter.AppStart.signIn;
import static com.netease.uurouter.AppStart.tap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.uurouter.AppStart;
import com.netease.uurouter.IdRes;
import com.netease.uurouter.R;
import com.netease.uurouter.activity.MainActivity;
import com.netease.uurouter.activity.SettingActivity;
import com.netease.uurouter.activity.WebViewActivity;
import com.netease.uurouter.event.RenewalDialogEvent;
import com.netease.uurouter.model.GrayscaleSwitch;
import com.netease.uurouter.model.UserInfo;
import com.netease.uurouter.model.VipInfo;
import com.netease.uurouter.model.response.ConfigResponse;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.UserManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.Collections;
import java.util.function.Consumer;

import app.network.JsonHelper;

/**
 * A signed-in member's time counts down; at zero the membership ends and the renewal dialog shows
 * once, its button opening the pay page. Without WeChat the page's order fails; with WeChat it is
 * handed to WeChat, whose answer leads to its verification with the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VipExpiryTest {
    /**
     * The number the test signs in with and later grants membership to on the server, so both uses
     * must match.
     */
    private static final String MOBILE = "13800000009";
    /**
     * A JUnit rule, so the local API server is set up for each test. Its log serves sign-in and
     * its state serves granting membership and marking orders paid.
     */
    @Rule
    public final AppStart.StandIn api = new AppStart.StandIn();

    @After
    public void tearDown() {
        // Clears the config saved in the test, so its membership switch and allowed domains do not
        // carry into other tests.
        PrefUtils.saveConfig(null);
    }

    /** The pay page's answer to its order: the javascript callback the app loads. */
    private static JSONObject orderResult(WebView webView) throws Exception {
        // Waits until the app loads a javascript:onOrder( URL into the page, which is how it
        // answers the page's order.
        await(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:onOrder("));
        // The URL is percent-decoded before parsing, so the JSON inside reads plainly.
        String js = URLDecoder.decode(shadowOf(webView).getLastLoadedUrl(), "UTF-8");
        // Loading about:blank replaces the last loaded URL, so the next call waits for a fresh
        // answer instead of reading this one again.
        webView.loadUrl("about:blank");
        // The regex strips javascript:onOrder( and the closing parenthesis, leaving the argument
        // JSON. Its callback_id must echo the 7 sent by placeOrder.
        JSONObject answer = new JSONObject(js.replaceFirst("^javascript:onOrder\\((.*)\\)$", "$1"));
        assertEquals("7", answer.getString("callback_id"));
        return answer.getJSONObject("result");
    }

    /** The pay page places a WeChat order. */
    private static void placeOrder(WebView webView) {
        // The WebView's shadow gets the pay page as its original URL, the same page the alert
        // below names as its origin.
        ReflectionHelpers.setField(shadowOf(webView), "originalUrl", ApiEndpoints.QaPaths.npayUrl);
        // The bridge call arrives as a JavaScript alert whose message is the JSON command
        // create_order, with callback onOrder, callback id 7 and product p1. The JsResult's hook
        // does nothing.
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, ApiEndpoints.QaPaths.npayUrl,
                "{\"method\":\"create_order\",\"data\":{\"callback\":\"onOrder\",\"callback_id\":\"7\",\"pay_method\":98,\"product_id\":\"p1\"}}",
                new JsResult(result -> { }) { });
    }

    /**
     * The page's order is handed to WeChat; the stand-in's pay server takes the order paid or not
     * (payServer), WeChat answers through the app's entry screen, and the page is told the verify.
     */
    private static JSONObject payThroughWechat(WebViewActivity web, Consumer<String> payServer) throws Exception {
        // The order first goes to the server through createOrder, and only then to WeChat, whose
        // launch is awaited below.
        placeOrder(web.getWebView());
        // The order is handed to WeChat, the most recently started screen.
        await(() -> shadowOf(web).peekNextStartedActivity() != null
                && "com.tencent.mm".equals(shadowOf(web).peekNextStartedActivity().getComponent().getPackageName()));
        // getNextStartedActivity consumes the intent, so the next pay round waits for its own
        // launch.
        Intent toWechat = shadowOf(web).getNextStartedActivity();
        PayReq req = new PayReq();
        // The intent's extras are read back into a PayReq, and checkArgs must accept what the app
        // built from the order answer.
        req.fromBundle(toWechat.getExtras());
        assertTrue(req.checkArgs());
        // With a payServer, the prepay id goes to it before WeChat answers. The second round marks
        // that order paid on the server; the first round passes null and leaves it unpaid.
        if (payServer != null) {
            payServer.accept(req.prepayId);
        }
        // The answer is built the way WeChat sends one: ERR_OK for the same prepay id, packed into
        // a Bundle with the SDK's token key.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.prepayId = req.prepayId;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // MMessageActV2.send starts the app's .wxapi.WXPayEntryActivity, the class the WeChat SDK
        // delivers pay answers to.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = web.getPackageName();
        args.targetClassName = web.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(web, args);
        // The started intent is taken back from the web screen and resolved through the package
        // manager. Its targetActivity names the class behind that entry, which is then built and
        // set up with the same intent.
        Intent callback = shadowOf(web).getNextStartedActivity();
        ActivityInfo entry = web.getPackageManager().resolveActivity(callback, 0).activityInfo;
        Activity entryScreen = Robolectric.buildActivity(Class.forName(entry.targetActivity).asSubclass(Activity.class), callback).setup().get();
        // The entry screen must finish itself during setup.
        assertTrue(entryScreen.isFinishing());
        // The result of the verify arrives at the page as another onOrder answer.
        return orderResult(web.getWebView());
    }

    @Test
    public void membershipEndsTheRenewalOpensThePayPageAndAPaidOrderRenewsIt() throws Exception {
        MainActivity mine = myTab();
        signIn(mine, api.log, MOBILE);
        // The member is on the settings screen when the time runs out.
        tap(mine.findViewById(IdRes.setting));
        // The settings screen is built from the intent the tap started for a result, so it exists
        // as a real activity when the membership ends.
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, shadowOf(mine).getNextStartedActivityForResult().intent).setup().get();

        // The saved config turns the membership switch on and allows one domain pattern for the
        // local server's HTTPS address. The pay page URL matches that pattern, as the assert after
        // its launch shows.
        ConfigResponse config = new ConfigResponse();
        config.grayscaleSwitch = new GrayscaleSwitch();
        config.grayscaleSwitch.membership = true;
        config.allowedDomainsPattern = Collections.singletonList("^https://127\\.0\\.0\\.1:");
        PrefUtils.saveConfig(config);
        UserInfo user = UserManager.getInstance().getLoginUser();
        // A SENIOR membership with 5000 remaining. The idles below show it still active after 4
        // seconds of looper time and ended after 5.
        user.vipInfo = new JsonHelper().fromJson("{\"vip\": " + VipInfo.Member.SENIOR + ", \"remains\": 5000}", VipInfo.class);
        // Saving the user starts the countdown.
        UserManager.getInstance().saveLoginUser(user);
        // idleFor moves the paused main looper's clock forward, running the countdown's scheduled
        // ticks without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(user.vipInfo.isVipAvailable());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(UserManager.getInstance().getLoginUser().vipInfo.isVipAvailable());
        // The latest dialog is the renewal prompt; its text is checked before its positive button
        // is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(IdRes.content);
        assertEquals(screen.getString(R.string.renewal_desc), message.getText().toString());
        // Clicking the positive button closes the dialog and starts the pay page from the settings
        // screen.
        dialog.findViewById(IdRes.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Shown once until a new membership clears the flag.
        EventBus.getDefault().post(new RenewalDialogEvent());
        shadowOf(Looper.getMainLooper()).idle();
        // No new dialog appears for the repeated event, because the latest dialog is still the
        // same closed one.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // The pay page intent is taken from the settings screen, which started it from the
        // dialog's button.
        Intent payPage = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), payPage.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, payPage).setup().get();
        assertEquals(ApiEndpoints.QaPaths.npayUrl, shadowOf(web.getWebView()).getLastLoadedUrl());
        assertTrue(ApiEndpoints.QaPaths.npayUrl.matches("https://127\\.0\\.0\\.1:\\d+/happ/npay"));

        // Without WeChat the page is told so.
        WebView webView = web.getWebView();
        // No WeChat package is installed yet, so the page's answer carries the not-installed
        // message, which createOrder gives for WeChat error code 1.
        placeOrder(webView);
        assertEquals(web.getString(R.string.pay_wechat_not_installed), orderResult(webView).getString("message"));

        // WeChat installed: the order goes to WeChat, and its answer leads to the verify. Unpaid on
        // the stand-in, the page is told the failure; once paid, the user is a member.
        PackageInfo wechat = new PackageInfo();
        // This package record is what makes the WeChat SDK see WeChat as installed and able to
        // pay. Its signature is read from the SDK's own field, and its metadata declares pay
        // support and a pay entry class.
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.PAY_SUPPORTED_SDK_INT);
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntryActivity");
        // Once it is in the shadow package manager, the SDK's installed check passes for the rest
        // of the test.
        shadowOf(web.getPackageManager()).installPackage(wechat);
        // First round: the server never marks this order as paid.
        JSONObject unpaid = payThroughWechat(web, null);
        assertEquals(web.getString(R.string.payment_failed), unpaid.getString("message"));
        // The page's answer keeps the verify response as the server sent it, with pay_status 2,
        // and the membership stays ended.
        assertEquals(2, unpaid.getJSONObject("origin_response_data").getInt("pay_status"));
        assertFalse(UserManager.getInstance().getLoginUser().vipInfo.isVipAvailable());

        // Before the second round, the server grants MOBILE a SENIOR membership with 30 as its
        // term, so the verify answer's user info renews it.
        api.server.state.grantVip(MOBILE, VipInfo.Member.SENIOR, 30);
        // markPaid receives the prepay id WeChat was asked to pay, so this time verify finds the
        // order paid.
        JSONObject paid = payThroughWechat(web, api.server.state::markPaid);
        // pay_status 0 reaches the page on success, and the stored user is a member again.
        assertEquals(0, paid.getInt("pay_status"));
        assertTrue(UserManager.getInstance().getLoginUser().vipInfo.isVipAvailable());
    }
}
