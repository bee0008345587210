/*
 * Runs a local HTTP server on the JDK's built-in server for quota, SMS-code and password login,
 * user info, VIP plans, orders, an OAuth token and body segmentation, all kept in in-memory maps
 * that reset() clears. handle merges the query and form body into one map and takes the caller
 * from the token header, falling back to the device header, which is what quota counts are kept
 * against. Tests drive it through start, code, addAccount, markPaid and lastOrder.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Replacement for the app's own server (quota, SMS and logins, user info, VIP plans and orders,
 * agreement pages) and for Baidu's body-segmentation API (OAuth token and body_seg), on the JDK's
 * HTTP server at 127.0.0.1, the app's server_url setting. Runs alone:
 * java stubs/server/stubserver/StubServer.java; tests start it in-process. Orders stay unpaid and
 * nobody is VIP unless a test's own call (markPaid) says so.
 */
public class StubServer {
    public static final int PORT = 18090;
    static final int QUOTA = 5;
    /** id, name, Alipay price, WeChat price, days */
    static final String[][] PLANS = {
            {"1", "月度会员", "19.9", "19.9", "30"},
            {"2", "季度会员", "49.9", "49.9", "90"},
            {"3", "年度会员", "99", "99", "365"}};

    static class Account {
        String password, name, photo = "", vipId = "";
        long time;
    }

