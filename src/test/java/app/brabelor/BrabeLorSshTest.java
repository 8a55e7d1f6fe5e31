/*
 * Drives UUClientModule.brabeLor end to end over SSH. setUp points Wi-Fi's gateway at loopback and
 * stores a config whose brabeLor entry maps error code 7 to a message. It also writes the script
 * into the app's private folder, starts an Apache SSHD server on a free loopback port whose shell
 * imitates a router, and builds the React context to get the native module. Each test calls
 * repair, which blocks until the module's callback completes a future. tearDown stops the server
 * and clears the saved config.
 */
package app.brabelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.facebook.react.ReactInstanceManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.BrabeLor;
import com.netease.uurouter.model.Error;
import com.netease.uurouter.model.response.ConfigResponse;
import com.netease.uurouter.reactnative.UUClientModule;
import com.netease.uurouter.utils.PrefUtils;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The fix tool run on a router over SSH, as JS calls it (UUClient.brabeLor), against an SSH server
 * on loopback whose login shell behaves as a router's: it shows a "box# " prompt and echoes each
 * line it reads. The script's exit status decides the result; a refused login gives 200.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UUApplication.class)
public class BrabeLorSshTest {
    private static final String USER = "admin";
    private static final String PASSWORD = "secret";
    /**
     * Exits 7 when its third argument is "broken" and otherwise prints its first two; the test
     * that passes os "broken" expects exactly this 7 back.
     */
    private static final String SCRIPT = "[ \"$3\" = broken ] && exit 7; echo fixed \"$1\" \"$2\"";
    // A carriage return ends a line as a terminal would, so "cmd\r\n" is a command and an empty line.
    // The router's /tmp is the folder the shell starts in, under target/.
    private static final String ROUTER_SHELL = "CR=$(printf '\\r'); "
            + "run() { printf '%s\\n' \"$1\"; if [ -n \"$1\" ]; then eval \"$(printf '%s' \"$1\" | sed 's|/tmp/||g')\" 2>&1; fi; printf 'box# '; }; "
            + "printf 'box# '; while IFS= read -r line; do "
            + "case \"$line\" in *\"$CR\") run \"${line%\"$CR\"}\"; run \"\";; *) run \"$line\";; esac; done";

    private SshServer sshd;
    private UUClientModule client;

    @Before
    public void setUp() throws Exception {
        // The gateway the app reads from Wi-Fi's DHCP info: this machine.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f;
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);

        BrabeLor fixTool = new BrabeLor();
        fixTool.url = "http://127.0.0.1/fix.sh";
        fixTool.md5 = "0";
        Error error = new Error();
        // Code 7 equals the script's exit status, which lets the module report this message for
        // it, as the second test checks.
        error.code = 7;
        error.message = "repair failed";
        fixTool.errors = Collections.singletonList(error);
        ConfigResponse config = new ConfigResponse();
        config.brabeLor = fixTool;
        // The module reads the brabeLor entry from this stored config; tearDown saves null again
        // so the entry does not outlive the test.
        PrefUtils.saveConfig(config);
        File dir = RuntimeEnvironment.getApplication().getDir("fix_tool", Context.MODE_PRIVATE);
        // Stores the script body under the name that ends the configured url, in the app's private
        // folder.
        Files.write(new File(dir, "fix.sh").toPath(), SCRIPT.getBytes(StandardCharsets.UTF_8));

        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port; repair reads the real one back with getPort
        // after start.
        sshd.setPort(0);
        SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider();
        // With no key file set, the provider generates the EC host key instead of loading one.
        keys.setAlgorithm("EC");
        sshd.setKeyPairProvider(keys);
        // Only admin with secret gets in, so the "wrong" password in the second test is refused at
        // login.
        sshd.setPasswordAuthenticator((user, password, session) -> USER.equals(user) && PASSWORD.equals(password));
        // Made absolute so the shell's cd works wherever the process starts; ROUTER_SHELL strips
        // /tmp/ from each command, so paths the module sends under /tmp land in this folder.
        Path routerTmp = Files.createDirectories(Path.of("target", "router-tmp")).toAbsolutePath();
        String shell = "cd '" + routerTmp + "' || exit 1; " + ROUTER_SHELL;
        // Every login runs /bin/sh -c with the whole command, so each session starts in the router
        // folder with a fresh prompt loop.
        sshd.setShellFactory(new ProcessShellFactory(shell, "/bin/sh", "-c", shell));
        sshd.start();

        ReactInstanceManager manager = UUApplication.getInstance().getReactNativeHost().getReactInstanceManager();
        manager.createReactContextInBackground();
        client = manager.getCurrentReactContext().getNativeModule(UUClientModule.class);
    }

    @After
    public void tearDown() throws Exception {
        // Passing true stops at once and closes any sessions still open.
        sshd.stop(true);
        // The fix tool's config has no agreements, which the next tests' start reads.
        PrefUtils.saveConfig(null);
    }

    /** The callback's code and message. */
    private Object[] repair(String password, String os) throws Exception {
        // The callback's argument array completes the future, code first and JSON message second;
        // the 60-second limit turns a hung session into a test failure instead of a hang.
        CompletableFuture<Object[]> result = new CompletableFuture<>();
        client.brabeLor(USER, password, sshd.getPort(), "m1", "127.0.0.1", "vendor", os, result::complete);
        return result.get(60, TimeUnit.SECONDS);
    }

    private static JsonObject message(Object[] reply) {
        // The second callback argument is a JSON string carrying code and message fields.
        return JsonParser.parseString((String) reply[1]).getAsJsonObject();
    }

    @Test
    public void repairScriptRunsOverSshAsTheGivenUser() throws Exception {
        Object[] fixed = repair(PASSWORD, "stock");
        // An outer 0 with an inner code 0 is the success case, where the script exited 0.
        assertEquals(0, fixed[0]);
        assertEquals(0, message(fixed).get("code").getAsInt());
    }

    @Test
    public void scriptStatusAndRefusedLoginBecomeErrorCodes() throws Exception {
        // A script failure below 100 goes to JS as 0 with its code and message.
        Object[] broken = repair(PASSWORD, "broken");
        assertEquals(0, broken[0]);
        // The inner code is the script's exit status, and the message is the config error
        // registered for that code.
        assertEquals(7, message(broken).get("code").getAsInt());
        assertEquals("repair failed", message(broken).get("message").getAsString());
        // A wrong password is refused at login, tried again three times, then reported as 200.
        assertEquals(200, repair("wrong", "stock")[0]);
    }
}
