/*
 * Drives the account screens from the my tab against a fresh API server for each test. The shared
 * steps in AppStart open the login page and sign in, and the server's log supplies the SMS codes.
 * Some tests change the server's state directly to set up a case, such as a config switch or an
 * SMS the user sends. Every test ends with the rule signing the user out and stopping the server.
 */
package com.netease.uurouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.netease.uurouter.AppStart.await;
import static com.netease.uurouter.AppStart.myTab;
import static com.netease.uurouter.AppStart.openLogin;
import static com.netease.uurouter.AppStart.opened;
import static com.netease.uurouter.AppStart.sentCode;
import static com.netease.uurouter.AppStart.tap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;
import com.netease.uurouter.AppStart;
import com.netease.uurouter.R;
import com.netease.uurouter.utils.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The account screens against the API stand-in: SMS login, its error paths, the one-tap fallback,
 * profile updates and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * A new rule instance per test gives each test its own server and its own empty log.
     */
    @Rule
    public final AppStart.StandIn api = new AppStart.StandIn();

    private static void submit(LoginActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.verify_edit)).setText(code);
        tap(activity.findViewById(R.id.login));
    }

    /**
     * Goes through the whole launch and SMS sign-in, so every profile test starts from a real
     * signed-in state.
     */
    private FragmentActivity signIn(String mobile) throws InterruptedException {
        MainActivity mine = myTab();
        AppStart.signIn(mine, api.log, mobile);
        return mine;
    }

    private EditProfileActivity openProfile(String mobile) throws InterruptedException {
        FragmentActivity mine = signIn(mobile);
        // The edit button is shown on the my tab only while a user is signed in.
        tap(mine.findViewById(R.id.edit_profile));
        return opened(mine, EditProfileActivity.class);
    }

    @Test
    public void smsLoginFromMineThenLogout() throws Exception {
        FragmentActivity mine = signIn("13800000001");
        assertEquals("13800000001", UserManager.getInstance().getLoginUser().mobile);
        // Runs the posted UI updates that follow login, so the profile button's visibility
        // reflects the new user.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.edit_profile).getVisibility());

        UserManager.getInstance().logout();
        assertNull(UserManager.getInstance().getLoginUser());
        shadowOf(Looper.getMainLooper()).idle();
        // After logout the button is hidden but still keeps its space, as View.INVISIBLE does.
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.edit_profile).getVisibility());
    }

    @Test
    public void emptyOrWrongCodeKeepsTheScreenWithoutUser() throws Exception {
        LoginActivity activity = openLogin(myTab(), api.log, "13800000002");
        // The login button stays disabled until a code is entered.
        assertFalse(activity.findViewById(R.id.login).isEnabled());

        // Always submits a code that differs from the one sent: if the sent code is 000000 it
        // submits 111111, and otherwise it submits 000000.
        submit(activity, "000000".equals(sentCode(api.log)) ? "111111" : "000000");
        // The button comes back enabled once the failed answer has been handled, so this also
        // waits for the request to finish.
        await(() -> activity.findViewById(R.id.login).isEnabled());
        assertNull(UserManager.getInstance().getLoginUser());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wechatLoginOnTheSmsPageSaysWechatIsMissing() throws Exception {
        // Turns on the WeChat login switch in the config the server returns, so the login page
        // shows its WeChat button.
        api.server.state.putSetting("/config", JsonParser.parseString("{\"grayscale_switch\":{\"enable_wx_login\":true}}").getAsJsonObject());
        LoginActivity activity = openLogin(myTab(), api.log, "13800000007");
        View wechat = activity.findViewById(R.id.iv_wx_login);
        assertTrue(wechat.isShown() && wechat.getHeight() > 0);
        tap(wechat);
        // The test device has no WeChat installed, so the tap ends in a toast.
        assertEquals(activity.getString(R.string.pay_wechat_not_installed), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void upCodeLoginSignsIn() throws Exception {
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // Robolectric's telephony shadow reports this SIM operator code to the app.
        shadowOf(telephony).setSimOperator("46000");
        LoginActivity login = openLogin(myTab(), api.log, "13800000008");
        View missing = login.findViewById(R.id.miss_verify_code);
        assertFalse(missing.isShown());
        // Shown 10 s after the code was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // The 9 s above are followed by await's 100 ms steps, which cover the rest of the 10 s
        // delay.
        await(missing::isShown);
        tap(missing);
        UpCodeVerifyActivity verify = opened(login, UpCodeVerifyActivity.class);
        TextView code = verify.findViewById(R.id.tv_code);
        // The screen shows the code only once the server has answered.
        await(() -> code.getText().length() > 0);
        // The user sends the shown code from the phone's number; the screen finds it and signs in.
        tap(verify.findViewById(R.id.btn_copy_send));
        // Stands in for the SMS that the user sends from their own number to the server.
        api.server.state.receiveSms("13800000008", code.getText().toString());
        await(() -> UserManager.getInstance().getLoginUser() != null);
        // A successful sign-in closes both the verify screen and the login page beneath it.
        assertTrue(verify.isFinishing() && login.isFinishing());
        assertEquals("13800000008", UserManager.getInstance().getLoginUser().mobile);
    }

    @Test
    public void oneTapLoginHandsOverToSmsAfterThreeFailures() {
        // One-tap login is unavailable here (the mine tab's login opens the SMS page), so its
        // screen is opened directly.
        QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
        ((CheckBox) quick.findViewById(R.id.agree)).setChecked(true);
        // tap first moves the clock by 1 s, and each failed attempt is then given 2 s to settle;
        // the third failure hands over to the SMS page.
        for (int i = 0; i < 3; i++) {
            tap(quick.findViewById(R.id.login));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertTrue(quick.isFinishing());
        // The handover starts LoginActivity as the next activity.
        assertEquals(LoginActivity.class.getName(), shadowOf(quick).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nicknameUpdateFromTheProfile() throws Exception {
        EditProfileActivity profile = openProfile("13800000003");
        tap(profile.findViewById(R.id.nickname));
        // The nickname screen is opened from the profile's own start intent.
        EditNicknameActivity activity = opened(profile, EditNicknameActivity.class);
        ((TextView) activity.findViewById(R.id.nickname)).setText("新昵称");
        tap(activity.findViewById(R.id.change_nickname));
        // The screen finishes once the server has accepted the new name, and the stored user then
        // carries it.
        await(activity::isFinishing);
        assertEquals("新昵称", UserManager.getInstance().getLoginUser().nickname);
    }

    @Test
    public void avatarPickedOnTheProfileIsCroppedAndUploaded() throws Exception {
        EditProfileActivity profile = openProfile("13800000006");
        tap(profile.findViewById(R.id.avatar));
        // The avatar tap starts a picker for result and not a plain activity, so the result queue
        // is read here.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File image = new File(profile.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Writes a real 400 by 300 PNG file, so the crop screen has an image to decode.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the picker's answer to the profile, which then starts the crop screen for
        // result.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        CropAvatarActivity activity = Robolectric.buildActivity(CropAvatarActivity.class, crop).setup().get();
        tap(activity.findViewById(R.id.select));
        await(activity::isFinishing);
        // The server logs each upload with an "[upload]" prefix.
        assertTrue(api.log.stream().anyMatch(l -> l.startsWith("[upload]")));
        // The avatar URL comes from the server's upload answer.
        assertTrue(UserManager.getInstance().getLoginUser().avatar.contains("/upload/avatar/"));
    }

    @Test
    public void phoneChangeVerifiesTheOldNumberThenBindsTheNew() throws Exception {
        EditProfileActivity profile = openProfile("13800000004");
        tap(profile.findViewById(R.id.phone));
        // The phone row opens a choice first, and cl_edit_phone then leads to the change screen.
        tap(profile.findViewById(R.id.cl_edit_phone));
        EditPhoneActivity activity = opened(profile, EditPhoneActivity.class);
        View number = activity.findViewById(R.id.my_phone_number);
        assertTrue(number.isShown() && number.getHeight() > 0);
        // First round: the code goes to the current number, which is shown filled in.
        int sent = api.log.size();
        tap(activity.findViewById(R.id.send_by_sms));
        await(() -> api.log.size() > sent);
        ((EditText) activity.findViewById(R.id.verify_edit)).setText(sentCode(api.log));
        tap(activity.findViewById(R.id.change_phone_number));
        // editable turns true once the old number is verified, so the number field then takes a
        // new one.
        await(() -> activity.editable);

        // Second round: a code goes to the new number, and confirming it binds that number to the
        // user.
        int sentNew = api.log.size();
        ((EditText) activity.findViewById(R.id.my_phone_number)).setText("13800000005");
        tap(activity.findViewById(R.id.send_by_sms));
        await(() -> api.log.size() > sentNew);
        ((EditText) activity.findViewById(R.id.verify_edit)).setText(sentCode(api.log));
        tap(activity.findViewById(R.id.change_phone_number));
        await(activity::isFinishing);
        assertEquals("13800000005", UserManager.getInstance().getLoginUser().mobile);
    }
}
