package com.jalvator.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's own server, which can't be had here. It keeps accounts in memory and
 * answers the calls of JmhyApi (form fields in, JSON out) with the real checks: a name is
 * registered once, a login needs the password or a token this server issued, an SMS code is
 * printed (it stands for the SMS) and must match, and a one-click login token is the base64 of
 * the phone number (see the carrier SDK stand-in). URLs in replies are base64. GET of any path
 * answers a plain page, so the URLs it hands out open.
 * Run: java -cp target/classes com.jalvator.server.SdkServer PORT
 */
public class SdkServer {
    private static final String[] FAIL = {"code", "1"};
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /** name to {password, openid}; a phone account has no password. */
    private final Map<String, String[]> accounts = new HashMap<>();
    /** login token to name. */
    private final Map<String, String> tokens = new HashMap<>();
    /** device id to guest name. */
    private final Map<String, String> guests = new HashMap<>();
    /** phone to the SMS code sent last and not used yet: the SMS outbox. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Reported events, "action code message" each. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        SdkServer server = new SdkServer(Integer.parseInt(args[0]));
        System.out.println("SDK server on port " + server.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        String body;
        String type = "application/json; charset=utf-8";
        if ("GET".equals(exchange.getRequestMethod())) {
            body = "<html><body>" + path + "</body></html>";
            type = "text/html; charset=utf-8";
        } else {
            Map<String, String> form = new HashMap<>();
            try (InputStream in = exchange.getRequestBody()) {
                for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            Map<String, Object> reply;
            synchronized (this) {
                reply = answer(path, form, base);
            }
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = toJson(reply);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> answer(String path, Map<String, String> form, String base) {
        String uname = value(form, "uname");
        String pwd = value(form, "pwd");
        switch (path) {
            case "user/register":
                if (uname.isEmpty() || pwd.isEmpty()) {
                    return reply(FAIL, "账号和密码不能为空");
                }
                if (accounts.containsKey(uname)) {
                    return reply(FAIL, "该账号已被注册");
                }
                create(uname, pwd);
                return reply(new String[]{"code", "0", "auto_login_token", issueToken(uname)}, "注册成功");
            case "user/login": {
                String[] account = accounts.get(uname);
                if (account == null || !pwd.equals(account[0])) {
                    return reply(FAIL, "账号或密码错误");
                }
                return login(uname, base, "uname", "登录成功");
            }
            case "user/token": {
                String name = tokens.get(value(form, "token"));
                if (name == null) {
                    return reply(FAIL, "登录已失效，请重新登录");
                }
                return login(name, base, "uname", "登录成功");
            }
            case "user/guest": {
                String device = value(form, "device");
                if (device.isEmpty()) {
                    return reply(FAIL, "无法识别设备");
                }
                String name = guests.get(device);
                String upass = "";
                if (name == null) {
                    name = "guest" + (100000 + random.nextInt(900000));
                    upass = digits(8);
                    create(name, upass);
                    guests.put(device, name);
                }
                Map<String, Object> reply = login(name, base, "uname", "游客登录成功");
                reply.put("upass", upass);
                return reply;
            }
            case "sms/send": {
                String phone = value(form, "phone");
                if (!phone.matches("1\\d{10}")) {
                    return reply(FAIL, "手机号格式错误");
                }
                String code = digits(6);
                smsCodes.put(phone, code);
                System.out.println("SMS to " + phone + " : " + code);
                return reply(new String[]{"code", "0"}, "验证码已发送");
            }
            case "user/mobile": {
                String phone = value(form, "phone");
                String code = smsCodes.get(phone);
                if (code == null || !code.equals(value(form, "code"))) {
                    return reply(FAIL, "验证码错误");
                }
                smsCodes.remove(phone);
                return phoneLogin(phone, base);
            }
            case "user/onekey": {
                String phone;
                try {
                    phone = new String(Base64.getDecoder().decode(value(form, "token")), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    phone = "";
                }
                if (!phone.matches("\\+?\\d{5,15}")) {
                    return reply(FAIL, "一键登录token无效");
                }
                return phoneLogin(phone, base);
            }
            case "report":
                events.add(value(form, "action") + " " + value(form, "code") + " " + value(form, "message"));
                return reply(new String[]{"code", "0"}, "ok");
            default:
                return null;
        }
    }

    private Map<String, Object> phoneLogin(String phone, String base) {
        boolean isReg = !accounts.containsKey(phone);
        if (isReg) {
            create(phone, null);
        }
        Map<String, Object> reply = login(phone, base, "unname", "登录成功");
        reply.put("is_reg", isReg ? 1 : 0);
        return reply;
    }

    private void create(String uname, String pwd) {
        accounts.put(uname, new String[]{pwd, UUID.randomUUID().toString().replace("-", "")});
    }

    private Map<String, Object> login(String uname, String base, String nameKey, String message) {
        String openid = accounts.get(uname)[1];
        Map<String, Object> reply = reply(new String[]{"code", "0", nameKey, uname, "openid", openid,
                "login_token", issueToken(uname), "game_token", UUID.randomUUID().toString()}, message);
        reply.put("float_url_user_center", base64(base + "center?openid=" + openid));
        reply.put("show_url_after_login", base64(base + "notice"));
        reply.put("show_url_popup", "");
        return reply;
    }

    private String issueToken(String uname) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, uname);
        return token;
    }

    private String digits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static String value(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value;
    }

    private static String base64(String url) {
        return Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> reply(String[] pairs, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            reply.put(pairs[i], pairs[i + 1]);
        }
        reply.put("message", message);
        return reply;
    }

    private static String toJson(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : map.entrySet()) {
            sb.append(sb.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":");
            if (e.getValue() instanceof Integer) {
                sb.append(e.getValue());
                continue;
            }
            sb.append('"');
            for (char c : e.getValue().toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
        return sb.append('}').toString();
    }
}
