/*
 * Runs one login and keep-alive session for a VpnLink over a TCP socket on its own worker thread.
 * start launches the thread, which connects, sends a login packet, arms a five-second login
 * watchdog on the main thread and reads one response packet. On success it sends a heartbeat every
 * read-timeout period until stop clears the running flag, then sends a username packet before the
 * socket is closed. The running flag, the socket and the shared MainLinkInfo are read from the
 * worker thread, the main thread and callers. Failures reach the LinkListener either as
 * onDisconnect or as onCode, depending on the exception type.
 */
package com.netease.uurouter.vpn;

import com.google.gson.JsonSyntaxException;
import com.netease.uurouter.utils.AESHelper;
import com.netease.uurouter.utils.DebugUtils;
import com.netease.uurouter.utils.MainThreadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import analytics.FeedbackLogger;
import app.base.AcceleratorState;
import app.network.JsonHelper;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.codec.StringUtils2;

final class MainLink {
    public static final MainLinkCompanion Companion = new MainLinkCompanion(null);

    private final VpnLink link;
    private final LinkListener listener;
    private final MainLinkInfo linkInfo;

    /**
     * Created by connectSocket on the worker thread and closed in that thread's finally block. It
     * is null until the thread first connects.
     */
    private Socket socket;
    /**
     * start sets this to true and stop sets it to false. The read, the keep-alive loop and the
     * watchdog all check it, so stop takes effect at the next check rather than at once.
     */
    private boolean running;
    /**
     * Worker thread from the latest start, kept so that triggerLogout can interrupt it.
     */
    private Thread thread;

    public MainLink(VpnLink link, MainLinkInfo info, LinkListener l) {
        Intrinsics.checkNotNullParameter(link, "link");
        Intrinsics.checkNotNullParameter(info, "mainLinkInfo");
        Intrinsics.checkNotNullParameter(l, "listener");
        this.link = link;
        this.linkInfo = info;
        this.listener = l;
    }

    public final VpnLink getLink() { return this.link; }
    public final LinkListener getListener() { return this.listener; }
    public final MainLinkInfo getLinkInfo() { return this.linkInfo; }

    /**
     * Accepts only command 2. It decrypts the body, parses it as a login response, and either
     * records the session and returns true, or maps the server's error code and throws
     * LoginException. It returns false only when the link was stopped before the response was
     * handled.
     */
    private final boolean checkLoginResponse(byte[] type, byte[] command, byte[] body)
            throws LinkException, LoginException {
        int cmdInt = ByteUtils.readInt(command);
        if (cmdInt != 2) {
            FeedbackLogger.Companion.error("BOOST", "MainLink checkLoginStatus unknown command: " + cmdInt);
            throw new LinkException("unknown command: " + cmdInt);
        }
        if (this.running) {
            String raw = AESHelper.decrypt(body, this.linkInfo.getAcc().ip + ":" + this.linkInfo.getAcc().port);
            LoginResponseModel resp = new JsonHelper().fromJson(
                    raw, LoginResponseModel.class);
            // gson's JsonSyntaxException is none of the types the worker's catch block maps, so a
            // failed parse is only logged and reaches no listener callback.
            if (resp == null) throw new JsonSyntaxException("LoginResponseModel json to object failed");

            if (resp.getResult() == 0) {
                this.linkInfo.setSessionId(resp.getSessionId());
                // Encryption is switched off when the response names no method. Nothing here
                // switches it back on, so later login packets on this info omit tcpEncrypt.
                if (resp.getEncryptMethod() == null) {
                    this.linkInfo.setEncrypt(false);
                }
                // The stored session id is passed on, so the listener sees the same value that the
                // next login request will carry.
                this.listener.onEvent(this.linkInfo.getSessionId(), this.linkInfo.isEncrypt(),
                        resp.getEncryptKey(), resp.getEncryptMethod());
                return true;
            }

            int errorCode;
            // Maps server codes to client codes. For example, 40001 becomes 5, and an unlisted
            // code such as 7 is logged along with the decrypted text and becomes 1.
            switch (resp.getErrorCode()) {
                case 4: errorCode = 2; break;
                case 5: errorCode = 9; break;
                case 400: errorCode = 3; break;
                case 40000: errorCode = 4; break;
                case 40001: errorCode = 5; break;
                case 40002: errorCode = 6; break;
                default:
                    FeedbackLogger.Companion.error("BOOST", "MainLink login unknown error("
                            + resp.getErrorCode() + "): " + raw);
                    errorCode = 1;
                    break;
            }
            // The worker's catch block forwards this code unchanged through onCode.
            throw new LoginException(errorCode);
        }
        return false;
    }

