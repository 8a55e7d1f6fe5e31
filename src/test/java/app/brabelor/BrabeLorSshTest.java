package app.brabelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.netease.uurouter.core.UUApplication;
import com.netease.uurouter.model.BrabeLor;
import com.netease.uurouter.model.Error;
import com.netease.uurouter.model.response.ConfigResponse;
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
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The fix tool run on a router over SSH, through BrabeLorManager, against an SSH server on
 * loopback whose login shell behaves as a router's: it shows a "box# " prompt and echoes each line
 * it reads. The script's exit status decides the result; a refused login gives 200.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UUApplication.class)
public class BrabeLorSshTest {
    private static final String CREDENTIAL = "secret";
    private static final String SCRIPT = "[ \"$3\" = broken ] && exit 7; echo fixed \"$1\" \"$2\"";
    // A carriage return ends a line as a terminal would, so "cmd\r\n" is a command and an empty line.
    private static final String ROUTER_SHELL = "CR=$(printf '\\r'); "
            + "run() { printf '%s\\n' \"$1\"; if [ -n \"$1\" ]; then eval \"$1\" 2>&1; fi; printf 'box# '; }; "
            + "printf 'box# '; while IFS= read -r line; do "
            + "case \"$line\" in *\"$CR\") run \"${line%\"$CR\"}\"; run \"\";; *) run \"$line\";; esac; done";

    private SshServer sshd;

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
        error.code = 7;
        error.message = "repair failed";
        fixTool.errors = Collections.singletonList(error);
        ConfigResponse config = new ConfigResponse();
        config.brabeLor = fixTool;
        PrefUtils.saveConfig(config);
        File dir = RuntimeEnvironment.getApplication().getDir("fix_tool", Context.MODE_PRIVATE);
        Files.write(new File(dir, "fix.sh").toPath(), SCRIPT.getBytes(StandardCharsets.UTF_8));

        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider();
        keys.setAlgorithm("EC");
        sshd.setKeyPairProvider(keys);
        sshd.setPasswordAuthenticator((user, password, session) -> CREDENTIAL.equals(user) && CREDENTIAL.equals(password));
        sshd.setShellFactory(new ProcessShellFactory(ROUTER_SHELL, "/bin/sh", "-c", ROUTER_SHELL));
        sshd.start();
    }

    @After
    public void tearDown() throws Exception {
        sshd.stop(true);
    }

    private int repair(String credential, String os) throws Exception {
        CompletableFuture<Integer> result = new CompletableFuture<>();
        BrabeLorManager.getInstance().runOnDevice("127.0.0.1", credential, sshd.getPort(), "m1", "1.0", "vendor", os, new ResultCallback() {
            @Override
            public void onSuccess() {
                result.complete(0);
            }

            @Override
            public void onError(int code) {
                result.complete(code);
            }
        });
        return result.get(30, TimeUnit.SECONDS);
    }

    @Test
    public void repairScriptRunsOverSsh() throws Exception {
        assertEquals(0, repair(CREDENTIAL, "stock"));
    }

    @Test
    public void scriptStatusAndRefusedLoginBecomeErrorCodes() throws Exception {
        assertEquals(7, repair(CREDENTIAL, "broken"));
        assertTrue(BrabeLorManager.getInstance().errorJson(7).contains("repair failed"));
        assertEquals(200, repair("wrong", "stock"));
    }
}
