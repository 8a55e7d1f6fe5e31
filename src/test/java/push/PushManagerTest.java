/*
 * Checks how PushManager starts and how vendor receivers feed it registration tokens. The listener
 * turns each callback into a string in events, with reg IDs written as "platform:regId". The saved
 * platform and the per-platform reg IDs are read back through getSavedPlatform and getRegId;
 * Huawei tokens land under platform 1 and Meizu tokens under platform 4.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.netease.ps.unipush.huawei.HuaweiPush;
import com.netease.ps.unipush.huawei.HuaweiPushReceiver;
import com.netease.ps.unipush.meizu.MeizuPushReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final PushListener listener = new PushListener() {
        @Override
        public void onNotificationPermissionDenied() {
            events.add("denied");
        }

        @Override
        public void onRegIdFetched(int platform, String regId) {
            events.add(platform + ":" + regId);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void notificationsOffOnlyReportsDenial() {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        // With notifications off, denial is the only callback, and no reg ID is reported.
        PushManager.startPush(activity, listener, -1);
        assertEquals(List.of("denied"), events);
    }

    @Test
    public void tokenFromReceiverIsSavedPerPlatformAndReported() {
        // No vendor push service runs here, so no platform starts and the token arrives later.
        PushManager.startPush(activity, listener, 2);
        assertTrue(events.isEmpty());

        new HuaweiPushReceiver().onToken(activity, "tok-1", null);
        // The Huawei receiver reports its token under platform 1 as soon as it arrives.
        assertEquals(List.of("1:tok-1"), events);
        assertEquals("tok-1", PushManager.getRegId(activity, 1));
        // Storage is per platform, so platform 4 has nothing.
        assertNull(PushManager.getRegId(activity, 4));

        // Disabling resets the saved platform to -1 and removes the platform 1 reg ID.
        new HuaweiPush().disablePush(activity);
        assertEquals(-1, PushManager.getSavedPlatform(activity));
        assertNull(PushManager.getRegId(activity, 1));
    }

    @Test
    public void meizuRegistrationSavesTokenOnlyOnSuccessCode() {
        MeizuPushReceiver receiver = new MeizuPushReceiver();
        // "110" is not the success code, so no platform is saved.
        receiver.onRegisterStatus(activity, new RegisterStatus("110", "bad"));
        assertEquals(-1, PushManager.getSavedPlatform(activity));

        // With "200" the message is stored as the platform 4 reg ID.
        receiver.onRegisterStatus(activity, new RegisterStatus("200", "mz-1"));
        assertEquals("mz-1", PushManager.getRegId(activity, 4));
    }
}
