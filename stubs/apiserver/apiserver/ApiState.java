/*
 * Keeps every piece of state in plain maps and lists on one instance and turns each request that
 * ApiServer has parsed into a Call into a Gson JsonObject answer; answerApp, answerApi,
 * answerFeedbackHost and upload are the entry points, and like the test hooks they synchronize on
 * the instance. A session exists only after POST /app/auth, whose id goes back through
 * call.sessionOut, and later /app calls must carry that id from the same device id. Most account,
 * pay and accelerator routes also need a user, which POST /account/login attaches after takeCode
 * accepts either a sent SMS code or an up code verified from the inbox. The feedback host accepts
 * requests only with a live token from GET /feedback/token, and its file service only with a
 * file-picker token issued through that host. An image upload needs a token from GET
 * /common/fp/token, and each such token works only once.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The API stand-in's memory: sessions, users, SMS codes, notices, orders and settings, and the
 * answers built from them. The SMS gateway is part of it: a sent code goes to the log. VIP and
 * purchases answer unpaid unless a test calls grantVip or markPaid.
 */
public final class ApiState {
    static final long LOCK_PERIOD_MS = 60_000;
    static final long CODE_VALID_MS = 10 * 60_000;
    static final String GATEWAY_NUMBER = "1069000000";
    /** An order's pay_method for WeChat pay (VipResponse.Method.WECHAT_SDK). */
    static final int WECHAT_SDK = 98;
    static final String WECHAT_APP_ID = "YOUR_WX_APP_ID";
    static final String MERCHANT_ID = "1900000000";

    /** One request as the server read it. */
    static final class Call {
        final String method;
        final String path;
        final Map<String, String> params;
        final String deviceId;
        final String host;
        JsonObject body = new JsonObject();
        String sessionId;
        String sessionOut;

