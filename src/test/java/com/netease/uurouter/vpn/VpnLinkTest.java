/*
 * Runs VpnLink against a local AccNode over TCP and records every listener callback as a line of
 * text. The list is copy-on-write because callbacks come from the link's own threads. After
 * connect, the test polls until the first event arrives and then reads the login request the node
 * received. After disconnect, it polls for the logout request and drains the main looper, so any
 * callback still queued there would be counted.
 */
package com.netease.uurouter.vpn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.Acc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import accnode.AccNode;

/**
 * The main link's login packet round trip with the acc node stand-in: the sealed request the node
 * reads, and the session and encryption key the link hands on from the node's sealed answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UUApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VpnLinkTest {

    @Test
    public void encryptedLoginHandsOnTheNodesSessionAndKeyAndLogsOutOnDisconnect() throws Exception {
        // Try-with-resources closes the node even if an assertion fails.
        try (AccNode node = new AccNode(7, "x")) {
            Acc acc = new Acc();
            acc.ip = node.ip();
            acc.port = node.tcp.getLocalPort();
            List<String> events = new CopyOnWriteArrayList<>();
            VpnLink link = new VpnLink(acc, "g9", true, 0, "user", "code", new LinkListener() {
                @Override
                public void onDisconnect(VpnLink link, String reason) {
                    events.add("disconnect " + reason);
                }

                @Override
                public void onCode(VpnLink link, int error) {
                    events.add("code " + error);
                }

                @Override
                public void onEvent(long sessionId, boolean encrypt, char key, String method) {
                    events.add(sessionId + " " + encrypt + " " + key + " " + method);
                }
            });

            link.connect();
            // Polls at most 100 times 50 ms, about five seconds, and stops at the first event.
            for (int i = 0; i < 100 && events.isEmpty(); i++) {
                Thread.sleep(50);
            }
            // The node was built with 7 and "x". The single event carries that session and key,
            // encrypt true and method aes.
            assertEquals("[7 true x aes]", events.toString());
            // The first packet the node read is type 1, with the game id, user name and code as
            // JSON.
            assertEquals("1:{\"game_id\":\"g9\",\"username\":\"user\",\"password\":\"code\","
                    + "\"tcp_proxy_encrypt_on\":1,\"is_p2p_game\":0}", node.received.get(0));

            link.disconnect();
            for (int i = 0; i < 100 && node.received.size() < 2; i++) {
                Thread.sleep(50);
            }
            // Under PAUSED looper mode, posted callbacks run only when the main looper is idled,
            // so a late callback would appear before the count is checked.
            shadowOf(Looper.getMainLooper()).idle();
            // Logout is packet type 3 and carries only the user name.
            assertEquals("3:{ \"username\":\"user\"}", node.received.get(1));
            // Still one event: the link's own disconnect is expected to raise no onDisconnect or
            // onCode callback.
            assertEquals(1, events.size());
        }
    }
}
