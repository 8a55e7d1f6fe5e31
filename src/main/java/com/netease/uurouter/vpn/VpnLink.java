/*
 * Keeps a server connection alive by running MainLinks one at a time over a single shared
 * MainLinkInfo. connect starts the first one. The caller's listener is wrapped in
 * ReconnectListener, so each disconnect a MainLink reports is counted and, while still connected,
 * replaces that link with a fresh one. Because the info object is shared, the session id from one
 * login carries into the next login request. disconnect stops the cycle and asks the current link
 * to log out.
 */
package com.netease.uurouter.vpn;

import com.netease.uurouter.model.Acc;

import analytics.FeedbackLogger;
import kotlin.jvm.internal.Intrinsics;

public final class VpnLink {
    /**
     * Replaced on each restart. The constructor sets it, so it is never null afterwards.
     */
    private MainLink link;
    private final MainLinkInfo linkInfo;
    private final LinkListener listener;
    /**
     * True between connect and disconnect. restartLink does nothing while it is false, so
     * disconnect ends the reconnect cycle.
     */
    private boolean connected;
    /**
     * Counts disconnect reports. It is reset only by disconnect, never by connect.
     */
    private int reconnectCount;

    public VpnLink(Acc acc, String gid, boolean encrypt, int p2p, String account, String gaccCode, LinkListener listener) {
        Intrinsics.checkNotNullParameter(acc, "acc");
        Intrinsics.checkNotNullParameter(gid, "gid");
        Intrinsics.checkNotNullParameter(account, "account");
        Intrinsics.checkNotNullParameter(gaccCode, "gaccCode");
        Intrinsics.checkNotNullParameter(listener, "listener");

        // A session id of -1 marks that no login has succeeded yet.
        this.linkInfo = new MainLinkInfo(-1L, acc, gid, encrypt, p2p, account, gaccCode);
        // Every MainLink receives the wrapper rather than the caller's listener, so its
        // disconnects drive the restarts.
        this.listener = new ReconnectListener(listener, this);
        this.link = new MainLink(this, this.linkInfo, this.listener);
    }

    /**
     * stop only clears the old link's flag, so the old thread winds down on its own while the new
     * link starts on the same info.
     */
    private final void restartLink() {
        if (this.connected) {
            MainLink mainLink = this.link;
            if (mainLink != null) {
                mainLink.stop();
            }
            this.link = new MainLink(this, this.linkInfo, this.listener);
            MainLink mainLink2 = this.link;
            if (mainLink2 != null) {
                mainLink2.start();
            }
        }
    }

    /**
     * connected is cleared first, so a disconnect that the old thread reports afterwards does not
     * start a new link. stop followed by triggerLogout wakes the keep-alive sleep so the username
     * packet goes out.
     */
    public final void disconnect() {
        this.connected = false;
        MainLink mainLink = this.link;
        if (mainLink != null) {
            mainLink.stop();
        }
        MainLink mainLink2 = this.link;
        if (mainLink2 != null) {
            mainLink2.triggerLogout();
        }
        this.reconnectCount = 0;
    }

    public final String getIp() {
        String ip = this.linkInfo.getAcc().ip;
        Intrinsics.checkNotNullExpressionValue(ip, "ip");
        return ip;
    }

    public final int getReconnectCount() { return this.reconnectCount; }

    /**
     * Does nothing while already connected, so repeated calls never start a second thread.
     */
    public final void connect() {
        if (!this.connected) {
            this.connected = true;
            MainLink mainLink = this.link;
            if (mainLink != null) {
                mainLink.start();
            }
        }
    }

    /**
     * Passes events and codes straight through. On a disconnect it also counts the attempt and
     * restarts the link.
     */
    public static final class ReconnectListener implements LinkListener {
        final LinkListener delegate;
        final VpnLink owner;
        ReconnectListener(LinkListener delegate, VpnLink owner) {
            this.delegate = delegate;
            this.owner = owner;
        }
        @Override
        public void onEvent(long sessionId, boolean encrypt, char code, String desc) {
            delegate.onEvent(sessionId, encrypt, code, desc);
        }
        @Override
        public void onDisconnect(VpnLink link, String message) {
            Intrinsics.checkNotNullParameter(link, "link");
            Intrinsics.checkNotNullParameter(message, "message");
            // Incremented before logging, so the first report logs "reconnect times:1".
            owner.reconnectCount += 1;
            FeedbackLogger.Companion.warn("BOOST", "MainLink reconnect times:" + owner.getReconnectCount() +
                    ", session id: " + owner.linkInfo.getSessionId() + " message:" + message);
            // No session yet while still connected: report error code 7 instead of a plain disconnect
            if (owner.linkInfo.getSessionId() == -1 && owner.connected) {
                delegate.onCode(owner, 7);
            } else {
                delegate.onDisconnect(link, message);
            }
            // Runs after the report has gone out, and does nothing if disconnect has already
            // cleared connected.
            owner.restartLink();
        }
        @Override
        public void onCode(VpnLink link, int code) {
            Intrinsics.checkNotNullParameter(link, "link");
            delegate.onCode(link, code);
        }
    }
}
