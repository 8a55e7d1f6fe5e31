/*
 * Runs shell commands on a network device over SSH using JSch, one operation at a time per
 * instance. Each public entry point checks for a gateway IP and the busy flag, stores an
 * SshConfig, and connects on a background thread. onConnected queues one ShellCommand and calls
 * execute, which opens a shell channel whose reader thread collects output lines. A line equal to
 * the detected prompt advances the queue through processNext, and an empty queue triggers
 * onFinished. The operation's ShellCallback then calls closeChannel, turns the output into a
 * result for the caller and clears busy; these callbacks arrive on the connect or reader thread,
 * not the caller's.
 */
package app.brabelor;

import analytics.FeedbackLogger;

import android.text.TextUtils;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.netease.uurouter.utils.NetworkManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Queue;

public class SshClient {

    /**
     * Reused across operations while still connected. closeChannel disconnects it but keeps the
     * reference, so connect later opens a new one.
     */
    private Session session;
    /**
     * Wraps the shell channel's input; openShell creates it and closeChannel closes it.
     */
    private BufferedReader reader;
    /**
     * Wraps the shell channel's output; commands are written here by sendCommand.
     */
    private DataOutputStream writer;
    /**
     * Open shell channel; execute opens a new one only while this is null.
     */
    private Channel channel;
    private SshConfig config;
    private SessionListener connectionListener;
    /**
     * Commands still to send; processNext polls one per prompt.
     */
    private Queue<ShellCommand> pendingCommands;
    /**
     * Handler of the running operation. closeChannel nulls it so that later stream errors report
     * nothing.
     */
    private ShellCallback callback;
    /**
     * All lines read from the current channel, replaced with a new list each time a shell opens;
     * null before the first shell.
     */
    private List<String> outputLines;
    /**
     * Command last sent; passed to onFailure when the reader thread fails.
     */
    private ShellCommand currentCommand;
    /**
     * Set by each public operation and cleared in every final callback; a second call while it is
     * set fails at once.
     */
    private boolean busy = false;
    private String lastLine;
    /**
     * Text up to and including the first '#' of the latest output line containing one; empty until
     * such a line arrives.
     */
    private String prompt = "";
    /**
     * Matches the text that queryBuildNo greps for.
     */
    public static String BUILD_NO_PREFIX = "buildno=";

    /**
     * Opens the session on its own thread and reports the outcome to connectionListener.
     */
    public class ConnectTask implements Runnable {

        @Override
        public void run() {
            JSch jsch = new JSch();
            session = null;
            try {
                session = jsch.getSession(config.getUser(), config.getHost(), config.getPort());
                // The SshConfig is handed to JSch as its UserInfo, so JSch asks it for the login
                // credentials.
                session.setUserInfo(config);
                // This local Properties shadows the config field, which is why the catch below
                // names SshClient.this.config.
                Properties config = new Properties();
                // Unknown host keys are accepted without a known_hosts lookup, so a device never
                // seen before can be reached.
                config.setProperty("StrictHostKeyChecking", "no");
                session.setConfig(config);
                session.connect();
            } catch (JSchException e) {
                FeedbackLogger.error("HARDWARE", "JschException: " + e.getMessage() + ", Fail to get session " + SshClient.this.config.getUser() + ", " + SshClient.this.config.getHost());
            } catch (Exception e) {
                FeedbackLogger.error("HARDWARE", "Exception:" + e.getMessage());
            }

            // Exceptions are only logged; the outcome is decided by whether the session ended up
            // connected.
            if (connectionListener != null) {
                if (session.isConnected()) {
                    connectionListener.onConnected();
                } else {
                    connectionListener.onDisconnected();
                }
            }

        }
    }

    /**
     * Stores the listener first; a connect thread is started only when no session is currently
     * connected.
     */
    private void connect(SessionListener connectionListener) {
        this.connectionListener = connectionListener;
        if (session != null && session.isConnected()) {
            return;
        }
        new Thread(new ConnectTask()).start();
    }