    static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    static final Map<String, String> codes = new ConcurrentHashMap<>(), tokens = new ConcurrentHashMap<>();
    static final Map<String, Integer> used = new ConcurrentHashMap<>();
    /** order number to {account, plan id} */
    static final Map<String, String[]> orders = new ConcurrentHashMap<>();
    static final Map<String, Boolean> baiduTokens = new ConcurrentHashMap<>();
    static final SecureRandom random = new SecureRandom();
    static HttpServer server;
    public static String lastOrder;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server on http://127.0.0.1:" + PORT + "/");
    }

    public static synchronized void start() throws Exception {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, obj("message", "服务器错误"));
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Forgets every account, code, order, token and use. */
    public static void reset() {
        for (Map<?, ?> map : new Map<?, ?>[]{accounts, codes, tokens, used, orders, baiduTokens}) map.clear();
    }

    public static String code(String phone) {
        return codes.get(phone);
    }

    public static void addAccount(String account, String password) {
        account(account).password = password;
    }

    /** The payment of that order arrived: its account becomes VIP for the plan's days. */
    public static void markPaid(String orderNo) {
        String[] order = orders.remove(orderNo);
        Account account = accounts.get(order[0]);
        account.vipId = order[1];
        account.time = Math.max(account.time, System.currentTimeMillis()) + Long.parseLong(plan(order[1])[4]) * 86400000L;
    }

    static Account account(String id) {
        return accounts.computeIfAbsent(id, key -> {
            Account account = new Account();
            account.name = "用户" + key.substring(Math.max(0, key.length() - 4));
            return account;
        });
    }

    static String[] plan(String id) {
        for (String[] plan : PLANS) if (plan[0].equals(id)) return plan;
        return null;
    }

    static void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        System.out.println(exchange.getRequestMethod() + " " + path);
        Map<String, String> form = form(exchange.getRequestURI().getRawQuery());
        form.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String token = String.valueOf(exchange.getRequestHeaders().getFirst("token"));
        String me = tokens.get(token);
        String caller = me != null ? me : "device:" + exchange.getRequestHeaders().getFirst("device");
        switch (path) {
            case "/api/quota/check": {
                int count = used.getOrDefault(caller, 0);
                if (count >= QUOTA) send(exchange, 403, obj("message", "今日免费次数已用完，请明天再来"));
                else send(exchange, 200, obj("limit", QUOTA, "used", count, "remaining", QUOTA - count));
                return;
            }
            case "/api/quota/use":
                used.merge(caller, 1, Integer::sum);
                send(exchange, 200, "{}");
                return;
            case "/api/sms": {
                String phone = form.getOrDefault("phone", "");
                if (!phone.matches("1\\d{10}")) {
                    send(exchange, 400, obj("message", "手机号格式不正确"));
                    return;
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("SMS code for " + phone + ": " + code);
                send(exchange, 200, "{}");
                return;
            }
            case "/api/login/mobile": {
                String phone = form.getOrDefault("phone", "");
                if (!form.getOrDefault("code", "").equals(codes.get(phone))) {
                    send(exchange, 400, obj("message", "验证码错误"));
                    return;
                }
                codes.remove(phone);
                login(exchange, phone);
                return;
            }
            case "/api/login/password": {
                String id = form.getOrDefault("account", "");
                Account account = accounts.get(id);
                if (account == null || !form.getOrDefault("password", "").equals(account.password)) {
                    send(exchange, 400, obj("message", "账号或密码错误"));
                    return;
                }
                login(exchange, id);
                return;
            }
            case "/api/user":
                if (me == null) send(exchange, 401, obj("message", "请先登录"));
                else send(exchange, 200, user(accounts.get(me)));
                return;
            case "/api/vip/list": {
                StringBuilder list = new StringBuilder();
                for (String[] plan : PLANS) {
                    list.append(list.length() == 0 ? "" : ",").append(obj("id", plan[0], "name", plan[1], "zfbMoney", plan[2], "wxMoney", plan[3]));
                }
                send(exchange, 200, obj("wx", true, "zfb", true, "list", raw("[" + list + "]")));
                return;
            }
            case "/api/order":
                order(exchange, me, form);
                return;
            case "/oauth/2.0/token":
                // Any non-empty client_id and client_secret get a token here, unlike Baidu's token
                // endpoint, which rejects credentials that do not belong to a registered app.
                if (form.getOrDefault("client_id", "").isEmpty() || form.getOrDefault("client_secret", "").isEmpty()) {
                    send(exchange, 401, obj("error", "invalid_client", "error_description", "unknown client id"));
                } else {
                    String accessToken = hex(32);
                    baiduTokens.put(accessToken, true);
                    send(exchange, 200, obj("access_token", accessToken, "expires_in", 2592000));
                }
                return;
            case "/rest/2.0/image-classify/v1/body_seg":
                bodySeg(exchange, form);
                return;
            default:
                if (path.startsWith("/xy/")) {
                    exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                    send(exchange, 200, "<html><body><h1>" + path.substring(4) + "</h1></body></html>");
                } else {
                    send(exchange, 404, obj("message", "not found"));
                }
        }
    }

    static void login(HttpExchange exchange, String id) throws Exception {
        String token = hex(16);
        tokens.put(token, id);
        send(exchange, 200, obj("token", token, "user", raw(user(account(id)))));
    }

    static String user(Account account) {
        return obj("name", account.name, "photo", account.photo, "vipId", account.vipId, "time", account.time);
    }

    static void order(HttpExchange exchange, String me, Map<String, String> form) throws Exception {
        String[] plan = plan(form.get("vipId"));
        String payType = form.getOrDefault("payType", "");
        if (me == null) {
            send(exchange, 401, obj("message", "请先登录"));
        } else if (plan == null) {
            send(exchange, 400, obj("message", "套餐不存在"));
        } else if (!payType.equals("wx") && !payType.equals("zfb")) {
            send(exchange, 400, obj("message", "不支持的支付方式"));
        } else {
            String orderNo = "NO" + System.currentTimeMillis() + hex(4);
            orders.put(orderNo, new String[]{me, plan[0]});
            lastOrder = orderNo;
            String params;
            if (payType.equals("wx")) {
                String prepay = "wx" + hex(12), nonce = hex(16), time = String.valueOf(System.currentTimeMillis() / 1000);
                params = obj("launch_type", "wx_app_pay", "appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", prepay,
                        "package", "Sign=WXPay", "noncestr", nonce, "timestamp", time, "sign", sha256(prepay + nonce + time + plan[3]));
            } else {
                params = obj("launch_type", "alipay_sdk", "order_string", "out_trade_no=" + orderNo + "&total_amount=" + plan[2] + "&subject=" + plan[1]);
            }
            send(exchange, 200, obj("order_no", orderNo, "params", raw(params)));
        }
    }

    /** The foreground: the image with the pixels close to its border colour made transparent. */
    static void bodySeg(HttpExchange exchange, Map<String, String> form) throws Exception {
        if (!baiduTokens.containsKey(form.getOrDefault("access_token", ""))) {
            send(exchange, 200, obj("error_code", 110, "error_msg", "Access token invalid or no longer valid"));
            return;
        }
        BufferedImage image = null;
        try {
            image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(form.getOrDefault("image", ""))));
        } catch (IllegalArgumentException ignored) {
        }
        if (image == null) {
            send(exchange, 200, obj("error_code", 216201, "error_msg", "image format error"));
            return;
        }
        // The foreground here comes from a colour-distance threshold against the median border
        // colour, not from Baidu's person-segmentation model. A person on a background close to
        // the border colour is cleared too, and an image with no person still gets a foreground.
        int w = image.getWidth(), h = image.getHeight();
        // the border colour: the median of the border pixels, channel by channel
        int[][] border = new int[3][2 * (w + h)];
        for (int i = 0; i < w + h; i++) {
            int a = i < w ? image.getRGB(i, 0) : image.getRGB(0, i - w), b = i < w ? image.getRGB(i, h - 1) : image.getRGB(w - 1, i - w);
            for (int c = 0; c < 3; c++) {
                border[c][2 * i] = channel(a, c);
                border[c][2 * i + 1] = channel(b, c);
            }
        }
        int[] colour = new int[3];
        for (int c = 0; c < 3; c++) {
            Arrays.sort(border[c]);
            colour[c] = border[c][w + h];
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int rgb = image.getRGB(x, y), distance = 0;
                for (int c = 0; c < 3; c++) distance += Math.abs(channel(rgb, c) - colour[c]);
                out.setRGB(x, y, distance < 60 ? 0 : rgb | 0xFF000000);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(out, "png", png);
        // person_num is always 1 here, and only foreground is returned. Baidu counts the people it
        // finds and also returns labelmap and scoremap.
        send(exchange, 200, obj("person_num", 1, "foreground", Base64.getEncoder().encodeToString(png.toByteArray())));
    }

    static int channel(int rgb, int c) {
        return (rgb >> (16 - 8 * c)) & 0xFF;
    }

    static Map<String, String> form(String text) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    /** A JSON object of key, value pairs; a String value is quoted, raw(..) and others are not. */
    static String obj(Object... pairs) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            json.append(i == 0 ? "" : ",").append(quote((String) pairs[i])).append(':')
                    .append(value instanceof String ? quote((String) value) : String.valueOf(value));
        }
        return json.append('}').toString();
    }

    static Object raw(String json) {
        return new StringBuilder(json);
    }

    static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    static String hex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        return hex(data);
    }

    static String hex(byte[] data) {
        StringBuilder out = new StringBuilder();
        for (byte b : data) out.append(String.format("%02x", b));
        return out.toString();
    }

    static String sha256(String text) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    static void send(HttpExchange exchange, int status, String body) {
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            exchange.sendResponseHeaders(status, bytes.length);
            out.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
