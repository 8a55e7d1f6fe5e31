/*
 * Checks how QosRequestBuilder turns its setters and LatencyProber probe results into a QosApply
 * request, and what build fills in when nothing is set.
 */
package app.qos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.qos.QosApply;
import com.netease.uurouter.model.qos.QosTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;

import app.latency.LatencyProber;

@RunWith(RobolectricTestRunner.class)
@Config(application = UUApplication.class)
public class QosRequestBuilderTest {

    @Test
    public void buildTurnsProbeResultsIntoWholeNumberTargets() throws Exception {
        LatencyProber.ProbeResult result = new LatencyProber.ProbeResult();
        result.node = new LatencyProber.ProbeTarget(InetAddress.getByName("127.0.0.3"), 1);
        result.lossRate = 0.035f;
        result.avgLatency = 40;
        result.medianLatency = 38;

        // No scene is set on the builder, yet the built request reports "hotspot".
        QosApply apply = new QosRequestBuilder().withGameId("g1").withPrivateIp("192.0.2.7").withLogId("L1")
                .withServers(Collections.emptyList()).withServers(Arrays.asList(result))
                .build(RuntimeEnvironment.getApplication());

        assertEquals("g1 192.0.2.7 L1 hotspot", apply.getGid() + " " + apply.getPrivateIP() + " "
                + apply.getLogId() + " " + apply.getScene());
        assertEquals(1, apply.getServers().size());
        QosTarget target = apply.getServers().get(0);
        // Traced: the node address becomes ip, avgLatency 40 becomes ping, lossRate 0.035 becomes
        // the whole number 3 for loss, and medianLatency 38 becomes deviation.
        assertEquals("127.0.0.3 40 3 38", target.getIp() + " " + target.getPing() + " " + target.getLoss()
                + " " + target.getDeviation());
    }

    @Test
    public void unsetFieldsGetEmptyValuesAndTheBuildTimeAsLogId() {
        long before = System.currentTimeMillis();
        QosApply apply = new QosRequestBuilder().build(RuntimeEnvironment.getApplication());

        assertEquals("", apply.getGid() + apply.getPrivateIP());
        assertTrue(apply.getServers().isEmpty());
        // With no log id set, build uses the current time in milliseconds as a decimal string. It
        // must therefore parse as a long and fall between the two clock readings taken around the
        // build.
        long logId = Long.parseLong(apply.getLogId());
        assertTrue(logId >= before && logId <= System.currentTimeMillis());
    }
}
