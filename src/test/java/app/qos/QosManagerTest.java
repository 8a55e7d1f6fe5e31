/*
 * Drives QosManager through startGame and stop and records each event it reports by simple class
 * name in one list, so the tests compare event sequences as strings. Without a held QoS id a stop
 * ends at once. With one, the API host is pointed at a local ApiServer and the cancel's result is
 * awaited by polling the main looper.
 */
package app.qos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.netease.uurouter.AppStart;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import app.base.ApiEndpoints;
import app.latency.NetworkBinder;

/**
 * QosManager's states: an apply that can't start (no cellular data here) waits, and a stop cancels
 * at the API when a QoS id is held, back to idle either way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UUApplication.class)
public class QosManagerTest {
    /**
     * Filled by the observer added in manager(). Within a test every reported event accumulates
     * here, so the second half of the second test still sees the first half's "Cancelled".
     */
    private final List<String> events = new ArrayList<>();

    private QosManager manager() {
        Context app = RuntimeEnvironment.getApplication();
        NetworkBinder binder = new NetworkBinder(app);
        QosManager manager = new QosManager(app, new QosRepository(app), new QosScheduler(binder), binder, false);
        // Only the event type is kept, e.g. "Cancelled" or "CancelFailed", so the assertions do
        // not depend on event fields.
        manager.addObserver(event -> events.add(event.getClass().getSimpleName()));
        return manager;
    }

    private void awaitEvents(int count) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds, idling the main looper each round so
        // that results posted back from other threads are delivered. On timeout it returns quietly
        // and the following assertion fails.
        for (int i = 0; i < 200 && events.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anApplyThatCannotStartWaitsAndAStopWithoutQosIdEndsAtOnce() {
        QosManager manager = manager();
        manager.startGame("g1");
        manager.stop();
        // back in Idle, so a new game starts again
        manager.startGame("g1");
        manager.stop();
        assertEquals("[Cancelled, Cancelled]", events.toString());
    }

    @Test
    public void aHeldQosIdIsCancelledAtTheApiAndClearedWhetherTheCancelSucceedsOrFails() throws Exception {
        ApiServer server = ApiServer.start(0, Path.of("target/apiserver"), line -> { });
        AppStart.noSession();
        ApiEndpoints.envConfig.setCoreHost("127.0.0.1:" + server.port());
        // The cancel path answers with an empty JSON object, and the first stop's cancel succeeds
        // against it.
        server.state.putSetting("/api/qos/cancel", new JsonObject());
        PrefUtils.displayAgreementWhenLaunch();
        QosManager manager = manager();
        try {
            PrefUtils.saveQosID("q1");
            manager.startGame("g1");
            manager.stop();
            awaitEvents(1);
            assertEquals("[Cancelled]", events.toString());
            assertNull(PrefUtils.getQosID());
        } finally {
            server.stop();
        }

        // The server is stopped by now, so this cancel fails, yet the stored id is still cleared.
        PrefUtils.saveQosID("q2");
        manager.startGame("g1");
        manager.stop();
        awaitEvents(2);
        assertEquals("[Cancelled, CancelFailed]", events.toString());
        assertNull(PrefUtils.getQosID());
    }
}
