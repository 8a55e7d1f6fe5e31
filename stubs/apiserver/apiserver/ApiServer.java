package apiserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's API server: https://{core host}/app (signed requests), /api (the
 * unsigned RN requests), the image upload (/upload/), the log host's /router/ and the feedback
 * host (/fb/, its file service /fp/), all on one loopback port. It reads a request the way the
 * app writes it (device id header, encrypted body, Seed/Sign), and ApiState answers from its
 * in-memory state. Point the app at it with the core_host setting ("127.0.0.1:port") and trust
 * the certificate through the truststore written next to the keystore (see README).
 */
public final class ApiServer {
    static final String PASSWORD = "changeit";

    private final HttpsServer server;
    private final Consumer<String> log;
    public final ApiState state;

    private ApiServer(HttpsServer server, Consumer<String> log) {
        this.server = server;
        this.log = log;
        this.state = new ApiState(log);
    }

    /**
     * Usage: ApiServer [port] (default 8443). TLS files go to -Dapiserver.dir (default
     * target/apiserver).
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        Path dir = Path.of(System.getProperty("apiserver.dir", "target/apiserver"));
        ApiServer apiServer = start(port, dir, System.out::println);
        System.out.println("API stand-in on https://127.0.0.1:" + apiServer.port()
                + " (core_host=127.0.0.1:" + apiServer.port() + ", trust " + dir.resolve("truststore.p12") + ")");
    }

    /**
     * Port 0 picks a free port. The keystore is made at the first start in dir.
     */
    public static ApiServer start(int port, Path dir, Consumer<String> log) throws Exception {
        HttpsServer httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext(dir)));
        ApiServer apiServer = new ApiServer(httpsServer, log);
        httpsServer.createContext("/", apiServer::handle);
        httpsServer.start();
        return apiServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // The signing rule, in one place. It must stay the same as the router native stand-in's
    // NativeUtils.getNativeAPI(api, seed, body): hex MD5 of api + seed + body, a null body as "".
    static String sign(String api, String seed, String body) {
        return md5Hex(api + seed + (body == null ? "" : body));
    }

    // The body's escaping before signing; it must stay the same as the app's JsEscaper.escape.
    static String escape(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /**
     * Undoes the +2 shift the app applies to letters and digits of the device id in the EAD
     * header.
     */
    static String unshift(String ead) {
        char[] chars = ead.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c >= 'a' && c <= 'z') {
                chars[i] = (char) ('a' + (c - 'a' + 24) % 26);
            } else if (c >= 'A' && c <= 'Z') {
                chars[i] = (char) ('A' + (c - 'A' + 24) % 26);
            } else if (c >= '0' && c <= '9') {
                chars[i] = (char) ('0' + (c - '0' + 8) % 10);
            }
        }
        return new String(chars);
    }

    /**
     * AES/ECB with PKCS#7 padding (PKCS5Padding on the JDK), Base64 text. The key is the first 16
     * bytes of the device id, or its MD5 when the id is shorter.
     */
    static String crypt(int mode, String text, String deviceId) throws Exception {
        byte[] id = deviceId.getBytes(StandardCharsets.UTF_8);
        byte[] key = id.length >= 16 ? id : MessageDigest.getInstance("MD5").digest(id);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }

    static String md5Hex(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            Headers headers = exchange.getRequestHeaders();
            byte[] raw;
            try (InputStream in = exchange.getRequestBody()) {
                raw = in.readAllBytes();
            }
            String body = new String(raw, StandardCharsets.UTF_8);
            String deviceId = headers.getFirst("DeviceId");
            if (deviceId == null && headers.getFirst("EAD") != null) {
                deviceId = unshift(headers.getFirst("EAD"));
            }
            ApiState.Call call = new ApiState.Call(exchange.getRequestMethod(), path, params(query),
                    deviceId, headers.getFirst("Host"));
            if (path.startsWith("/app/")) {
                handleSigned(exchange, call, query, body);
            } else if (path.startsWith("/api/")) {
                call.sessionId = headers.getFirst("UU-SESS-ID");
                if (!body.isEmpty() && !body.startsWith("{") && deviceId != null) {
                    body = crypt(Cipher.DECRYPT_MODE, body, deviceId);
                }
                call.body = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                reply(exchange, 200, state.answerApi(call).toString(), null);
            } else if (path.startsWith("/upload/")) {
                String address = state.upload(headers.getFirst("Host"), path, headers.getFirst("Authorization"), body.length());
                if (address == null) {
                    reply(exchange, 403, "{\"status\":\"invalid token\"}", null);
                } else {
                    log.accept("[upload] " + address);
                    reply(exchange, 200, address, null);
                }
            } else if (path.startsWith("/fb/") || path.startsWith("/fp/")) {
                if ("gzip".equals(headers.getFirst("Content-Encoding"))) {
                    raw = new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes();
                }
                JsonObject answer = state.answerFeedbackHost(exchange.getRequestMethod(), path, headers.getFirst("Host"),
                        headers.getFirst(path.startsWith("/fb/") ? "FB-Authorization" : "Authorization"), raw);
                reply(exchange, answer.has("error") ? 403 : 200, answer.toString(), null);
            } else if (path.startsWith("/router/")) {
                log.accept("[log] " + body);
                reply(exchange, 200, "{\"status\":\"ok\"}", null);
            } else {
                reply(exchange, 404, "{\"status\":\"api not available\"}", null);
            }
        } catch (Exception e) {
            log.accept("[error] " + exchange.getRequestURI() + ": " + e);
            reply(exchange, 500, "{\"status\":\"unknown_error\"}", null);
        } finally {
            exchange.close();
        }
    }

    /**
     * /app requests: device id, body decryption, signature and session are checked in that
     * order; the first that fails gives the answer's status. Answers go back encrypted with the
     * device id.
     */
    private void handleSigned(HttpExchange exchange, ApiState.Call call, String query, String body) throws Exception {
        Headers headers = exchange.getRequestHeaders();
        if (call.deviceId == null) {
            reply(exchange, 200, ApiState.status("bad header", "缺少设备信息").toString(), null);
            return;
        }
        String json = null;
        if (!body.isEmpty()) {
            try {
                json = crypt(Cipher.DECRYPT_MODE, body, call.deviceId);
                call.body = JsonParser.parseString(json).getAsJsonObject();
            } catch (Exception e) {
                reply(exchange, 200, ApiState.status("bad param", "请求内容无法解析").toString(), null);
                return;
            }
        }
        String seed = headers.getFirst("Seed");
        String expected = sign(query == null ? "" : query, seed, json == null ? null : escape(json));
        JsonObject answer;
        if (seed == null || !expected.equals(headers.getFirst("Sign"))) {
            answer = ApiState.status("invalid sign", "签名错误");
        } else {
            call.sessionId = headers.getFirst("Ntes-UU");
            answer = state.answerApp(call);
        }
        reply(exchange, 200, crypt(Cipher.ENCRYPT_MODE, answer.toString(), call.deviceId), call.sessionOut);
    }

    private static void reply(HttpExchange exchange, int code, String text, String sessionId) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        Headers out = exchange.getResponseHeaders();
        out.set("Content-Type", "application/json; charset=utf-8");
        out.set("Encryption", text.startsWith("{") ? "false" : "true");
        if (sessionId != null) {
            out.set("Ntes-UU", sessionId);
        }
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /**
     * Makes keystore.p12 (a self-signed key for localhost and 127.0.0.1, by the JDK's keytool) on
     * the first start, and truststore.p12 holding only its certificate for the clients.
     */
    static SSLContext sslContext(Path dir) throws Exception {
        Path keystore = dir.resolve("keystore.p12");
        Path truststore = dir.resolve("truststore.p12");
        if (!Files.exists(keystore)) {
            Files.createDirectories(dir);
            String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "apiserver", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
                    "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", keystore.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .inheritIO().start();
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            Files.deleteIfExists(truststore);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        if (!Files.exists(truststore)) {
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("apiserver", keys.getCertificate("apiserver"));
            try (OutputStream out = Files.newOutputStream(truststore)) {
                trust.store(out, PASSWORD.toCharArray());
            }
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
