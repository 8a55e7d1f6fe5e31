package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.netease.uurouter.IdRes;
import com.netease.uurouter.R;
import com.netease.uurouter.activity.SettingActivity;
import com.netease.uurouter.event.RenewalDialogEvent;
import com.netease.uurouter.model.GrayscaleSwitch;
import com.netease.uurouter.model.UserInfo;
import com.netease.uurouter.model.VipInfo;
import com.netease.uurouter.model.response.ConfigResponse;
import com.netease.uurouter.utils.PrefUtils;
import com.netease.uurouter.utils.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.network.JsonHelper;

/**
 * A screen counts down the member's remaining time; at zero the membership ends and the renewal
 * dialog shows once, its button leading to the purchase, which answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class VipExpiryTest {

    @Test
    public void membershipEndsWhenTheCountdownRunsOutAndTheRenewalDialogShowsOnce() {
        ConfigResponse config = new ConfigResponse();
        config.grayscaleSwitch = new GrayscaleSwitch();
        config.grayscaleSwitch.membership = true;
        PrefUtils.saveConfig(config);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();

        UserInfo user = new UserInfo();
        user.id = "u1";
        user.vipInfo = new JsonHelper().fromJson("{\"vip\": " + VipInfo.Member.SENIOR + ", \"remains\": 5000}", VipInfo.class);
        // Saving the user starts the countdown.
        UserManager.getInstance().saveLoginUser(user);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(user.vipInfo.isVipAvailable());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(UserManager.getInstance().getLoginUser().vipInfo.isVipAvailable());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(IdRes.content);
        assertEquals(controller.get().getString(R.string.renewal_desc), message.getText().toString());

        dialog.findViewById(IdRes.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(controller.get().getString(R.string.payment_failed), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // Shown once until a new membership clears the flag.
        EventBus.getDefault().post(new RenewalDialogEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        controller.pause().stop().destroy();
        UserManager.getInstance().logout();
        PrefUtils.saveConfig(null);
    }
}