    // 关闭Channel、读写流和Session
    private void closeChannel() {
        // Does nothing when no session was ever created.
        if (session != null) {
            try {
                if (channel != null) {
                    channel.disconnect();
                    channel = null;
                }
                // The callback is cleared before the streams close, so when the reader thread's
                // stream ends or throws it finds no callback and reports no second outcome.
                callback = null;
                prompt = "";
                // Dropping the queue makes any later processNext do nothing.
                pendingCommands = null;
                if (writer != null) {
                    writer.flush();
                    writer.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The session is disconnected even when closing a stream throws; the next operation
            // reconnects through connect.
            session.disconnect();
        }
    }

    /**
     * Needs a connected session, otherwise c gets a 500 failure at once. The channel is opened on
     * first use and reused while set. processNext sends only the first command here; later ones
     * are sent from the reader thread.
     */
    private void execute(Queue<ShellCommand> cmds, ShellCallback c) {
        if (session != null && session.isConnected()) {
            pendingCommands = cmds;
            callback = c;
        } else {
            c.onFailure(this, 500, null, "Not Connected", null);
            return;
        }
        if (channel == null) {
            // Open shell and run commands
            try {
                openShell(getSession());
            } catch (Exception e) {
                FeedbackLogger.error("HARDWARE", "Shell open exception " + e.getMessage());
                if (callback != null) {
                    // A shell that fails to open is reported as 500 with no command; busy is
                    // cleared only inside that callback.
                    callback.onFailure(this, 500, null, "Shell open exception " + e.getMessage(), outputLines);
                }
                return;
            }
        }

        synchronized (this) {
            processNext();
        }
    }

    private Session getSession() {
        return session;
    }

    /**
     * Opens an interactive shell channel and starts a reader thread that runs until the channel's
     * input ends or fails.
     */
    private void openShell(Session session) throws JSchException, IOException {
        if (session == null) {
            throw new NullPointerException("Session cannot be null!");
        }
        if (!session.isConnected()) {
            throw new IllegalStateException("Session must be connected.");
        }

        channel = session.openChannel("shell");
        channel.connect();

        reader = new BufferedReader(new InputStreamReader(channel.getInputStream()));
        writer = new DataOutputStream(channel.getOutputStream());
        // Reader thread: logs and stores every line, tracks the prompt, and advances the command
        // queue.
        new Thread(() -> {
            try {
                // Reset the list of output strings
                outputLines = new ArrayList<>();

                // Read the output one line at a time
                String outputLine;
                while ((outputLine = reader.readLine()) != null) {
                    FeedbackLogger.info("HARDWARE", "-----------------" + outputLine);
                    outputLines.add(outputLine);
                    // Any line containing '#' resets the prompt, not only prompt lines; a line
                    // box:~# ls gives the prompt box:~#.
                    if (outputLine.contains("#")) {
                        String[] tmp = outputLine.split("#");
                        prompt = tmp[0] + "#";
                    }
                    // A bare prompt line means the previous command finished; run the next one
                    if (!TextUtils.isEmpty(prompt) && outputLine.trim().equals(prompt.trim())) {
                        processNext();
                    }

                    lastLine = outputLine;
                }
            } catch (Exception e) {
                // A read failure reports 500 with the command in flight and the lines gathered so
                // far.
                FeedbackLogger.error("HARDWARE", " Exception " + e.getMessage() + "." + e.getCause() + "," + e.getClass().toString());
                if (callback != null) {
                    callback.onFailure(this, 500, currentCommand, " Exception " + e.getMessage() + "." + e.getCause() + "," + e.getClass().toString(), outputLines);
                }
            }
        }).start();
    }

    private void setConfig(SshConfig config) {
        this.config = config;
    }

    /**
     * Synchronized because it runs both on the connect thread, through execute, and on the reader
     * thread. Each call sends the next command, or reports onFinished once the queue is drained.
     */
    private synchronized void processNext() {
        if (pendingCommands != null) {
            currentCommand = pendingCommands.poll();
            if (currentCommand != null) {
                sendCommand(currentCommand);
            } else {
                // All commands completed
                if (callback != null) {
                    callback.onFinished(this, outputLines);
                }
            }
        }
    }

    /**
     * Wraps a value in single quotes for the remote shell, turning each embedded quote into '\''
     * so the quoted text is closed, an escaped quote added and quoting reopened; it's becomes
     * 'it'\''s'. A null value becomes the quoted text null through String.valueOf.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    /**
     * Sends the command as one line ending in CR LF. Without a writer it does nothing, and write
     * errors are only printed, so no callback follows them.
     */
    private void sendCommand(ShellCommand command) {
        if (writer != null) {
            try {
                writer.writeBytes(command.text + "\r\n");
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the cached repair script to the device and runs it with vendor, model and intro,
     * reporting status 0 as onSuccess and any other status as onError. A missing gateway gives
     * 100, a busy client 500, and a failed connection 200.
     */
    public void runRepairScript(String sshIp, String username, String password, int port, String id, String manufacturer, String intro, final ResultCallback callback) {
        final String gateway = NetworkManager.getGatewayIp();
        if (TextUtils.isEmpty(gateway)) {
            FeedbackLogger.error("HARDWARE", "获取不到网关IP");
            callback.onError(100);
            return;
        }
        if (busy) {
            callback.onError(500);
            return;
        }
        busy = true;

        // An empty manufacturer falls back to asus; the name is lowercased and trimmed before
        // being quoted.
        final String vendor = TextUtils.isEmpty(manufacturer) ? "asus" : manufacturer;
        final String model = id;
        final String vendorName = vendor.toLowerCase().trim();

        setConfig(new SshConfig(sshIp, gateway, username, password, port));
        connect(new SessionListener() {
            @Override
            public void onConnected() {
                // The script text travels inside one quoted echo, is saved under /tmp, run with
                // /bin/sh, and its exit status is printed as status:N for parseStatus.
                String command = "rm /tmp/uuplugin_repair.sh; echo " + shellQuote(BrabeLorManager.getInstance().getCachedContent()) + " > /tmp/uuplugin_repair.sh; /bin/sh /tmp/uuplugin_repair.sh " + shellQuote(vendorName) + " " + shellQuote(model) + " " + shellQuote(intro) + " ; echo status:$?";

                final Queue<ShellCommand> commandQueue = new LinkedList<>();
                ShellCommand shellCommand = new ShellCommand(command, "states:0", null);
                commandQueue.offer(shellCommand);

                execute(commandQueue, new ShellCallback() {

                    // Scans outputLines from the end down to index 1 for status: and parses the
                    // text after the last colon, so status:3 gives 3. Scanning backwards reaches
                    // the printed result before the echoed command line, whose status:$? would not
                    // parse. A line that fails to parse is logged and the scan continues, and no
                    // match gives 500.
                    private int parseStatus(SshClient sshClient, List<String> output) {
                        if (outputLines != null && outputLines.size() > 0) {// 如果返回了结果，遍历寻找包含辨识符“status:”
                            for (int i = outputLines.size() - 1; i > 0; i --) {
                                String line = "";
                                if (outputLines.get(i).contains("status:")) { // find target line.
                                    try {
                                        String[] tmp = outputLines.get(i).split(":");
                                        line = tmp[tmp.length - 1];
                                        return Integer.parseInt(line.trim());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        FeedbackLogger.warn("HARDWARE", "SSH执行结果解析异常，line:" + line + ", exception: " + e.getMessage());
                                    }
                                }
                            }
                        }

                        return 500;
                    }

                    @Override
                    public void onFailure(SshClient client, int errCode, ShellCommand failedCommand, String errMsg, List<String> output) {
                        closeChannel();

                        // With a command in flight, the lines read so far may still hold a status,
                        // so they are parsed as in a normal finish. Without one, the failure came
                        // before anything was sent and reports 500.
                        if (failedCommand != null) {
                            int status = parseStatus(client, output);
                            if (status == 0) {
                                callback.onSuccess();
                            } else {
                                callback.onError(status);
                            }
                        } else {
                            callback.onError(500);// SSH执行失败
                        }

                        // busy is cleared last, after the caller has been notified.
                        busy = false;
                    }

                    @Override
                    public void onFinished(SshClient sshClient, List<String> output) {
                        closeChannel();

                        int status = parseStatus(sshClient, output);
                        if (status == 0) {
                            callback.onSuccess();
                        } else {
                            callback.onError(status);
                        }

                        busy = false;
                    }
                });
            }

            @Override
            public void onDisconnected() {
                callback.onError(200); // SSH连接失败
                busy = false;
            }
        });
    }

    // SSH解析buildno命令
    public void queryBuildNo(final String sshIp, String username, final ShellCallback callback) {
        // Connects on port 22 with the four-argument SshConfig, runs one nvram query and passes
        // the raw output lines to the caller. Failures during execution are reported as 500 with
        // the original message.
        final String gateway = NetworkManager.getGatewayIp();
        if (TextUtils.isEmpty(gateway)) {
            FeedbackLogger.error("HARDWARE", "获取不到网关IP");
            callback.onFailure(this, 100, null, "gateway is empty", outputLines);
            return;
        }
        if (busy) {
            callback.onFailure(this, 500, null, "ssh is running", outputLines);
            return;
        }
        busy = true;

        setConfig(new SshConfig(sshIp, gateway, username, 22));
        connect(new SessionListener() {
            @Override
            public void onConnected() {
                // Lists only nvram entries containing buildno=; the output is not parsed here.
                String command = "nvram show | grep buildno=";

                final Queue<ShellCommand> commandQueue = new LinkedList<>();
                ShellCommand shellCommand = new ShellCommand(command, null, null);
                commandQueue.offer(shellCommand);
                execute(commandQueue, new ShellCallback() {

                    @Override
                    public void onFailure(SshClient client, int errCode, ShellCommand failedCommand, String errMsg, List<String> output) {
                        closeChannel();
                        callback.onFailure(client, 500, failedCommand, errMsg, output);
                        busy = false;
                    }

                    @Override
                    public void onFinished(SshClient sshClient, List<String> output) {
                        closeChannel();
                        callback.onFinished(sshClient, output);
                        busy = false;
                    }
                });
            }

            @Override
            public void onDisconnected() {
                callback.onFailure(SshClient.this, 200, null, "SSH disconnected", outputLines);
                busy = false;
            }
        });
    }

    /**
     * Downloads an install script on the device from url and runs it with vendor and os. Status 0
     * is reported as onFinished and anything else as onFailure with a code from
     * parseInstallResult. A null vendor falls back to asus and a null os to empty text.
     */
    public void installScript(final String ip, String username, int port, final String url, String vendor, String os, final ShellCallback callback) {
        final String gateway = NetworkManager.getGatewayIp();
        if (TextUtils.isEmpty(gateway)) {
            FeedbackLogger.error("HARDWARE", "获取不到网关IP");
            callback.onFailure(this, 100, null, "gateway is empty", outputLines);
            return;
        }
        if (busy) {
            callback.onFailure(this, 500, null, "ssh is running", outputLines);
            return;
        }

        busy = true;
        final String m = os == null ? "" : os;
        final String v = vendor == null ? "asus" : vendor;
        final String vendorName = v.toLowerCase().trim();
        final String model = m.toLowerCase().trim();

        FeedbackLogger.info("HARDWARE", "执行plugin安装脚本:" + ip + ":" + ip + " url:" + url + " vendor:" + vendorName + " os:" + model);

        setConfig(new SshConfig(ip, gateway, username, port));
        connect(new SessionListener() {
            @Override
            public void onConnected() {
                // Download attempts run in order: curl and wget skipping certificate checks, then
                // both with checks, and the first success stops the chain. The script prints 300
                // when nothing was downloaded. Otherwise it runs install.sh, prints its logs on a
                // nonzero exit, removes the files and prints the exit status as its final output.
                String command = "" +
                        "rm /tmp/install.sh;\n" +
                        "cd /tmp;\n" +
                        "url=" + shellQuote(url) + ";\n" +
                        "curl -k \"$url\" --output install.sh || wget --no-check-certificate \"$url\" --output-document install.sh || curl \"$url\" --output install.sh || wget \"$url\" --output-document install.sh;\n" +
                        "if [ \"$?\" != \"0\" ];\n" +
                        "then\n" +
                        "    echo \"300\";\n" +
                        "else\n" +
                        "    if [ -f \"install.sh\" ];\n" +
                        "    then\n" +
                        "        /bin/sh install.sh " + shellQuote(vendorName) + " " + shellQuote(model) + ";\n" +
                        "        install_return=\"$?\";\n" +
                        "\n" +
                        "        if [ \"${install_return}\" != \"0\" ];\n" +
                        "        then\n" +
                        "            cat install.log;\n" +
                        "            cat monitor.log;\n" +
                        "        fi;\n" +
                        "        rm install.log;\n" +
                        "        rm monitor.log;\n" +
                        "        rm install.sh;\n" +
                        "        echo ${install_return};\n" +
                        "    else\n" +
                        "        echo \"300\";\n" +
                        "    fi;\n" +
                        "fi";

                FeedbackLogger.info("HARDWARE", "执行plugin安装脚本:" + command);

                final Queue<ShellCommand> commandQueue = new LinkedList<>();
                ShellCommand shellCommand = new ShellCommand(command, "0", null);
                commandQueue.offer(shellCommand);

                execute(commandQueue, new ShellCallback() {
                    // onFinished fires right after the bare prompt line is stored, so the status
                    // is expected on the second-to-last line; if that line fails to parse, the
                    // last line is tried. 0 means success, 300 stays 300, and any other n becomes
                    // n + 400, so exit status 2 gives 402. An empty or unparsable line leaves
                    // result at 0, which maps to 400, and fewer than two lines give 500.
                    private int parseInstallResult(SshClient client, List<String> output) {
                        if (output != null && output.size() > 1) {
                            String tmpLine = output.get(output.size() - 2);
                            boolean isException = false;
                            int result = 0;
                            try {
                                if (!TextUtils.isEmpty(tmpLine)) {
                                    result = Integer.parseInt(tmpLine);
                                    if (result == 0) {
                                        return 0;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                FeedbackLogger.warn("HARDWARE", "SSH执行结果解析异常，resultStr(-2):" + tmpLine + ", exception: " + e.getMessage());
                                isException = true;
                            }

                            if (isException) {
                                String line = output.get(output.size() - 1);
                                try {
                                    if (!TextUtils.isEmpty(line)) {
                                        result = Integer.parseInt(line);
                                        if (result == 0) {
                                            return 0;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    FeedbackLogger.warn("HARDWARE", "SSH执行结果解析异常，resultStr(-1):" + line + ", exception: " + e.getMessage());
                                }
                            }

                            return result == 300 ? 300 : result + 400;
                        }

                        return 500;
                    }

                    @Override
                    public void onFailure(SshClient client, int errCode, ShellCommand failedCommand, String errMsg, List<String> output) {
                        FeedbackLogger.error("HARDWARE", "SSH执行失败，code:" + errCode + ", msg:" + errMsg);

                        closeChannel();

                        // A failure with a command in flight still parses the collected output, so
                        // a script that printed 0 before the read failed counts as success.
                        if (failedCommand != null) {
                            FeedbackLogger.error("HARDWARE", "SSH执行失败，command:" + failedCommand.text);
                            int resultCode = parseInstallResult(client, output);
                            if (resultCode == 0) {
                                callback.onFinished(client, output);
                            } else {
                                callback.onFailure(client, resultCode, null, "ERROR", output);
                            }
                        } else {
                            callback.onFailure(client, 500, failedCommand, errMsg, output);
                        }

                        busy = false;
                    }

                    @Override
                    public void onFinished(SshClient sshClient, List<String> output) {
                        closeChannel();

                        int code = parseInstallResult(sshClient, output);

                        if (code == 0) {
                            callback.onFinished(sshClient, output);
                        } else {
                            callback.onFailure(sshClient, code, null, "ERROR", output);
                        }

                        busy = false;
                    }
                });
            }

            @Override
            public void onDisconnected() {
                callback.onFailure(SshClient.this, 200, null, "SSH disconnected", outputLines);
                busy = false;
            }
        });
    }

    /**
     * Only checks that an SSH login succeeds. On connect it closes everything at once and reports
     * onFinished with whatever outputLines holds from earlier work, possibly null.
     */
    public void testConnection(final String ip, String username, int port, final ShellCallback callback) {
        final String gateway = NetworkManager.getGatewayIp();
        if (TextUtils.isEmpty(gateway)) {
            FeedbackLogger.error("HARDWARE", "获取不到网关IP");
            callback.onFailure(this, 100, null, "gateway is empty", outputLines);
            return;
        }
        if (busy) {
            callback.onFailure(this, 500, null, "ssh is running", outputLines);
            return;
        }

        busy = true;

        setConfig(new SshConfig(ip, gateway, username, port));
        connect(new SessionListener() {

            @Override
            public void onConnected() {
                // Disconnects the session just opened; no command is run.
                closeChannel();
                callback.onFinished(SshClient.this, outputLines);
                busy = false;
            }

            @Override
            public void onDisconnected() {
                callback.onFailure(SshClient.this, 200, null, "SSH disconnected", outputLines);
                busy = false;
            }
        });
    }
}
