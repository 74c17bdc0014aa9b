// Stand-in for the SDK's own server (sign-in, billing, reports), not the real service: a small HTTP
// server on 127.0.0.1 that answers every WebApi path from what it is sent. It keeps the users it
// registered, checks passwords, SMS codes and signs, sets each user's play limits by age, makes
// orders and records reports and crashes.
// Billing answers unpaid: an order counts as paid only after a test's own call to markPaid.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkServer {

    /** appid -> appkey of the games this server knows. */
    public static final Map<String, String> apps = new ConcurrentHashMap<>(Map.of("100018", "YOUR_APP_KEY"));
    /** Switches handed out by init; a test may change them. */
    public static final Map<String, String> config = new ConcurrentHashMap<>();
    public static final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    public static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** Every request as path + its parameters, in order of arrival. */
    public static final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private static final AtomicInteger ids = new AtomicInteger(1000);
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static String host;

    static {
        resetConfig();
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        host = "http://127.0.0.1:" + port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", SdkServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void resetConfig() {
        config.clear();
        config.putAll(Map.of("sdkversion", "df", "userfloat", "1", "auth_swhich", "0", "is_anti", "1",
                "interval_anti", "300", "is_check", "1", "protocol_switch", "0", "reg_invited", "0",
                "secret_msg_switch", "0", "notice", "1"));
        config.put("logouturl", "");
        config.put("iscut", "0");
        // seconds a tourist (an account without a real name) may play
        config.put("tourist_time", "3600");
        config.put("channelinfo", "{\"channel\":\"standin\"}");
    }

    /** Billing's own confirmation; only a test calls it. */
    public static void markPaid(String billno) {
        orders.get(billno).put("paid", "1");
    }

    public static List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : requests) {
            if (path.equals(r.get("path"))) {
                list.add(r);
            }
        }
        return list;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        p.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        p.put("path", path);
        requests.add(p);
        String body;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/page/")) {
            body = "<html><head><title>" + path.substring(6) + "</title></head><body><h1>"
                    + path.substring(6) + "</h1><p>" + ex.getRequestURI() + "</p></body></html>";
            type = "text/html; charset=utf-8";
        } else {
            body = answer(path, p).toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JSONObject answer(String path, Map<String, String> p) {
        try {
            if (path.startsWith("/data/")) {
                return p.containsKey("event") && !p.get("event").isEmpty() || path.endsWith("/crash")
                        ? reply(0, "ok", null) : reply(1, "事件为空", null);
            }
            String key = apps.get(p.get("appid"));
            if (key == null) {
                return reply(1, "appid错误", null);
            }
            if (!sign(p, key).equals(p.get("sign"))) {
                return reply(1, "签名错误", null);
            }
            if (path.endsWith("/init")) {
                String token = "t" + ids.incrementAndGet();
                tokens.put(token, p.get("udid"));
                JSONObject d = new JSONObject(config);
                d.put("token", token);
                d.put("agree_url", host + "/page/agreement");
                d.put("privacy_url", host + "/page/privacy");
                d.put("child_url", host + "/page/children");
                d.put("fpwd_url", host + "/page/findpwd");
                d.put("invitedurl", host + "/page/invited");
                return reply(0, "ok", d);
            }
            if (!tokens.containsKey(p.get("token"))) {
                return reply(1, "请先初始化", null);
            }
            switch (path) {
                case "/sdk/sms":
                    if (p.get("phone").isEmpty()) {
                        return reply(1, "手机号为空", null);
                    }
                    smsCodes.put(p.get("phone"), String.valueOf(100000 + ids.incrementAndGet()));
                    return reply(0, "验证码已发送", null);
                case "/sdk/register":
                    return register(p);
                case "/sdk/login":
                    return login(p);
                case "/sdk/fusion/login":
                    JSONObject info = new JSONObject(p.get("loginInfo"));
                    String name = "ch_" + info.getString("userid");
                    users.putIfAbsent(name, newUser(name, info.getString("token"), ""));
                    return loginAnswer(users.get(name));
                case "/sdk/realname":
                    Map<String, String> u = userOf(p);
                    if (u == null) {
                        return reply(1, "请先登录", null);
                    }
                    return "1".equals(u.get("auth")) ? reply(0, "已实名", null)
                            : reply(1, "请先完成实名认证", host + "/page/realname?uid=" + u.get("uid"));
                case "/sdk/pay":
                case "/sdk/fusion/pay":
                    return order(path, p);
                case "/sdk/checkpay":
                    Map<String, String> o = orders.get(p.get("billno"));
                    if (o == null) {
                        return reply(1, "订单不存在", null);
                    }
                    if (!"1".equals(o.get("paid"))) {
                        return reply(1, "未支付", null);
                    }
                    return reply(0, "已支付", new JSONObject(Map.of("pay_classic", "alipay",
                            "subject", o.get("subject"), "amount", o.get("amount"))));
                case "/sdk/secretmsg":
                    return reply(0, "ok", new JSONObject(Map.of("secret_msg_float", "1",
                            "url", host + "/page/secret?roleid=" + p.get("roleid"))));
                case "/sdk/logout":
                    tokens.remove(p.get("token"));
                    return reply(0, "已退出", null);
                default:
                    return reply(0, "ok", null);
            }
        } catch (Exception e) {
            return reply(1, "参数错误：" + e.getMessage(), null);
        }
    }

    private static JSONObject register(Map<String, String> p) throws Exception {
        String name = p.get("uname");
        if ("phone".equals(p.get("ltype"))) {
            String code = smsCodes.get(p.get("phone"));
            if (code == null || !code.equals(p.get("vcode"))) {
                return reply(1, "验证码错误", null);
            }
            smsCodes.remove(p.get("phone"));
        }
        if (name.isEmpty() || p.get("pwd").isEmpty()) {
            return reply(1, "账号或密码为空", null);
        }
        if (users.putIfAbsent(name, newUser(name, p.get("pwd"), p.get("phone"))) != null) {
            return reply(1, "账号已存在", null);
        }
        return loginAnswer(users.get(name));
    }

    private static JSONObject login(Map<String, String> p) throws Exception {
        Map<String, String> u = users.get(p.get("uname"));
        if (u == null) {
            return reply(1, "账号不存在", null);
        }
        if (!u.get("pwd").equals(p.get("pwd"))) {
            return reply(1, "密码错误", null);
        }
        return loginAnswer(u);
    }

    private static Map<String, String> newUser(String name, String pwd, String phone) {
        Map<String, String> u = new ConcurrentHashMap<>();
        u.put("uid", String.valueOf(ids.incrementAndGet()));
        u.put("uname", name);
        u.put("pwd", pwd);
        u.put("phone", phone == null ? "" : phone);
        u.put("auth", "0");
        u.put("birthday", "");
        return u;
    }

    private static Map<String, String> userOf(Map<String, String> p) {
        for (Map<String, String> u : users.values()) {
            if (u.get("uid").equals(p.get("uid"))) {
                return u;
            }
        }
        return null;
    }

    private static JSONObject loginAnswer(Map<String, String> u) throws Exception {
        JSONObject d = new JSONObject();
        for (String k : new String[]{"uid", "uname", "pwd", "auth", "birthday"}) {
            d.put(k, u.get(k));
        }
        d.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        d.put("gametoken", "g" + ids.incrementAndGet());
        d.put("userurl", host + "/page/user?uid=" + u.get("uid"));
        d.put("gameurl", host + "/page/game?uid=" + u.get("uid"));
        d.put("logouturl", config.get("logouturl"));
        d.put("survey_url", host + "/page/survey?uid=" + u.get("uid"));
        d.put("authTip", host + "/page/realname?uid=" + u.get("uid"));
        for (String k : new String[]{"valid", "simulator", "activityurl"}) {
            d.put(k, config.getOrDefault(k, ""));
        }
        // Play limits follow the user: no birthday (no real name yet) is a tourist with the tourist
        // time; under 18 gets the operator's play window and total time; 18 or over has no limit.
        // "0": no play window, no total time limit.
        String birthday = u.get("birthday");
        boolean tourist = birthday.isEmpty();
        boolean minor = !tourist && LocalDate.parse(birthday, DateTimeFormatter.BASIC_ISO_DATE).plusYears(18).isAfter(LocalDate.now());
        d.put("mode", tourist ? "1" : "0");
        d.put("is_play", tourist || minor ? config.getOrDefault("is_play", "1") : "1");
        for (String k : new String[]{"sinterval", "einterval", "onlinetime"}) {
            d.put(k, minor ? config.getOrDefault(k, "0") : "0");
        }
        if (tourist) {
            d.put("onlinetime", config.get("tourist_time"));
        }
        return reply(0, "登录成功", d);
    }

    private static JSONObject order(String path, Map<String, String> p) throws Exception {
        Map<String, String> u = userOf(p);
        if (u == null) {
            return reply(1, "请先登录", null);
        }
        double amount = Double.parseDouble(p.get("amount"));
        if (amount <= 0) {
            return reply(1, "金额错误", null);
        }
        String id = "O" + ids.incrementAndGet();
        Map<String, String> o = new ConcurrentHashMap<>(Map.of("order_id", id, "amount", p.get("amount"),
                "subject", p.get("subject"), "uid", u.get("uid"), "paid", "0"));
        orders.put(id, o);
        orders.put(p.get("billno"), o);
        String page = host + "/page/pay?order_id=" + id + "&amount=" + p.get("amount");
        JSONObject d = new JSONObject();
        d.put(path.contains("fusion") ? "orderid" : "order_id", id);
        d.put("uid", u.get("uid"));
        d.put("notice", config.get("notice"));
        d.put("notice_content", Base64.getEncoder().encodeToString(page.getBytes(StandardCharsets.UTF_8)));
        return reply(0, "下单成功", d);
    }

    private static JSONObject reply(int code, String msg, Object data) {
        JSONObject o = new JSONObject();
        try {
            o.put("code", code);
            o.put("msg", msg);
            if (data != null) {
                o.put("data", data);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** MD5 of the parameters but sign, sorted by key, as k=v&...&key=appkey. */
    private static String sign(Map<String, String> p, String key) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign") && !e.getKey().equals("path")) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(key);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            // loginInfo is sent as it is, without form encoding.
            map.put(k, k.equals("loginInfo") ? v : URLDecoder.decode(v, "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
