/*
 * Sends two box requests through the shared RequestManager queue, set up with a HurlStack, to a
 * BoxHost on loopback. Each request gets its own Result listener, which keeps whichever callback
 * runs. The test polls that listener while draining the paused main looper so posted callbacks get
 * to run. The serial-number reply must arrive without error and match the host's sn. The firmware
 * reply must end in a ParseError with no success.
 */
package app.box.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.response.uubox.BoxFirmware;
import com.netease.uurouter.model.response.uubox.BoxNetworkResponse;
import com.netease.uurouter.model.response.uubox.BoxResponse;
import com.netease.uurouter.model.response.uubox.Sn;
import com.netease.uurouter.network.base.BoxRequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import app.network.RequestManager;
import boxhost.BoxHost;

/**
 * Box requests through the app's queue against the box stand-in on loopback: a reply with data is
 * delivered, and a reply without data fails as a parse error although HTTP said 200.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UUApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BoxRequestTest {

    /**
     * Both fields stay null until a callback runs, and await stops as soon as either one is set.
     */
    private static final class Result<T extends BoxNetworkResponse> extends BoxRequestListener<T> {
        T ok;
        VolleyError failed;

        @Override
        public void onSuccess(T response) {
            ok = response;
        }

        @Override
        public void onError(VolleyError error) {
            failed = error;
        }

        /**
         * Polls up to 200 times at 50 ms, about ten seconds, idling the paused main looper each
         * round because the callbacks are posted there. On timeout it returns without throwing, so
         * the asserts that follow report the problem.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 200 && ok == null && failed == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void snComesBackAndReplyWithoutDataFails() throws Exception {
        RequestManager manager = RequestManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setup(com.android.volley.toolbox.HurlStack::new);
        try (BoxHost box = new BoxHost()) {
            Result<BoxResponse<Sn>> sn = new Result<>();
            manager.add(new SnRequest(box.httpHost(), sn));
            sn.await();
            // Passing the error's text as the message shows the actual VolleyError if the request
            // failed.
            assertNull(String.valueOf(sn.failed), sn.failed);
            assertEquals(box.sn, sn.ok.data.sn);

            // Before a login the box answers the firmware call with a code and no data.
            Result<BoxResponse<BoxFirmware>> firmware = new Result<>();
            manager.add(new FirmwareRequest(box.httpHost(), firmware));
            firmware.await();
            assertNull(firmware.ok);
            assertNotNull(firmware.failed);
            assertEquals(ParseError.class, firmware.failed.getClass());
        }
    }
}
