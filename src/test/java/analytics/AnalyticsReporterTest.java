/*
 * Checks that AnalyticsReporter posts events to the log host with the expected JSON fields. The
 * log host is a local ApiServer on a free port, and the test reads its log lines back. Under
 * LooperMode PAUSED, main-looper work runs only when the test idles it, so the wait loop does that
 * itself. The log_host preference is removed and the server stopped in finally, so no other test
 * inherits them.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.utils.PrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = UUApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AnalyticsReporterTest {

    /** Starts the API stand-in, whose log lines go to log, and sends the app's events to it. */
    public static ApiServer startLogServer(List<String> log) throws Exception {
        // Port 0 lets the server pick a free port, read back through server.port(). log::add is
        // called from the server's threads, so the list passed in must allow concurrent adds, as
        // the CopyOnWriteArrayList does.
        ApiServer server = ApiServer.start(0, Path.of("target/apiserver"), log::add);
        // The log_host setting points the log host at the local stand-in.
        PrefUtils.getPref().putString("log_host", "127.0.0.1:" + server.port()).apply();
        return server;
    }

    @Test
    public void eventsArePostedToTheLogHostWithTheirAttributes() throws Exception {
        List<String> log = new CopyOnWriteArrayList<>();
        ApiServer server = startLogServer(log);
        try {
            AnalyticsReporter.getInstance().reportShareClick("s1", "banner", "b1");
            // A null value leaves its key out; milliseconds go out as whole seconds.
            AnalyticsReporter.getInstance().reportHotspotStop("ps5", null, 59999L);

            // Polls every 50 ms, idling the paused main looper each time, until two lines with the
            // [log] prefix appear or about 10 seconds pass.
            List<String> posted = List.of();
            for (int i = 0; i < 200 && posted.size() < 2; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                posted = log.stream().filter(line -> line.startsWith("[log] ")).collect(Collectors.toList());
            }
            // The whole log is the failure message, so a miss shows everything the server did
            // receive.
            assertEquals(log.toString(), 2, posted.size());

            // The queue sends on several threads, so the two may arrive in either order.
            JSONObject first = new JSONObject(posted.get(0).substring(6));
            // As with the first line, substring(6) removes the six characters of "[log] ", leaving
            // the posted JSON.
            JSONObject second = new JSONObject(posted.get(1).substring(6));
            JSONObject share = "share".equals(first.getString("action")) ? first : second;
            JSONObject stop = share == first ? second : first;
            assertEquals("share", share.getString("action"));
            assertEquals("share_button_click", share.getString("event_name"));
            assertEquals("b1", share.getString("source_id"));
            assertEquals("true", share.getString("success"));

            assertEquals("hotspot_acc_console_stop", stop.getString("action"));
            // 59999 ms arrives as 59, not 60, so the conversion to seconds truncates rather than
            // rounds, and the value is sent as a string.
            assertEquals("59", stop.getString("period"));
            // The null second argument of reportHotspotStop corresponds to game_id, which is
            // absent rather than null.
            assertFalse(stop.has("game_id"));
        } finally {
            PrefUtils.getPref().remove("log_host").apply();
            server.stop();
        }
    }
}