    /**
     * Reads exactly one packet. A null packet means the link stopped before data arrived, so it
     * returns false and the worker skips the keep-alive loop and goes straight to the username
     * packet.
     */
    private final boolean checkLoginSuccess(InputStream input) throws LinkException, LoginException, IOException {
        DebugUtils.i("MainLink checkLoginSuccess");
        byte[] type = new byte[1];
        byte[] command = new byte[4];
        byte[] body = this.readPacket(input, type, command);
        if (body == null) return false;

        if (this.checkLoginResponse(type, command, body)) {
            DebugUtils.i("MainLink login complete");
            return true;
        }
        return false;
    }

    /**
     * Sends nothing itself. It posts a one-shot check that runs on the main thread 5000 ms later:
     * if the link is still running and the session id is still -1, it reports a login-timeout
     * disconnect, which in VpnLink leads to a restart.
     */
    private final void scheduleHeartbeat() {
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (!MainLink.this.running) {
                    DebugUtils.w("heart beat canceled, mRunning = false");
                    return;
                }
                if (MainLink.this.getLinkInfo().getSessionId() == -1L) {
                    MainLink.this.getListener().onDisconnect(MainLink.this.getLink(), "MainLink read login response timeout");
                }
            }
        }, (long) 5000);
    }

    /**
     * Only logs warnings. It never throws and never changes state, so readPacket still needs its
     * own closed and shutdown checks.
     */
    private final void checkSocket() {
        if (!this.running) DebugUtils.w("MainLink socket running false");
        if (this.socket == null) {
            FeedbackLogger.Companion.warn("BOOST", "MainLink socket == null");
        } else {
            Intrinsics.checkNotNull(this.socket);
            if (this.socket.isClosed()) FeedbackLogger.Companion.warn("BOOST", "MainLink socket is closed");
            Intrinsics.checkNotNull(this.socket);
            if (this.socket.isInputShutdown())
                FeedbackLogger.Companion.warn("BOOST", "MainLink socket is isInputShutdown()");
        }
    }

    /**
     * Sleeps for the read timeout between heartbeats. An interrupt from triggerLogout cuts the
     * sleep short, and the running check that follows ends the loop if stop was called. A failed
     * write throws IOException, which the worker turns into a delayed onDisconnect.
     */
    private final void keepAliveLoop() throws IOException {
        while (this.running) {
            try { Thread.sleep(AcceleratorState.readTimeoutMs); } catch (InterruptedException ignored) {}
            if (!this.running) break;
            if (!this.writePacket(this.buildHeartbeatPacket())) {
                FeedbackLogger.Companion.error("BOOST", "MainLink keep alive send failed");
                throw new IOException("MainLink keep alive send failed");
            }
            FeedbackLogger.Companion.info("BOOST", "MainLink sends heartbeat packet successfully");
        }
        DebugUtils.w("heart beat canceled, running = false");
    }

    /**
     * Heartbeat packet with command 4. The body is JSON holding the current epoch milliseconds as
     * a quoted string.
     */
    private final byte[] buildHeartbeatPacket() {
        String content = "{ \"timestamp\":\"" + System.currentTimeMillis() + "\"}";
        String ip = this.linkInfo.getAcc().ip;
        Intrinsics.checkNotNullExpressionValue(ip, "ip");
        int port = this.linkInfo.getAcc().port;
        return new VpnPacket(ip, port, 4, content).encode();
    }

    /**
     * Login packet with command 1. It includes the session id only once a previous login has set
     * one (not -1), so a restarted link logs in with the earlier session. It includes gid only
     * when non-empty and sets tcpEncrypt to 1 only while encryption is on. gaccCode is sent as the
     * password.
     */
    private final byte[] buildLoginPacket() {
        LoginRequestModel model = new LoginRequestModel();
        model.setUsername(this.linkInfo.getAccount());
        model.setPassword(this.linkInfo.getGaccCode());
        if (this.linkInfo.getSessionId() != -1L)
            model.setSessionId(this.linkInfo.getSessionId());
        if (StringUtils2.isNotEmpty(this.linkInfo.getGid())) {
            model.setGid(this.linkInfo.getGid());
        }
        if (this.linkInfo.isEncrypt()) model.setTcpEncrypt(1);
        model.setP2PGame(this.linkInfo.getP2PFlag());

        String json = new JsonHelper().toJson(model);
        String ip = this.linkInfo.getAcc().ip;
        Intrinsics.checkNotNullExpressionValue(ip, "ip");
        int port = this.linkInfo.getAcc().port;
        Intrinsics.checkNotNull(json);
        return new VpnPacket(ip, port, 1, json).encode();
    }

    private final void sendLogin() throws IOException {
        DebugUtils.i("MainLink loginRequest");
        if (!this.writePacket(this.buildLoginPacket())) {
            FeedbackLogger.Companion.error("BOOST", "MainLink write login failed");
            throw new IOException("write login failed");
        }
        DebugUtils.i("MainLink loginRequest finish");
    }

    /**
     * Packet with command 3 that carries the account name. The worker sends it after the session
     * loop ends and logs that step as the logout command.
     */
    private final byte[] buildUsernamePacket() {
        String content = "{ \"username\":\"" + this.linkInfo.getAccount() + "\"}";
        String ip = this.linkInfo.getAcc().ip;
        Intrinsics.checkNotNullExpressionValue(ip, "ip");
        int port = this.linkInfo.getAcc().port;
        return new VpnPacket(ip, port, 3, content).encode();
    }

    /**
     * Reads one frame in this order: a version byte, a 4-byte command into commandBuf, a 4-byte
     * big-endian length, then a body of that length. It returns null when the link has stopped.
     * While still running, a closed or shut-down socket or a type read of -1 throws
     * IOException("timeout"), and a version other than 1 throws LinkException.
     */
    private final byte[] readPacket(InputStream input, byte[] type, byte[] commandBuf)
            throws LinkException, IOException {
        this.checkSocket();
        // readType returns -1 both at end of stream and on a read timeout, so while running either
        // case ends the session as an IOException and then a disconnect.
        if (this.socket.isClosed() || this.socket.isInputShutdown()
                || !this.running || this.readType(input, type) == -1) {
            if (this.running) {
                FeedbackLogger.Companion.error("BOOST", "MainLink read timeout");
                throw new IOException("timeout");
            }
            return null;
        }
        if (type[0] != 1) {
            FeedbackLogger.Companion.error("BOOST", "MainLink receive unknown version: " + type[0]);
            throw new LinkException("read version failed.");
        }
        if (input.read(commandBuf) != commandBuf.length) {
            FeedbackLogger.Companion.error("BOOST", "MainLink receive unknown command: " + commandBuf);
            throw new LinkException("read command failed.");
        }
        byte[] lengthBuf = new byte[4];
        if (input.read(lengthBuf) != 4) {
            FeedbackLogger.Companion.error("BOOST", "MainLink read length failed");
            throw new LinkException("read length failed.");
        }
        // For example, length bytes 00 00 01 00 give a 256-byte body. A length with the top bit
        // set is negative, so it fails in the NegativeArraySizeException branch and becomes
        // LinkException, which reaches the listener as code 8.
        int length = ByteUtils.readInt(lengthBuf);

        try {
            byte[] body = new byte[length];
            if (input.read(body) != body.length) {
                FeedbackLogger.Companion.error("BOOST", "MainLink read body failed");
                throw new LinkException("read body failed.");
            }
            return body;
        } catch (OutOfMemoryError e) {
            FeedbackLogger.Companion.error("BOOST", "MainLink OutOfMemoryError");
            ((Throwable) e).printStackTrace();
            throw new LinkException("OutOfMemoryError.");
        } catch (NegativeArraySizeException e) {
            FeedbackLogger.Companion.error("BOOST", "MainLink NegativeArraySizeException");
            ((Throwable) e).printStackTrace();
            throw new LinkException("NegativeArraySizeException.");
        }
    }

    // A read that times out ends like a closed stream, so a stopped link's thread ends quietly.
    private int readType(InputStream input, byte[] type) throws IOException {
        try {
            return input.read(type);
        } catch (SocketTimeoutException e) {
            return -1;
        }
    }

    /**
     * Never throws. Any IOException or NullPointerException becomes false, and each caller decides
     * what that means: sendLogin and keepAliveLoop throw, while the final username write ignores
     * the result.
     */
    private final boolean writePacket(byte[] packet) {
        if (this.socket == null) return false;
        try {
            if (this.socket.isClosed() || this.socket.isOutputShutdown()) return false;
            OutputStream output = this.socket.getOutputStream();
            output.write(packet);
            output.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Binds to an ephemeral local address and passes the socket to ProxyManager.protect before
     * connecting. The connect attempt has a 2000 ms limit. The read timeout set afterwards is what
     * makes a silent server show up as -1 in readType.
     */
    private final void connectSocket() throws IOException {
        DebugUtils.i("MainLink socketConnect");
        this.socket = new Socket();
        this.socket.bind(null);
        ProxyManager.INSTANCE.protect(this.socket);
        this.socket.connect(new InetSocketAddress(this.linkInfo.getAcc().ip, this.linkInfo.getAcc().port), 2000);
        this.socket.setSoTimeout(AcceleratorState.readTimeoutMs);
        DebugUtils.i("MainLink socketConnect finish");
    }

    /**
     * Only clears the flag. It neither closes the socket nor interrupts the thread, so a blocked
     * read ends at the latest when the read timeout expires.
     */
    public final void stop() { this.running = false; }

    /**
     * Interrupts the worker, which wakes keepAliveLoop from its sleep. Combined with stop, this
     * lets the worker leave the loop and send the username packet without waiting out a full
     * heartbeat period.
     */
    public final void triggerLogout() {
        DebugUtils.i("MainLink triggers logout");
        if (this.thread != null) {
            Thread t = this.thread;
            Intrinsics.checkNotNull(t);
            t.interrupt();
        }
    }

    /**
     * Every start creates a new thread. The run body returns at once if stop was called before the
     * thread got going.
     */
    public final void start() {
        DebugUtils.i("MainLink-Thread start()");
        this.running = true;
        Thread t = new Thread("MainLink") {
            @Override
            public void run() {
                if (!MainLink.this.running) return;
                try {
                    try {
                        MainLink.this.connectSocket();
                        MainLink.this.sendLogin();
                        MainLink.this.scheduleHeartbeat();
                        InputStream in = MainLink.this.socket.getInputStream();
                        Intrinsics.checkNotNullExpressionValue(in, "getInputStream(...)");
                        if (MainLink.this.checkLoginSuccess(in)) {
                            MainLink.this.keepAliveLoop();
                        }
                        FeedbackLogger.Companion.info("BOOST", "MainLink send logout cmd");
                        MainLink.this.writePacket(MainLink.this.buildUsernamePacket());
                    } catch (Exception e) {
                        // IOException, NullPointerException, IllegalThreadStateException and
                        // ClassCastException all lead to onDisconnect after a pause. LinkException
                        // becomes code 8 and LoginException passes on its own code. Any other
                        // exception is only logged.
                        if (!(e instanceof IOException) && !(e instanceof NullPointerException)
                                && !(e instanceof IllegalThreadStateException)
                                && !(e instanceof ClassCastException)) {
                            if (e instanceof LinkException) {
                                MainLink.this.getListener().onCode(MainLink.this.getLink(), 8);
                            } else if (e instanceof LoginException) {
                                MainLink.this.getListener().onCode(MainLink.this.getLink(), ((LoginException) e).getErrorCode());
                            } else {
                                FeedbackLogger.Companion.error("BOOST", "MainLink exception: " + e);
                            }
                        } else {
                            // Delays each onDisconnect by one second. Because VpnLink restarts the
                            // link from onDisconnect, this also spaces out reconnect attempts.
                            try { Thread.sleep(1000L); } catch (InterruptedException ignored) {}
                            MainLink.this.getListener().onDisconnect(MainLink.this.getLink(), "MainLink exception: " + e);
                        }
                    }
                } finally {
                    // Runs on every exit path, including after the username packet, so each worker
                    // closes the socket it opened.
                    if (MainLink.this.socket != null && !MainLink.this.socket.isClosed()) {
                        try {
                            MainLink.this.socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        t.start();
        this.thread = t;
    }

    public static final class MainLinkCompanion {
        private MainLinkCompanion() {}
        public MainLinkCompanion(DefaultConstructorMarker marker) { this(); }
    }
}