        Call(String method, String path, Map<String, String> params, String deviceId, String host) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.deviceId = deviceId;
            this.host = host;
        }
    }

    static final class Session {
        final String id;
        final String deviceId;
        final String gaccCode;
        String userId;
        String upCode;

        Session(String id, String deviceId, String gaccCode) {
            this.id = id;
            this.deviceId = deviceId;
            this.gaccCode = gaccCode;
        }
    }

    static final class User {
        final String id;
        String countryCode;
        String mobile;
        String nickname;
        String avatar = "";
        boolean customNickname;
        boolean minor;
        String minorPassword;
        int vip;
        long vipExpire;

        User(String id, String countryCode, String mobile) {
            this.id = id;
            this.countryCode = countryCode;
            this.mobile = mobile;
            this.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        }
    }

    private final Consumer<String> log;
    private final SecureRandom random = new SecureRandom();
    private final String signKey = token();
    private int uploads = 0;

    /**
     * An image sent with a token from /common/fp/token: the answer's body is the image's address.
     */
    public synchronized String upload(String host, String path, String token, int size) {
        if (token == null || !uploadTokens.remove(token) || size == 0) {
            return null;
        }
        return "https://" + host + path + "/" + (++uploads) + ".jpg";
    }
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> logins = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, long[]> codes = new HashMap<>();
    private final Map<String, String> inbox = new HashMap<>();
    /** Up codes verified from the inbox, by the number they came from; each is accepted once. */
    private final Map<String, String> upCodes = new HashMap<>();
    private final Map<String, String> pushIds = new HashMap<>();
    private final java.util.Set<String> uploadTokens = new java.util.HashSet<>();
    private final Map<String, Boolean> attitudes = new HashMap<>();
    private final Map<String, String[]> orders = new HashMap<>();
    private final Set<String> paidOrders = new HashSet<>();
    private final List<JsonObject> notices = new ArrayList<>();
    private final Map<String, JsonObject> settings = new HashMap<>();
    private long settingsTime = System.currentTimeMillis() / 1000;

    ApiState(Consumer<String> log) {
        this.log = log;
    }

    /**
     * Sets what a settings-backed GET answers: "/config" (ConfigResponse's keys), "/dialog",
     * "/version", "/account/my_tab", "/account/extra", "/share/image", "/rn/checkupdate", the
     * firmware releases "/uubox/v2/checkfirmware" ({"firmware_list": [...]}) and
     * "/welrotix/checkfirmware" ({library type: firmware}), and an unsigned /api path such as
     * "/api/hotspot/acc" (the boost config, which names the nodes).
     */
    public synchronized void putSetting(String path, JsonObject value) {
        settings.put(path, value);
        settingsTime = System.currentTimeMillis() / 1000;
    }

    public synchronized void addNotice(String id, String title, String summary, long time) {
        JsonObject notice = new JsonObject();
        notice.addProperty("id", id);
        notice.addProperty("title", title);
        notice.addProperty("summary", summary);
        notice.addProperty("time", time);
        notices.add(notice);
    }

    /** A test's own call: makes the user with this mobile a VIP of the given type for some days. */
    public synchronized void grantVip(String mobile, int vip, int days) {
        for (User user : users.values()) {
            if (user.mobile.equals(mobile)) {
                user.vip = vip;
                user.vipExpire = System.currentTimeMillis() + days * 86400000L;
            }
        }
    }

    /** A test's own call: marks an order paid, so /pay/verify reports success. */
    public synchronized void markPaid(String orderId) {
        paidOrders.add(orderId);
    }

    /** The SMS gateway receiving an uplink message. */
    public synchronized void receiveSms(String from, String text) {
        log.accept("[sms] from " + from + ": " + text);
        inbox.put(from, text);
    }

    static JsonObject status(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        if (message != null) {
            answer.addProperty("message", message);
        }
        return answer;
    }

    private static JsonObject ok() {
        return status("ok", null);
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String text(JsonObject body, String key) {
        JsonElement element = body.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    synchronized JsonObject answerApp(Call call) {
        String path = call.path.substring("/app".length());
        if (path.equals("/auth") && call.method.equals("POST")) {
            return auth(call);
        }
        if (call.sessionId == null) {
            return status("auth required", "请重新连接");
        }
        Session session = sessions.get(call.sessionId);
        if (session == null || !session.deviceId.equals(call.deviceId)) {
            return status("auth invalid", "请重新连接");
        }
        JsonObject feedbackOrDevice = answerFeedbackOrDevice(session, call, path);
        if (feedbackOrDevice != null) {
            return feedbackOrDevice;
        }
        switch (call.method + " " + path) {
            case "GET /config":
                JsonObject config = settingOrEmpty("/config");
                config.addProperty("status", "ok");
                config.addProperty("ts", settingsTime);
                return config;
            case "GET /dialog":
            case "GET /version":
            case "GET /account/my_tab":
            case "GET /account/extra":
            case "GET /share/image":
                JsonObject answer = settingOrEmpty(path);
                answer.addProperty("status", "ok");
                return answer;
            case "GET /rn/checkupdate":
                return checkUpdate(call);
            case "GET /notice":
                return notices(call);
            case "GET /redpoint":
                return redPoint(call);
            case "POST /code":
                return sendCode(call);
            case "POST /code/verify":
                return takeCode(call) ? ok() : status("input error", "验证码错误或已过期");
            case "POST /code/up":
                session.upCode = String.valueOf(100000 + random.nextInt(900000));
                JsonObject up = ok();
                up.addProperty("code", session.upCode);
                up.addProperty("to", GATEWAY_NUMBER);
                return up;
            case "POST /code/up/verify":
                return verifyUpCode(session);
            case "POST /account/login":
                return login(session, call);
            case "POST /push/subscribe":
                pushIds.put(session.deviceId, text(call.body, "platform") + ":" + text(call.body, "regid"));
                return ok();
            case "POST /push/unsubscribe":
                pushIds.remove(session.deviceId);
                return ok();
            case "GET /vip":
                return vip(users.get(session.userId));
            default:
                break;
        }
        User user = users.get(session.userId);
        if (user == null) {
            return status("login required", "请先登录");
        }
        switch (call.method + " " + path) {
            case "GET /account/info":
                return userAnswer(user);
            case "POST /account/info":
                if (text(call.body, "avatar") != null) {
                    user.avatar = text(call.body, "avatar");
                }
                if (text(call.body, "nickname") != null) {
                    user.nickname = text(call.body, "nickname");
                    user.customNickname = true;
                }
                return userAnswer(user);
            case "POST /account/change":
                return changeMobile(user, call);
            case "GET /common/fp/token":
                String token = Long.toHexString(random.nextLong());
                uploadTokens.add(token);
                JsonObject fp = ok();
                fp.addProperty("token", token);
                fp.addProperty("url", "https://" + call.host + "/upload/" + call.params.get("type"));
                return fp;
            case "POST /account/logout":
                session.userId = null;
                logins.remove(session.deviceId);
                return ok();
            case "POST /account/underage/enter":
                user.minor = true;
                user.minorPassword = text(call.body, "password");
                return ok();
            case "POST /account/underage/exit":
                if (user.minorPassword != null && !user.minorPassword.equals(text(call.body, "password"))) {
                    return status("input error", "密码错误");
                }
                user.minor = false;
                return ok();
            case "POST /account/underage/clear":
                user.minor = false;
                user.minorPassword = null;
                return ok();
            case "GET /vip/coupons":
                JsonObject coupons = ok();
                coupons.add("coupons", new JsonArray());
                coupons.addProperty("display_use", false);
                return coupons;
            case "POST /vip/redeem":
                return status("input error", "兑换码无效");
            case "POST /pay/order":
                return order(user, call);
            case "POST /pay/verify":
                return payVerify(user, call);
            default:
                if (call.method.equals("POST") && path.startsWith("/v2/baike/attitude/")) {
                    String[] parts = path.split("/");
                    attitudes.put(user.id + "/" + parts[parts.length - 1], "useful".equals(parts[parts.length - 2]));
                    return ok();
                }
                return status("api not available", "接口不可用");
        }
    }

    /** The unsigned /api requests; their statuses use the RN spelling. */
    synchronized JsonObject answerApi(Call call) {
        String sessionId = call.sessionId != null ? call.sessionId : call.params.get("uu_sess_id");
        Session session = sessionId == null ? null : sessions.get(sessionId);
        if (call.path.equals("/api/vip_trial")) {
            if (session == null || users.get(session.userId) == null) {
                return status("not_login", "请先登录");
            }
            // A trial is a VIP grant: the stand-in offers none.
            return status("input_error", "暂无试用资格");
        }
        JsonObject value = settings.get(call.path);
        if (value != null) {
            JsonObject answer = value.deepCopy();
            answer.addProperty("status", "ok");
            return answer;
        }
        return status("api not available", "接口不可用");
    }

    private JsonObject settingOrEmpty(String path) {
        JsonObject value = settings.get(path);
        return value == null ? new JsonObject() : value.deepCopy();
    }

    private JsonObject auth(Call call) {
        Session session = new Session(token(), call.deviceId, token());
        session.userId = logins.get(call.deviceId);
        sessions.put(session.id, session);
        call.sessionOut = session.id;
        JsonObject answer = ok();
        answer.addProperty("account", "a" + ApiServer.md5Hex(call.deviceId).substring(0, 16));
        answer.addProperty("gacc_code", session.gaccCode);
        answer.addProperty("host", call.host);
        User user = users.get(session.userId);
        if (user != null) {
            answer.add("user_info", userJson(user));
        }
        return answer;
    }

    private JsonObject sendCode(Call call) {
        String countryCode = text(call.body, "country_code");
        String mobile = text(call.body, "mobile");
        if (countryCode == null || countryCode.isEmpty() || mobile == null || mobile.isEmpty()) {
            return status("bad param", "请输入手机号");
        }
        String key = countryCode + " " + mobile;
        long now = System.currentTimeMillis();
        long[] sent = codes.get(key);
        if (sent != null && now - sent[1] < LOCK_PERIOD_MS) {
            JsonObject answer = status("input error", "发送过于频繁，请稍后再试");
            answer.addProperty("lock_period", LOCK_PERIOD_MS - (now - sent[1]));
            return answer;
        }
        long code = 100000 + random.nextInt(900000);
        codes.put(key, new long[]{code, now});
        log.accept("[sms] to +" + countryCode + " " + mobile + ": 验证码 " + code);
        JsonObject answer = ok();
        answer.addProperty("lock_period", LOCK_PERIOD_MS);
        return answer;
    }

    /** Checks the body's code against its number's verified up code or the last one sent to it, and uses it up. */
    private boolean takeCode(Call call) {
        String key = text(call.body, "country_code") + " " + text(call.body, "mobile");
        long[] sent = codes.get(key);
        String code = text(call.body, "code");
        if (code != null && upCodes.remove(text(call.body, "mobile"), code)) {
            return true;
        }
        if (sent == null || code == null || !code.equals(String.valueOf(sent[0]))
                || System.currentTimeMillis() - sent[1] > CODE_VALID_MS) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    private JsonObject login(Session session, Call call) {
        if (!takeCode(call)) {
            return status("input error", "验证码错误或已过期");
        }
        String countryCode = text(call.body, "country_code");
        String mobile = text(call.body, "mobile");
        User user = findUser(countryCode, mobile);
        if (user == null) {
            user = new User("u" + (users.size() + 1), countryCode, mobile);
            users.put(user.id, user);
        }
        session.userId = user.id;
        logins.put(session.deviceId, user.id);
        return userAnswer(user);
    }

    private JsonObject changeMobile(User user, Call call) {
        if (!takeCode(call)) {
            return status("input error", "验证码错误或已过期");
        }
        String countryCode = text(call.body, "country_code");
        String mobile = text(call.body, "mobile");
        User other = findUser(countryCode, mobile);
        if (other != null && other != user) {
            return status("input error", "该手机号已绑定其他账号");
        }
        user.countryCode = countryCode;
        user.mobile = mobile;
        return userAnswer(user);
    }

    private JsonObject verifyUpCode(Session session) {
        for (Map.Entry<String, String> entry : inbox.entrySet()) {
            if (session.upCode != null && entry.getValue().contains(session.upCode)) {
                JsonObject answer = ok();
                answer.addProperty("code", session.upCode);
                answer.addProperty("mobile", entry.getKey());
                upCodes.put(entry.getKey(), session.upCode);
                session.upCode = null;
                return answer;
            }
        }
        return status("input error", "尚未收到短信，请稍后再试");
    }

    private User findUser(String countryCode, String mobile) {
        for (User user : users.values()) {
            if (user.countryCode.equals(countryCode) && user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject userJson(User user) {
        // Times in milliseconds (the app counts remains down in ms); an expired member keeps its
        // vip type, so the app can show the expired badge.
        long now = System.currentTimeMillis();
        boolean active = user.vipExpire > now;
        JsonObject vipInfo = new JsonObject();
        vipInfo.addProperty("vip", user.vip);
        vipInfo.addProperty("remains", active ? user.vipExpire - now : 0);
        vipInfo.addProperty("expire", user.vipExpire);
        vipInfo.addProperty("expired_duration", user.vipExpire > 0 && !active ? now - user.vipExpire : 0);
        vipInfo.addProperty("vip_try_status", 1);
        vipInfo.addProperty("vip_try_days", 0);
        JsonObject info = new JsonObject();
        info.addProperty("id", user.id);
        info.addProperty("mobile", user.mobile);
        info.addProperty("country_code", user.countryCode);
        info.addProperty("nickname", user.nickname);
        info.addProperty("avatar", user.avatar);
        info.addProperty("has_custom_nickname", user.customNickname);
        info.addProperty("in_minor_mode", user.minor);
        info.add("vip_info", vipInfo);
        info.add("uubox_list", new JsonArray());
        return info;
    }

    private JsonObject userAnswer(User user) {
        JsonObject answer = ok();
        answer.add("user_info", userJson(user));
        return answer;
    }

    private JsonObject vip(User user) {
        JsonObject answer = ok();
        if (user != null) {
            answer.add("user_info", userJson(user));
        }
        JsonObject products = settings.get("/vip");
        answer.add("products", products != null && products.has("products") ? products.get("products").deepCopy() : new JsonArray());
        return answer;
    }

    private JsonObject order(User user, Call call) {
        String orderId = token();
        String productId = text(call.body, "product_id");
        orders.put(orderId, new String[]{user.id, productId});
        JsonObject answer = ok();
        answer.addProperty("order_id", orderId);
        answer.addProperty("product_id", productId);
        if (call.body.has("pay_method")) {
            answer.add("pay_method", call.body.get("pay_method"));
            if (call.body.get("pay_method").getAsInt() == WECHAT_SDK) {
                answer.add("weixinpay_params", weixinPayParams(orderId));
            }
        }
        return answer;
    }

    /**
     * What the app hands to WeChat for an order: the app's WeChat id (the manifest's), the
     * stand-in's merchant, the order as the prepay id, and a signature with the stand-in's own key.
     */
    private JsonObject weixinPayParams(String orderId) {
        JsonObject params = new JsonObject();
        params.addProperty("appid", WECHAT_APP_ID);
        params.addProperty("noncestr", token());
        params.addProperty("package", "Sign=WXPay");
        params.addProperty("partnerid", MERCHANT_ID);
        params.addProperty("prepayid", orderId);
        params.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder fields = new StringBuilder();
        for (String key : params.keySet()) {
            fields.append(key).append('=').append(params.get(key).getAsString()).append('&');
        }
        params.addProperty("sign", ApiServer.md5Hex(fields + "key=" + signKey).toUpperCase());
        return params;
    }

    private JsonObject payVerify(User user, Call call) {
        String orderId = text(call.body, "order_id");
        String[] order = orders.get(orderId);
        if (order == null || !order[0].equals(user.id)) {
            return status("bad param", "订单不存在");
        }
        JsonObject answer = ok();
        answer.addProperty("order_id", orderId);
        boolean paid = paidOrders.contains(orderId);
        answer.addProperty("pay_status", paid ? 0 : 2);
        if (paid) {
            answer.add("user_info", userJson(user));
        }
        return answer;
    }

    private JsonObject checkUpdate(Call call) {
        JsonObject bundle = settingOrEmpty("/rn/checkupdate");
        int current = Integer.parseInt(call.params.getOrDefault("version", "0"));
        int newest = bundle.has("new_version") ? bundle.get("new_version").getAsInt() : 0;
        JsonObject answer = newest > current ? bundle : new JsonObject();
        answer.addProperty("status", "ok");
        if (newest <= current) {
            answer.addProperty("upgrade_type", 0);
        } else if (!answer.has("upgrade_type")) {
            answer.addProperty("upgrade_type", 1);
        }
        return answer;
    }

    /**
     * The notices the app lacks (newest first, at most count) and the ids it holds that are gone.
     */
    private JsonObject notices(Call call) {
        String local = call.params.get("local");
        List<String> localIds = local == null || local.isEmpty() ? new ArrayList<>() : Arrays.asList(local.split(","));
        int count = Integer.parseInt(call.params.getOrDefault("count", "20"));
        List<JsonObject> sorted = new ArrayList<>(notices);
        sorted.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        JsonArray timeline = new JsonArray();
        Set<String> known = new HashSet<>();
        for (JsonObject notice : sorted) {
            String id = notice.get("id").getAsString();
            known.add(id);
            if (!localIds.contains(id) && timeline.size() < count) {
                timeline.add(notice.deepCopy());
            }
        }
        JsonArray deleted = new JsonArray();
        for (String id : localIds) {
            if (!known.contains(id)) {
                deleted.add(id);
            }
        }
        JsonObject answer = ok();
        answer.add("timeline", timeline);
        answer.add("deleted", deleted);
        return answer;
    }

    /** The notice dot shows when a notice is newer than the app's t_notice. */
    private JsonObject redPoint(Call call) {
        long seen = Long.parseLong(call.params.getOrDefault("t_notice", "0"));
        boolean newer = false;
        for (JsonObject notice : notices) {
            newer |= notice.get("time").getAsLong() > seen;
        }
        JsonObject answer = ok();
        answer.addProperty("should_display_notice", newer);
        return answer;
    }

    // The feedback host and the USB accelerator and box calls.

    static final long FEEDBACK_TOKEN_MS = 3600_000;
    private final Map<String, Long> feedbackTokens = new HashMap<>();
    private final Set<String> filePickerTokens = new HashSet<>();
    private final Map<String, byte[]> feedbackFiles = new HashMap<>();
    private final List<JsonObject> errorCodeReports = new ArrayList<>();
    private final List<JsonElement> pageEvents = new ArrayList<>();
    private final Map<String, List<JsonObject>> welroTixSettings = new HashMap<>();

    /** The signed calls of the feedback token, the USB accelerator and the box; null for others. */
    private JsonObject answerFeedbackOrDevice(Session session, Call call, String path) {
        switch (call.method + " " + path) {
            case "GET /feedback/token":
                return feedbackToken(call);
            case "POST /uubox/v2/checkfirmware":
                return checkBoxFirmware(call);
            case "POST /welrotix/checkfirmware":
                return checkWelroTixFirmware(call);
            case "GET /welrotix/setting/list":
            case "POST /welrotix/setting/upload":
                User user = users.get(session.userId);
                if (user == null) {
                    return status("login required", "请先登录");
                }
                return path.endsWith("/list") ? welroTixSettingList(user) : uploadWelroTixSetting(user, call);
            default:
                return null;
        }
    }

    /**
     * The token's last ':' part is Base64 of the feedback host and page domains, the product tag
     * and the expiry in seconds, as the feedback client decodes it.
     */
    private JsonObject feedbackToken(Call call) {
        long expires = System.currentTimeMillis() + FEEDBACK_TOKEN_MS;
        JsonObject payload = new JsonObject();
        payload.addProperty("product_tag", "router");
        payload.addProperty("fb_domain", "https://" + call.host + "/fb");
        payload.addProperty("web_domain", "https://" + call.host + "/fb");
        payload.addProperty("timestamp", expires / 1000);
        String token = token() + ":" + Base64.getEncoder().encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        feedbackTokens.put(token, expires);
        JsonObject answer = ok();
        answer.addProperty("token", token);
        answer.addProperty("expired_interval", FEEDBACK_TOKEN_MS);
        return answer;
    }

    /**
     * The feedback host (/fb, named in the feedback token) and its file service (/fp): file-picker
     * tokens for a live feedback token, file uploads with a file-picker token, error code reports
     * and page events, all kept. Failures answer {"error": ...}.
     */
    synchronized JsonObject answerFeedbackHost(String method, String path, String host, String auth, byte[] body) {
        JsonObject answer = new JsonObject();
        if (path.startsWith("/fp/")) {
            if (auth == null || !filePickerTokens.contains(auth) || !path.endsWith("/file/new/") || body.length == 0) {
                answer.addProperty("error", body.length == 0 ? "empty file" : "invalid token");
                return answer;
            }
            String url = "https://" + host + path.substring(0, path.length() - "new/".length()) + (feedbackFiles.size() + 1);
            feedbackFiles.put(url, body);
            log.accept("[feedback] file " + url + " (" + body.length + " bytes)");
            answer.addProperty("url", url);
            return answer;
        }
        Long expires = auth == null ? null : feedbackTokens.get(auth);
        if (expires == null || expires < System.currentTimeMillis()) {
            answer.addProperty("error", "invalid token");
            return answer;
        }
        JsonObject data = new JsonObject();
        switch (method + " " + path) {
            case "GET /fb/v1/filepicker/token/":
            case "GET /fb/v1/filepicker/fb_error_code/token/":
                String token = token();
                filePickerTokens.add(token);
                data.addProperty("fp_product", "https://" + host + "/fp");
                data.addProperty("fp_domain", path.contains("error_code") ? "error_code" : "feedback");
                data.addProperty("token", token);
                break;
            case "POST /fb/v1/error_code/add/":
                JsonObject report = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                errorCodeReports.add(report);
                data.addProperty("error_code_id", String.valueOf(errorCodeReports.size()));
                log.accept("[feedback] error code " + errorCodeReports.size() + ": " + report);
                break;
            case "POST /fb/v1/product/client_logs/":
                pageEvents.add(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().get("events"));
                break;
            default:
                answer.addProperty("error", "not found");
                return answer;
        }
        answer.add("data", data);
        return answer;
    }

    /**
     * Each box of the request against the newest release of its firmware type in the setting
     * "/uubox/v2/checkfirmware": an update is due when that release's version code is higher.
     */
    private JsonObject checkBoxFirmware(Call call) {
        JsonObject releases = settingOrEmpty("/uubox/v2/checkfirmware");
        JsonArray boxes = new JsonArray();
        JsonArray firmwareList = new JsonArray();
        for (JsonElement element : call.body.getAsJsonArray("uubox_list")) {
            JsonObject box = element.getAsJsonObject();
            String type = text(box, "firmware_type");
            long current = box.get("current_version").getAsLong();
            JsonObject newest = null;
            for (JsonElement release : releases.has("firmware_list") ? releases.getAsJsonArray("firmware_list") : new JsonArray()) {
                JsonObject firmware = release.getAsJsonObject();
                if (firmware.get("firmware_type").getAsString().equals(type) && (newest == null
                        || firmware.get("version_code").getAsLong() > newest.get("version_code").getAsLong())) {
                    newest = firmware;
                }
            }
            boolean due = newest != null && newest.get("version_code").getAsLong() > current;
            if (due && !firmwareList.contains(newest)) {
                firmwareList.add(newest);
            }
            JsonObject answerBox = new JsonObject();
            answerBox.addProperty("sn", text(box, "sn"));
            answerBox.addProperty("firmware_type", type);
            answerBox.addProperty("firmware_version_code", current);
            answerBox.addProperty("need_update", due);
            answerBox.addProperty("update_version_code", due ? newest.get("version_code").getAsLong() : current);
            boxes.add(answerBox);
        }
        JsonObject answer = ok();
        answer.add("uubox_list", boxes);
        answer.add("firmware_list", firmwareList);
        answer.addProperty("ts", System.currentTimeMillis() / 1000);
        return answer;
    }

    /**
     * The accelerator's firmware against the release of its type in the setting
     * "/welrotix/checkfirmware": an update is due when the accelerator runs another version.
     */
    private JsonObject checkWelroTixFirmware(Call call) {
        JsonObject releases = settingOrEmpty("/welrotix/checkfirmware");
        String type = text(call.body, "type");
        JsonObject release = type != null && releases.has(type) ? releases.getAsJsonObject(type) : null;
        boolean due = release != null && !text(release, "version_name").equals(text(call.body, "firmware_version"));
        JsonObject answer = ok();
        answer.addProperty("need_update", due);
        if (due) {
            answer.add("firmware", release.deepCopy());
        }
        return answer;
    }

    /** All of the user's saved accelerator settings, each with its own library type. */
    private JsonObject welroTixSettingList(User user) {
        JsonArray list = new JsonArray();
        for (JsonObject setting : welroTixSettings.getOrDefault(user.id, new ArrayList<>())) {
            list.add(setting.deepCopy());
        }
        JsonObject answer = ok();
        answer.add("list", list);
        return answer;
    }

    /** Saves a setting for the user, in place of an earlier one of the same accelerator (sn). */
    private JsonObject uploadWelroTixSetting(User user, Call call) {
        String sn = text(call.body, "sn");
        if (sn == null || sn.isEmpty()) {
            return status("bad param", "设备信息不完整");
        }
        List<JsonObject> saved = welroTixSettings.computeIfAbsent(user.id, id -> new ArrayList<>());
        saved.removeIf(setting -> sn.equals(text(setting, "sn")));
        saved.add(call.body.deepCopy());
        log.accept("[welrotix] setting " + sn + " saved for " + user.id);
        return ok();
    }
}
