/*
 * Drives the app's screens under Robolectric with a paused looper, against the server held by the
 * AppStart.StandIn rule. Each test seeds server state or preferences, opens the my tab through
 * AppStart.myTab, taps views, and then launches the activity that the tap started from the intent
 * the shadow recorded, asserting on its views, dialogs, toasts and web view. Helpers find views by
 * their text, open a recorded intent as a given activity, and act as a web page calling the bridge
 * through the shadow WebChromeClient's onJsAlert and onJsPrompt. Replies are read back from the
 * shadow's last loaded URL or last evaluated script. Because the looper is paused, work that
 * follows a tap is run with idle or waited for with await.
 */
package com.netease.uurouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.netease.uurouter.AppStart.await;
import static com.netease.uurouter.AppStart.idle;
import static com.netease.uurouter.AppStart.myTab;
import static com.netease.uurouter.AppStart.signIn;
import static com.netease.uurouter.AppStart.tap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import com.netease.uurouter.AppStart;
import com.netease.uurouter.StringResources;
import org.json.JSONArray;
import org.json.JSONObject;
import java.net.URLDecoder;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.uurouter.IdRes;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.event.CheckVersionEvent;
import com.netease.uurouter.model.Notice;
import com.netease.uurouter.reactnative.UUClientModule;
import com.ps.network.webview.ProxyWebView;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.base.ApiEndpoints;
import app.storage2.NoticeDatabase;

