package apiserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.uurouter.utils.NetworkCrypto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

/**
 * Talks to the stand-in over TLS the way the app's signed requests do: the app's own body codec
 * (NetworkCrypto), the device id shifted into EAD, and Seed/Sign.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {
    private static final String DEVICE_ID = "a9Zx-1234567890yY";
    // DEVICE_ID with letters and digits shifted +2, as DeviceId.getOffsetDeviceId writes it
    private static final String EAD = "c1Bz-3456789012aA";

    private final List<String> log = new ArrayList<>();
    private ApiServer server;
    private String session;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0, Path.of("target/apiserver"), log::add);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject call(String method, String path, String query, String json, String sign) throws Exception {
        URL url = new URL("https://127.0.0.1:" + server.port() + path + (query == null ? "" : "?" + query));
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        String seed = String.valueOf(System.currentTimeMillis() / 1000);
        connection.setRequestProperty("EAD", EAD);
        connection.setRequestProperty("Seed", seed);
        connection.setRequestProperty("Sign", sign != null ? sign
                : ApiServer.sign(query == null ? "" : query, seed, json == null ? null : ApiServer.escape(json)));
        if (session != null) {
            connection.setRequestProperty("Ntes-UU", session);
        }
        if (json != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(NetworkCrypto.encrypt(json, DEVICE_ID).getBytes(StandardCharsets.UTF_8));
            }
        }
        String text;
        try (InputStream in = connection.getInputStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if ("true".equals(connection.getHeaderField("Encryption"))) {
            text = NetworkCrypto.decrypt(text, DEVICE_ID);
        }
        if (connection.getHeaderField("Ntes-UU") != null) {
            session = connection.getHeaderField("Ntes-UU");
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private JsonObject call(String method, String path, String json) throws Exception {
        return call(method, path, null, json, null);
    }

    private String sentCode() {
        Matcher matcher = Pattern.compile("\\[sms] to .*: \\D*(\\d{6})$").matcher(log.get(log.size() - 1));
        assertTrue(matcher.find());
        return matcher.group(1);
    }

    private JsonObject signIn(String mobile) throws Exception {
        call("POST", "/app/auth", null);
        call("POST", "/app/code", "{\"country_code\":\"86\",\"mobile\":\"" + mobile + "\",\"type\":0,\"for\":0,\"times\":0}");
        return call("POST", "/app/account/login",
                "{\"country_code\":\"86\",\"mobile\":\"" + mobile + "\",\"code\":\"" + sentCode() + "\"}");
    }

    @Test
    public void authThenCodeSignInThenConfig() throws Exception {
        JsonObject auth = call("POST", "/app/auth", null);
        assertNotNull(session);
        assertEquals("127.0.0.1:" + server.port(), auth.get("host").getAsString());
        assertFalse(auth.get("gacc_code").getAsString().isEmpty());

        JsonObject login = signIn("13800000000");
        assertEquals("ok", login.get("status").getAsString());
        JsonObject user = login.getAsJsonObject("user_info");
        assertEquals("13800000000", user.get("mobile").getAsString());
        assertEquals(0, user.getAsJsonObject("vip_info").get("vip").getAsInt());

        server.state.putSetting("/config", JsonParser.parseString("{\"qos_cool_time\":90}").getAsJsonObject());
        JsonObject config = call("GET", "/app/config", null);
        assertEquals("ok", config.get("status").getAsString());
        assertEquals(90, config.get("qos_cool_time").getAsInt());

        // A new session of the same device keeps its signed-in user
        assertEquals(user.get("id"), call("POST", "/app/auth", null).getAsJsonObject("user_info").get("id"));
    }

    @Test
    public void refusesUnsignedSessionlessAndWrongCodeRequests() throws Exception {
        assertEquals("auth required", call("GET", "/app/config", null).get("status").getAsString());
        session = "unknown";
        assertEquals("auth invalid", call("GET", "/app/config", null).get("status").getAsString());
        call("POST", "/app/auth", null);
        assertEquals("invalid sign", call("GET", "/app/notice", "count=5", null, "0").get("status").getAsString());
        assertEquals("login required", call("GET", "/app/account/info", null).get("status").getAsString());

        String body = "{\"country_code\":\"86\",\"mobile\":\"13900000000\"}";
        assertEquals(60000, call("POST", "/app/code", body).get("lock_period").getAsLong());
        String code = sentCode();
        assertEquals("input error", call("POST", "/app/code", body).get("status").getAsString());
        String wrong = code.equals("123456") ? "654321" : "123456";
        JsonObject login = call("POST", "/app/account/login", body.replace("}", ",\"code\":\"" + wrong + "\"}"));
        assertEquals("input error", login.get("status").getAsString());
    }

    @Test
    public void purchasesStayUnpaidUntilTheTestPays() throws Exception {
        signIn("13700000000");
        String orderId = call("POST", "/app/pay/order", "{\"product_id\":\"p1\"}").get("order_id").getAsString();
        String verify = "{\"order_id\":\"" + orderId + "\",\"retry_times\":0}";
        assertEquals(2, call("POST", "/app/pay/verify", verify).get("pay_status").getAsInt());
        server.state.markPaid(orderId);
        assertEquals(0, call("POST", "/app/pay/verify", verify).get("pay_status").getAsInt());
    }

    @Test
    public void noticesSendWhatTheAppLacksAndWhatWasDeleted() throws Exception {
        call("POST", "/app/auth", null);
        server.state.addNotice("n1", "a", "s", 100);
        server.state.addNotice("n2", "b", "s", 200);
        server.state.addNotice("n3", "c", "s", 300);
        JsonObject answer = call("GET", "/app/notice", "count=1&local=n1%2Cgone", null, null);
        assertEquals(1, answer.getAsJsonArray("timeline").size());
        assertEquals("n3", answer.getAsJsonArray("timeline").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("gone", answer.getAsJsonArray("deleted").get(0).getAsString());
    }
}