/**
 * The screens as the app opens them, against the API stand-in: the my tab's rows, settings rows,
 * the notice list with read marks, the help centre, the share sheet, the about screen's upgrade
 * entry and the web bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UUApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScreenJobsTest {
    /**
     * JUnit rule that supplies api.server, whose state the tests seed before opening screens, and
     * api.log, the lines recording what that server was asked.
     */
    @Rule
    public final AppStart.StandIn api = new AppStart.StandIn();

    /**
     * Depth-first search that returns the first TextView whose text equals text exactly, or null
     * if there is none; for example, a dialog's decor view is walked child group by child group
     * until the button labelled with the confirm string is found.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Checks that the intent targets type before launching it, so a tap that started the wrong
     * screen fails here and not at a later lookup; setup() takes the activity through create,
     * start and resume, and idle(1000) then runs the work it posted.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(1000);
        return activity;
    }

    /**
     * Takes the next started intent from the shadow's queue; each call consumes one entry, and
     * null means nothing else was started.
     */
    private static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The my tab shows each of its rows; the card package opens the member's card page. */
    @Test
    public void myTabShowsItsRowsAndTheCardPackageOpensItsPage() throws Exception {
        // The /config answer is seeded with grayscale_switch.membership before myTab() opens the
        // screen.
        JsonObject config = new JsonObject();
        JsonObject grayscale = new JsonObject();
        grayscale.addProperty("membership", true);
        config.add("grayscale_switch", grayscale);
        api.server.state.putSetting("/config", config);
        MainActivity main = myTab();
        for (int row : new int[]{IdRes.notice, IdRes.card_package, IdRes.feedback, IdRes.setting}) {
            // Both checks are made because isShown() looks only at visibility up the view tree,
            // while a positive height shows that the layout actually gave the row room.
            assertTrue(main.findViewById(row).isShown());
            assertTrue(main.findViewById(row).getHeight() > 0);
        }

        // The card package row is tapped only after signIn, and its page is then expected to open
        // the QA package URL.
        signIn(main, api.log, "13800000021");
        tap(main.findViewById(IdRes.card_package));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ApiEndpoints.QaPaths.packageUrl, page.getStringExtra("url"));
    }

    /**
     * From the my tab: every settings row shows under a normal toolbar; the push row switches
     * push through the push service; the rows open about, minor mode and the config's pages.
     */
    @Test
    public void settingsRowsOpenTheirScreensAndLogoutSignsOut() throws Exception {
        // The config turns Android push on and supplies the web_urls that the personal-info row
        // opens.
        JsonObject config = new JsonObject();
        config.addProperty("enable_android_push", true);
        JsonObject urls = new JsonObject();
        urls.addProperty("unregister_account", "https://vendor.example/unregister");
        urls.addProperty("personal_info_list", "https://vendor.example/info");
        config.add("web_urls", urls);
        api.server.state.putSetting("/config", config);
        MainActivity main = myTab();
        signIn(main, api.log, "13800000022");
        // Both push preferences start on so that the tap below can be seen switching both of them
        // off.
        PrefUtils.setAllPushEnabled(true);
        PrefUtils.setUniPushEnabled(true);

        tap(main.findViewById(IdRes.setting));
        // Settings is started for a result, so its request code is checked here and its result
        // code is read after logout.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingActivity.REQUEST_CODE, started.requestCode);
        SettingActivity setting = open(SettingActivity.class, started.intent);
        View toolbar = setting.findViewById(IdRes.toolbar);
        assertTrue(toolbar.getHeight() > 0);
        // A positive height below a quarter of the window's height is what counts here as a normal
        // toolbar.
        assertTrue(toolbar.getHeight() < setting.getWindow().getDecorView().getHeight() / 4);

        // Turning push off unregisters it too (nothing was registered, so that succeeds at once).
        tap(setting.findViewById(IdRes.push_container));
        assertFalse(PrefUtils.isAllPushEnabled());
        assertFalse(PrefUtils.isUniPushEnabled());
        assertFalse(((android.widget.Checkable) setting.findViewById(IdRes.push_switch)).isChecked());

        tap(setting.findViewById(IdRes.about_us));
        assertEquals(AboutUsActivity.class.getName(), nextStarted(setting));
        tap(setting.findViewById(IdRes.ll_minor_mode));
        assertEquals("com.netease.uurouter.minor.OpenMinorModeActivity", nextStarted(setting));
        tap(setting.findViewById(IdRes.personal_info_list));
        Intent web = shadowOf(setting).getNextStartedActivity();
        assertEquals("https://vendor.example/info", web.getStringExtra("url"));
        tap(setting.findViewById(IdRes.third_party));
        // The third-party row opens the URL held in the stored agreements, so the expected value
        // is read from PrefUtils itself.
        assertEquals(PrefUtils.getAgreements().getThirdParty(), shadowOf(setting).getNextStartedActivity().getStringExtra("url"));

        // Logout asks first; the server's answer, whatever it is, ends the local session.
        tap(setting.findViewById(IdRes.logout));
        // getLatestDialog returns the most recently shown dialog, which here is the logout
        // confirmation.
        Dialog dialog = ShadowDialog.getLatestDialog();
        findText(dialog.getWindow().getDecorView(), setting.getString(com.netease.uurouter.StringResources.logout_confirm)).performClick();
        // Logout finishes the screen only after the server answers, so the test waits for that and
        // then checks that the local session is gone.
        await(setting::isFinishing);
        assertNull(UserManager.getInstance().getLoginUser());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
    }

    /**
     * Builds a notice whose title is the prefix followed by its id; time is what the list is
     * expected to order by.
     */
    private static Notice notice(String id, long time) {
        Notice notice = new Notice();
        notice.id = id;
        notice.title = "公告" + id;
        notice.time = time;
        return notice;
    }

    /**
     * Reads ids from the adapter rather than from the child views, so rows that have not been laid
     * out are counted too.
     */
    private static List<String> ids(ListView listView) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            ids.add(((Notice) listView.getAdapter().getItem(i)).id);
        }
        return ids;
    }

    /**
     * From the my tab: with no notices the list says so; new notices come from the server,
     * removed ones go; opening one marks it read.
     */
    @Test
    public void noticeListFetchesNewNoticesAndMarksOpenedOnesRead() throws Exception {
        MainActivity main = myTab();
        NoticeDatabase db = NoticeDatabase.getInstance();
        // Clearing the database first makes the list open in its empty state.
        db.clearNotices();
        tap(main.findViewById(IdRes.notice));
        NoticeListActivity none = open(NoticeListActivity.class, shadowOf(main).getNextStartedActivity());
        TextView empty = none.findViewById(IdRes.empty);
        assertTrue(empty.isShown() && empty.getHeight() > 0);
        assertEquals(none.getString(StringResources.notice_list_empty), empty.getText().toString());

        // Locally there are kept (time 2) and gone (time 1); the server has kept and new (time 5).
        // The expected list is new then kept: gone is dropped because the server no longer lists
        // it, and the order matches descending time, 5 before 2.
        db.saveNotices(Arrays.asList(notice("kept", 2L), notice("gone", 1L)));
        api.server.state.addNotice("kept", "公告kept", "", 2L);
        api.server.state.addNotice("new", "新公告", "摘要", 5L);
        tap(main.findViewById(IdRes.notice));
        NoticeListActivity list = open(NoticeListActivity.class, shadowOf(main).getNextStartedActivity());
        ListView listView = list.findViewById(IdRes.list);
        // Waits both for the fetched notice to reach the adapter and for the two rows to be laid
        // out, because the row's view is used next.
        await(() -> ids(listView).contains("new") && listView.getChildCount() == 2);
        assertEquals(Arrays.asList("new", "kept"), ids(listView));
        assertFalse(list.findViewById(IdRes.empty).isShown());
        View row = listView.getChildAt(0);
        assertTrue(row.isShown() && row.getHeight() > 0);
        assertNotNull(findText(row, "新公告"));
        // After the click, the first stored notice is marked read and the second is not, and the
        // detail page receives the clicked notice.
        listView.performItemClick(row, 0, 0);
        assertTrue(db.getNotices().get(0).readed);
        assertFalse(db.getNotices().get(1).readed);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("new", ((Notice) detail.getParcelableExtra("notice")).id);
    }

    /** The help centre, as the home screen's JS opens it, shows its web page and uploads through it. */
    @Test
    public void helpCentreOpensFromTheHomeScreenAndUploadsLogsAndAScreenshot() throws Exception {
        MainActivity main = myTab();
        // The client module is taken from the current React context, so myTab() must have brought
        // that context up first.
        UUClientModule client = UUApplication.getInstance().getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getNativeModule(UUClientModule.class);
        AtomicReference<Object> code = new AtomicReference<>();
        // feedbackList answers through its callback with a code as the first argument, 0 here, and
        // starts the help centre that the next line opens.
        client.feedbackList(args -> code.set(args[0]));
        assertEquals(0, code.get());
        HelpCenterActivity help = open(HelpCenterActivity.class, shadowOf(main).getNextStartedActivity());
        View page = help.findViewById(IdRes.webview);
        assertTrue(page instanceof ProxyWebView);
        // The test host keeps no frame for a web view, so the room the layout gives it is checked.
        assertTrue(page.isShown() && page.getMeasuredHeight() > 0);

        // The page uploads the app's logs and a picked screenshot to the feedback host's file
        // service, named by the API stand-in's feedback token.
        WebView webView = (WebView) page;
        // Every upload URL is expected on the api server's own port, under the feedback file path,
        // over https.
        String files = "https://127.0.0.1:" + api.server.port() + "/fp/feedback/file/";

        // Asks the page's bridge for log uploads, naming the success and error callbacks the
        // answer is delivered through.
        feedbackCall(webView, "get_fp_urls", "{\"type\":\"log\",\"on_success\":\"onLogs\",\"on_error\":\"onFail\"}");
        JSONArray logs = feedbackAnswer(webView, "onLogs");
        assertEquals("logcat.log", logs.getJSONObject(0).getString("name"));
        for (int i = 0; i < logs.length(); i++) {
            String url = logs.getJSONObject(i).getString("url");
            assertTrue(url, url.startsWith(files));
            // Each returned URL must also appear in the api log as a file the server received.
            assertTrue(url, api.log.stream().anyMatch(line -> line.startsWith("[feedback] file " + url + " ")));
        }

        // A four-byte file in the cache directory acts as the screenshot the picker returns.
        File screenshot = new File(help.getCacheDir(), "screenshot.png");
        Files.write(screenshot.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        feedbackCall(webView, "get_fp_urls", "{\"type\":\"image\",\"limit\":1,\"on_success\":\"onImages\",\"on_error\":\"onFail\"}");
        // idle lets the bridge start the image picker before the test looks for it.
        idle(100);
        Intent picker = shadowOf(help).getNextStartedActivityForResult().intent;
        // receiveResult hands the picked file's Uri to the help centre's onActivityResult, as a
        // picker returning RESULT_OK would.
        shadowOf(help).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(screenshot)));
        JSONArray images = feedbackAnswer(webView, "onImages");
        assertEquals(1, images.length());
        String image = images.getString(0);
        assertTrue(image, image.startsWith(files));
        // The "(4 bytes)" in the log ties the upload to exactly the file written above.
        assertTrue(api.log.contains("[feedback] file " + image + " (4 bytes)"));
    }

    /** The feedback row's page offers a share; WeChat, not installed here, says so and the page hears it failed. */
    @Test
    public void shareFromTheFeedbackPageToWechatSaysItIsNotInstalled() throws Exception {
        MainActivity main = myTab();
        tap(main.findViewById(IdRes.feedback));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ApiEndpoints.QaPaths.qaUrl, started.getStringExtra("url"));
        WebViewActivity web = open(WebViewActivity.class, started);

        // The share platforms come as a nested array, and onShared is the callback the page
        // expects to hear the result on.
        alert(web, "{\"method\":\"universal_share\",\"data\":{\"title\":\"标题\",\"link\":\"" + PAGE
                + "\",\"share_platforms\":[[\"WECHAT_FRIENDS\",\"COPY_LINK\"]],\"callback\":\"onShared\"}}");
        ShareActivity share = open(ShareActivity.class, shadowOf(web).getNextStartedActivity());
        // Tapping the label found by the wechat string picks the WECHAT_FRIENDS platform; the
        // toast says the app is not installed.
        tap(findText(share.getWindow().getDecorView(), share.getString(StringResources.wechat)));
        assertEquals(share.getString(StringResources.share_wechat_not_installed),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // The share screen finishes right after the toast, and idle then lets the web screen
        // report back to the page.
        assertTrue(share.isFinishing());
        idle(100);
        // The page hears the platform and result false through a javascript: URL.
        assertEquals("javascript:onShared({\"share_platform\": \"WECHAT_FRIENDS\",\"result\":false})", lastJs(web.getWebView()));
    }

    /** The my tab's version check finds an update; about, from settings, shows it and its entry opens the download. */
    @Test
    public void aboutOffersTheUpdateTheVersionCheckFound() throws Exception {
        // current_version 999 is above the running app's version, so the check reports an update.
        JsonObject version = new JsonObject();
        version.addProperty("current_version", 999);
        version.addProperty("min_support_version", 1);
        version.addProperty("version_name", "9.9.9");
        version.addProperty("download_url", "http://127.0.0.1:1/app.apk");
        version.addProperty("desc", "新版本");
        version.addProperty("apk_md5", "00000000000000000000000000000000");
        api.server.state.putSetting("/version", version);
        MainActivity main = myTab();
        // The red point on the settings row is the sign that the tab's version check has stored an
        // update.
        await(() -> main.findViewById(IdRes.setting_redpoint).getVisibility() == View.VISIBLE);
        tap(main.findViewById(IdRes.setting));
        SettingActivity setting = open(SettingActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        tap(setting.findViewById(IdRes.about_us));
        AboutUsActivity about = open(AboutUsActivity.class, shadowOf(setting).getNextStartedActivity());
        assertEquals(View.VISIBLE, about.findViewById(IdRes.badge).getVisibility());
        tap(about.findViewById(IdRes.version_container));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the update dialog starts AppUpdateActivity with the stored check result as
        // its extra.
        tap(findText(dialog.getWindow().getDecorView(), about.getString(com.netease.uurouter.StringResources.version_update_now)));
        Intent update = shadowOf(about).getNextStartedActivity();
        assertEquals(AppUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("9.9.9", ((CheckVersionEvent) update.getParcelableExtra("result")).versionName);

        // Without a pending update the entry says the app is up to date and does nothing.
        PrefUtils.saveCheckVersionResult(null);
        // Opened from a fresh explicit intent, so the screen reads the cleared preference when it
        // starts.
        about = open(AboutUsActivity.class, new Intent(setting, AboutUsActivity.class));
        assertEquals(View.GONE, about.findViewById(IdRes.badge).getVisibility());
        assertFalse(about.findViewById(IdRes.version_container).isClickable());
    }

    /**
     * URL-decodes the last loaded URL so the JSON inside a javascript: call can be compared as
     * text; URLDecoder also turns '+' into a space.
     */
    private static String lastJs(WebView webView) throws Exception {
        return URLDecoder.decode(shadowOf(webView).getLastLoadedUrl(), "UTF-8");
    }

    /**
     * Default page URL used by the bridge calls and as the URL in the SSL errors.
     */
    private static final String PAGE = "https://www.vendor.example/page";

    /** The page at pageUrl calls the bridge (a real web view keeps its page url across javascript: loads). */
    private static boolean alert(WebViewActivity activity, String pageUrl, String message) {
        // Setting the shadow's originalUrl makes the web view report pageUrl as its page, as a
        // real one keeps it across javascript: loads; the alert then goes to the screen's chrome
        // client with a JsResult that does nothing, and the client's return value is passed back.
        WebView webView = activity.getWebView();
        ReflectionHelpers.setField(shadowOf(webView), "originalUrl", pageUrl);
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        return client.onJsAlert(webView, pageUrl, message, new JsResult(result -> { }) { });
    }

    private static boolean alert(WebViewActivity activity, String message) {
        return alert(activity, PAGE, message);
    }

    /** The web screen the my tab's feedback row opens. */
    private WebViewActivity feedbackPage() throws Exception {
        // Opens the feedback row's web screen, which the bridge tests use as their page.
        MainActivity main = myTab();
        tap(main.findViewById(IdRes.feedback));
        return open(WebViewActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /**
     * The page's bridge calls, by group: answers to the page (app and user info, installed apps,
     * the API bridge through the API stand-in), the screen's own controls (share entrance,
     * loading dialog, image viewer, close), and calls the bridge refuses.
     */
    @Test
    public void webBridgeAnswersThePageAndDrivesTheScreen() throws Exception {
        WebViewActivity web = feedbackPage();
        WebView webView = web.getWebView();

        alert(web, "{\"method\":\"get_app_info\",\"data\":{\"callback\":\"onInfo\",\"callback_id\":\"1\"}}");
        // The regex strips the javascript:onInfo( wrapper and its closing parenthesis, leaving the
        // JSON argument.
        JSONObject info = new JSONObject(lastJs(webView).replaceFirst("^javascript:onInfo\\((.*)\\)$", "$1"));
        assertEquals("1", info.getString("callback_id"));
        assertEquals(web.getPackageName(), info.getJSONObject("app_info").getString("BundleId"));
        // The app is not installed in this environment, so return_check_app_installed is expected
        // to report false.
        alert(web, "{\"method\":\"check_app_installed\",\"data\":{\"callback_id\":\"2\",\"app\":\"com.example.none\"}}");
        assertTrue(lastJs(webView).startsWith("javascript:return_check_app_installed("));
        assertTrue(lastJs(webView).contains("\"installed\":false"));
        // The API bridge goes to the api server's /redpoint asynchronously, hence the await for
        // the response call.
        alert(web, "{\"method\":\"api_bridge_request\",\"data\":{\"callback_id\":\"3\",\"method\":\"GET\",\"path\":\"/redpoint\",\"params\":{\"t_notice\":\"0\"}}}");
        await(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:api_bridge_response("));
        JSONObject bridged = new JSONObject(lastJs(webView).replaceFirst("^javascript:api_bridge_response\\((.*)\\)$", "$1"));
        assertEquals("3", bridged.getString("callback_id"));
        // The response field is itself a JSON string, and it is parsed again to find its status.
        assertTrue(new JSONObject(bridged.getString("response")).has("status"));

        View share = web.findViewById(IdRes.share);
        // Showing the share entrance makes the button visible; clicking it calls the page's
        // onShare function with no arguments.
        alert(web, "{\"method\":\"show_share_entrance\",\"data\":{\"share_click_method\":\"onShare\"}}");
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        assertEquals("javascript:onShare()", shadowOf(webView).getLastLoadedUrl());
        alert(web, "{\"method\":\"hide_share_entrance\",\"data\":{}}");
        assertEquals(View.GONE, share.getVisibility());
        alert(web, "{\"method\":\"display_loading_dialog\",\"data\":{\"text\":\"加载中\"}}");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNotNull(findText(loading.getWindow().getDecorView(), "加载中"));
        alert(web, "{\"method\":\"dismiss_loading_dialog\",\"data\":{}}");
        assertFalse(loading.isShowing());
        alert(web, "{\"method\":\"view_images\",\"data\":{\"images\":[\"file:///a.png\"],\"index\":0}}");
        // view_images opens the image viewer for a result, and the request code is the one the
        // screen uses for it.
        assertEquals(23435, shadowOf(web).getNextStartedActivityForResult().requestCode);

        // Unknown methods and pages outside the allowed domains get nothing.
        String before = shadowOf(webView).getLastLoadedUrl();
        alert(web, "{\"method\":\"no_such_method\",\"data\":{}}");
        // The same close_webview from a page outside the allowed domains must not close the
        // screen, while from PAGE it does.
        alert(web, "https://evil.example/", "{\"method\":\"close_webview\",\"data\":{}}");
        assertFalse(web.isFinishing());
        assertEquals(before, shadowOf(webView).getLastLoadedUrl());
        alert(web, "{\"method\":\"close_webview\",\"data\":{}}");
        assertTrue(web.isFinishing());
    }

    /** A window the page's script opens has no link under the finger: nothing opens and the page stays. */
    @Test
    public void windowOpenedByScriptWithoutALinkOpensNothing() throws Exception {
        WebViewActivity web = feedbackPage();
        WebView webView = web.getWebView();
        // A hit test of UNKNOWN_TYPE with no extra means there is no link under the touch.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        // onCreateWindow returns false, so no window is created, no activity starts and the screen
        // stays.
        assertFalse(shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, false, null));
        assertNull(shadowOf(web).getNextStartedActivity());
        assertFalse(web.isFinishing());
    }

    /**
     * The web screen's edge inputs: a start without a url closes the screen; a link several apps
     * take opens once; a certificate from the bundled root is taken only while it is valid.
     */
    @Test
    public void webScreenHandlesMissingInputsAndUntrustedCertificates() throws Exception {
        // An intent with no url extra makes the web screen finish during setup.
        Intent noUrl = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        assertTrue(Robolectric.buildActivity(WebViewActivity.class, noUrl).setup().get().isFinishing());

        WebViewActivity web = feedbackPage();
        WebView webView = web.getWebView();
        String link = "market://details?id=com.example.game";
        // Registers two activities for the same market link, so the link resolves to more than one
        // app.
        for (String app : new String[]{"com.example.storea", "com.example.storeb"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app;
            info.activityInfo.name = app + ".Open";
            shadowOf(web.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
        }
        // Returning true means the screen handles the link itself; it starts exactly one activity
        // with the link as data, and the next poll finds nothing.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(link, String.valueOf(shadowOf(web).getNextStartedActivity().getData()));
        assertNull(shadowOf(web).getNextStartedActivity());

        // A certificate from the bundled root with only SSL_UNTRUSTED is accepted; with
        // SSL_EXPIRED added it is cancelled.
        assertEquals("proceed", sslAnswer(webView, "vendor.crt", SslError.SSL_UNTRUSTED));
        assertEquals("cancel", sslAnswer(webView, "vendor-expired.crt", SslError.SSL_UNTRUSTED, SslError.SSL_EXPIRED));
    }

    /** What the screen answers to the page's certificate (a test resource) with these errors. */
    private static String sslAnswer(WebView webView, String cert, int... errors) throws Exception {
        // The error is built with the first code, the certificate is read from the named classpath
        // resource, and PAGE is the URL; the loop then adds every code, including the first again.
        SslError error = new SslError(errors[0], (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(ScreenJobsTest.class.getResourceAsStream("/" + cert)), PAGE);
        for (int e : errors) {
            error.addError(e);
        }
        // The handler records which answer the client gave; the result stays null if the client
        // calls neither proceed nor cancel before returning.
        AtomicReference<String> answer = new AtomicReference<>();
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void proceed() {
                answer.set("proceed");
            }

            @Override
            public void cancel() {
                answer.set("cancel");
            }
        }, error);
        return answer.get();
    }

    /** The feedback page calls the app's bridge with prompt(), as its script does. */
    private static void feedbackCall(WebView webView, String api, String params) {
        // The message wraps the api name and its params under the feedback domain, in the form the
        // page's script sends.
        String message = "{\"domain\":\"feedback\",\"api\":\"" + api + "\",\"params\":" + params + "}";
        // The prompt carries the last loaded URL as its page, an empty default value and no
        // JsPromptResult.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, shadowOf(webView).getLastLoadedUrl(), message, "", null);
    }

    /** The argument of the page callback the bridge answers with. */
    private static JSONArray feedbackAnswer(WebView webView, String callback) throws Exception {
        // Waits until the evaluated script contains a call to callback, because the bridge answers
        // asynchronously.
        await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains(callback + "("));
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // Takes the text between "callback(" and ") }" as a JSON array; for example, a script
        // containing onLogs([{...}]) } yields [{...}].
        return new JSONArray(script.substring(script.indexOf(callback + "(") + callback.length() + 1, script.indexOf(") }")));
    }
}
