/*
 * Stand-in for the shop's API server (/openapi/app/v2/...), which can't be had here.
 * A small HTTP server (JDK com.sun.net.httpserver, bound to 127.0.0.1) that answers each request the
 * app's ApiClient sends in the JSON shape the app's parser for that path reads. Answers are computed
 * from the data file shopserver/shop-data.json (on the class path) and this instance's in-memory
 * state: members and their login tokens and sessions (cookie member_token), push settings per member
 * and per device, coupons per member, benefit coupons and mileage granted.
 * Tests may change the configuration or the push history it answers from through config() and
 * pushHistory().
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {

    private static final String API = "/openapi/app/v2/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(base|host|now)(?:([+-]\\d+)([dhm]))?\\}");
    private static final String[] PUSH_FLAGS = {"push_flag", "push_auto_flag", "push_auto_promotion_flag", "auto_login_flag"};
    private static final long AUTHSSL_LIFETIME_MS = 5 * 60 * 1000;

    /** The envelope a path's parser reads, for success and for errors. */
    private enum Shape { WRAPPED, SIMPLE, QMS, LOGIN, RAW }

    /** An error answer: code and message, put into the path's envelope. */
    private static class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its form fields and the member_token cookie ("" when none). */
    private record Call(Map<String, String> form, String token) {}

    /** An answer body (JSON or text) and the Set-Cookie value to send with it, if any. */
    private record Answer(Object body, String cookie) {}

    private record AuthSsl(String memberId, String password, long expires) {}

    private interface Handler {
        Answer handle(Call call) throws Exception;
    }

    private final HttpServer http;
    private final JSONObject data;
    private final Map<String, JSONObject> members = new HashMap<>();
    private final Map<String, AuthSsl> authTokens = new HashMap<>();        // authssl -> member, expiry
    private final Map<String, String> sessions = new HashMap<>();           // member_token -> member id ("" once logged out)
    private final Map<String, JSONArray> coupons = new HashMap<>();         // member id -> coupons
    private final Map<String, Set<String>> mileage = new HashMap<>();       // member id -> mileage keys received
    private final Set<String> benefitsGranted = new HashSet<>();            // member id + "/" + qms code
    private final Map<String, JSONObject> pushSettings = new HashMap<>();   // "member:<id>" / "device:<token>"
    private final SecureRandom random = new SecureRandom();
    private int couponSeq = 100000;

    private ShopServer(int port) throws IOException, JSONException {
        try (InputStream in = ShopServer.class.getResourceAsStream("/shopserver/shop-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), UTF_8));
        }
        JSONArray list = data.getJSONArray("members");
        for (int i = 0; i < list.length(); i++) {
            JSONObject member = list.getJSONObject(i);
            String id = member.getString("id");
            members.put(id, member);
            coupons.put(id, new JSONArray());
            mileage.put(id, new LinkedHashSet<>());
            JSONArray initial = member.getJSONArray("coupons");
            for (int j = 0; j < initial.length(); j++) {
                issueCoupon(id, initial.getJSONObject(j));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("config", Shape.WRAPPED, this::config);
        route("login", Shape.RAW, this::login);
        route("loginssl", Shape.LOGIN, this::loginSsl);
        route("loginauth", Shape.RAW, this::loginAuth);
        route("logout", Shape.SIMPLE, this::logout);
        route("qms", Shape.QMS, this::qms);
        route("pushconfig", Shape.SIMPLE, this::pushConfig);
        route("pushhistory", Shape.WRAPPED, this::pushHistory);
        route("settinginfo", Shape.WRAPPED, this::settingInfo);
        route("couponbox", Shape.WRAPPED, this::couponBox);
        route("snslist", Shape.WRAPPED, this::snsList);
        http.createContext("/images/", this::image);
        http.createContext("/web/product/tiny/", this::image);
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = any free port). */
    public static ShopServer start(int port) {
        try {
            ShopServer server = new ShopServer(port);
            server.http.start();
            return server;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("shop server could not start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String address() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** The configuration /config answers from (the data file's "config"); a test may change its keys. */
    public JSONObject config() {
        return data.optJSONObject("config");
    }

    /** The push history /pushhistory answers from (the data file's "push_history"); a test may add items. */
    public JSONArray pushHistory() {
        return data.optJSONArray("push_history");
    }

    /** The SNS login buttons /snslist answers from (the data file's "sns"); a test may change them. */
    public JSONArray sns() {
        return data.optJSONArray("sns");
    }

    // ---- handlers, one per path ----

    private Answer config(Call call) throws JSONException {
        return wrapped(resolve(config()));
    }

    /** Login step 1: wraps id and password in a one-time authssl token, answered as raw text; step 2 checks them. */
    private Answer login(Call call) throws Exception {
        String authSsl = newToken();
        authTokens.put(authSsl, new AuthSsl(field(call, "email"), field(call, "password"), System.currentTimeMillis() + AUTHSSL_LIFETIME_MS));
        return new Answer(authSsl, null);
    }

    /** Login step 2: trades the authssl token for a member session; an app login grants the mileage offered. */
    private Answer loginSsl(Call call) throws Exception {
        String mode = field(call, "request_mode");
        AuthSsl pending = authTokens.remove(field(call, "authssl"));
        if (!mode.equals("applogin") && !mode.equals("logincheck")) {
            throw new Failure(400, "Unknown request_mode: " + mode);
        }
        if (pending == null || pending.expires() < System.currentTimeMillis()) {
            throw new Failure(401, "Login token unknown or expired.");
        }
        checkPassword(pending.memberId(), pending.password());
        JSONObject member = members.get(pending.memberId());
        Set<String> received = mileage.get(pending.memberId());
        JSONArray events = new JSONArray();
        JSONObject benefit = config().optJSONObject("benefit");
        JSONArray offered = benefit == null ? null : benefit.optJSONArray("mileage");
        for (int i = 0; mode.equals("applogin") && offered != null && i < offered.length(); i++) {
            JSONObject grant = data.getJSONObject("mileage").optJSONObject(offered.getString(i));
            if (grant != null && received.add(offered.getString(i))) {
                events.put(new JSONObject().put("rtn_msg", grant.getString("message")).put("rtn_url", grant.getString("url")));
            }
        }
        JSONObject body = new JSONObject()
                .put("rtn_code", mode.equals("applogin") ? "1100" : "1101")
                .put("rtn_msg", "Logged in.")
                .put("rtn_url", "/")
                .put("type", "member")
                .put("PHPSESSID", newToken())
                .put("PHPSESSVERIFY", newToken())
                .put("cafe_user_name", member.getString("name"))
                .put("is_sde", "F")
                .put("is_cache", "F")
                .put("group_no", member.getString("group_no"))
                .put("provider", "")
                .put("benefit_mileage", String.join(",", received))
                .put("action_event", events);
        return new Answer(body, openSession(pending.memberId()));
    }

    /**
     * Web login: auth_string is Base64 of "id:password" (what the shop's web login page hands the app).
     * The credentials are answered as PHP serialize() text, which the app reads with utils.JsonParser.
     */
    private Answer loginAuth(Call call) throws Exception {
        String credentials;
        try {
            credentials = new String(Base64.getDecoder().decode(field(call, "auth_string").replace('-', '+').replace('_', '/')), UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Failure(401, "Malformed auth_string.");
        }
        int colon = credentials.indexOf(':');
        JSONObject member = checkPassword(credentials.substring(0, Math.max(colon, 0)), credentials.substring(colon + 1));
        String body = "a:2:{" + php("user_id") + php(member.getString("id")) + php("user_pw") + php(member.getString("password")) + "}";
        return new Answer(body, openSession(member.getString("id")));
    }

    private Answer logout(Call call) throws JSONException {
        sessions.replace(call.token(), "");   // a client that keeps the cookie is a guest from now on
        return new Answer(simple("Logged out."), "member_token=; Max-Age=0; Expires=Thu, 01 Jan 1970 00:00:00 GMT; Path=/");
    }

    /**
     * Benefit coupon (install / push consent), issued once per member while the config provides it.
     * Answered in both envelopes the app may read it with: top-level code 200 (SimpleResponseHandler)
     * and response.code "0000" with the member's mileage keys (MileageHandler).
     */
    private Answer qms(Call call) throws Exception {
        JSONObject member = member(call, true);
        String code = field(call, "code");
        JSONObject benefit = data.getJSONObject("benefit_coupons").optJSONObject(code);
        if (benefit == null) {
            throw new Failure(404, "Unknown benefit code: " + code);
        }
        JSONObject provided = config().optJSONObject("provide_benefit");
        if (provided == null || !provided.optString(benefit.getString("provide_benefit")).equalsIgnoreCase("T")) {
            throw new Failure(403, "This benefit is not provided.");
        }
        String id = member.getString("id");
        boolean issued = benefitsGranted.add(id + "/" + code);
        if (issued) {
            issueCoupon(id, benefit);
        }
        String message = issued ? "Coupon issued." : "Coupon already issued.";
        JSONObject result = new JSONObject().put("benefit_mileage", String.join(",", mileage.get(id)));
        return new Answer(simple(message).put("response", new JSONObject().put("code", "0000").put("message", message).put("result", result)), null);
    }

    /** Stores the push settings per member (member_id, optional) and per device (push_token). */
    private Answer pushConfig(Call call) throws Exception {
        JSONObject settings = new JSONObject().put("shop_no", field(call, "shop_no"));
        for (String flag : PUSH_FLAGS) {
            String value = field(call, flag);
            if (!value.equals("T") && !value.equals("F")) {
                throw new Failure(400, "Field " + flag + " must be T or F.");
            }
            settings.put(flag, value);
        }
        String memberId = call.form().get("member_id");
        if (memberId != null && !memberId.isEmpty()) {
            if (!members.containsKey(memberId)) {
                throw new Failure(404, "Unknown member: " + memberId);
            }
            pushSettings.put("member:" + memberId, settings);
        }
        pushSettings.put("device:" + call.form().getOrDefault("push_token", ""), settings);
        return new Answer(simple("Push settings saved."), null);
    }

    /**
     * Mall-news history of one shop (shop_no, else offset, which the app fills with the shop number),
     * newest first. Items for member groups are only given to a member of one of those groups.
     */
    private Answer pushHistory(Call call) throws Exception {
        String shopNo = call.form().getOrDefault("shop_no", field(call, "offset"));
        JSONObject member = member(call, false);
        List<JSONObject> items = new ArrayList<>();
        JSONArray history = (JSONArray) resolve(pushHistory());
        for (int i = 0; i < history.length(); i++) {
            JSONObject push = history.getJSONObject(i);
            String groups = push.getString("member_group");
            if (push.getString("shop_no").equals(shopNo) && (groups.isEmpty()
                    || member != null && Arrays.asList(groups.split(",")).contains(member.getString("group_no")))) {
                items.add(push);
            }
        }
        items.sort(Comparator.comparing((JSONObject push) -> push.optString("ins_timestamp")).reversed());
        JSONArray result = new JSONArray();
        for (JSONObject push : items) {
            JSONObject message = push.getJSONObject("message");
            for (String key : new String[] {"pushimageurl", "external", "internal"}) {
                if (message.has(key)) {
                    message.put(key, URLEncoder.encode(message.getString(key), UTF_8));
                }
            }
            result.put(new JSONObject()
                    .put("push_no", push.getString("push_no"))
                    .put("ins_timestamp", push.getString("ins_timestamp"))
                    .put("member_group", push.getString("member_group"))
                    .put("message_contents", message.toString())
                    .put("is_silent", push.optBoolean("is_silent")));
        }
        return wrapped(result);
    }

    /**
     * Settings screen: coupon box flag, favourite links (a link's "login" T/F limits it to members/guests),
     * CS phone; plus login state and stored push settings, which the parser passes on untouched.
     */
    private Answer settingInfo(Call call) throws Exception {
        JSONObject member = member(call, false);
        JSONObject settings = (JSONObject) resolve(data.getJSONObject("settings"));
        JSONObject links = settings.getJSONObject("link_menu");
        JSONArray all = links.getJSONArray("list");
        JSONArray shown = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject link = all.getJSONObject(i);
            String login = link.optString("login");
            if (login.isEmpty() || login.equals(member != null ? "T" : "F")) {
                shown.put(new JSONObject().put("name", link.getString("name")).put("url", link.getString("url")));
            }
        }
        links.put("list", shown);
        JSONObject device = pushSettings.get("device:" + call.form().getOrDefault("push_token", ""));
        JSONObject result = new JSONObject()
                .put("coupon_box", new JSONObject().put("is_used", settings.getString("coupon_box")))
                .put("link_menu", links)
                .put("cs_center", settings.getJSONObject("cs_center"))
                .put("login", new JSONObject()
                        .put("is_login", member != null ? "T" : "F")
                        .put("member_name", member != null ? member.getString("name") : ""))
                .put("push_setting", member != null ? pushSettings.getOrDefault("member:" + member.getString("id"), device) : device);
        return wrapped(result);
    }

    private Answer couponBox(Call call) throws Exception {
        JSONObject member = member(call, true);
        String used = data.getJSONObject("settings").getString("coupon_box");
        JSONObject result = new JSONObject()
                .put("is_used", used)
                .put("list", used.equals("T") ? resolve(coupons.get(member.getString("id"))) : new JSONArray());
        return wrapped(result);
    }

    /** SNS login buttons; the parser URL-decodes every field, so each is sent URL-encoded. */
    private Answer snsList(Call call) throws JSONException {
        JSONArray buttons = (JSONArray) resolve(data.getJSONArray("sns"));
        JSONArray result = new JSONArray();
        for (int i = 0; i < buttons.length(); i++) {
            JSONObject button = buttons.getJSONObject(i);
            result.put(new JSONObject()
                    .put("sns", button.getString("sns"))
                    .put("url", URLEncoder.encode(button.getString("url"), UTF_8))
                    .put("text", URLEncoder.encode(button.getString("text"), UTF_8))
                    .put("text_color_hex", URLEncoder.encode(button.getString("text_color_hex"), UTF_8))
                    .put("background_image_url", new JSONObject().put("android", URLEncoder.encode(button.getString("background_image"), UTF_8))));
        }
        return wrapped(result);
    }

    /**
     * GET /images/<name>.png (and product thumbnails): a small solid-colour PNG whose colour comes from the name;
     * a name starting with slow_ is answered 1.5 s late, as over a slow network.
     */
    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        if (name.startsWith("slow_")) {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (!name.endsWith(".png")) {
            send(exchange, 404, "text/plain", "not found".getBytes(UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 16 * 16; i++) {
            image.setRGB(i % 16, i / 16, name.hashCode() & 0xFFFFFF);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    // ---- state helpers ----

    private static String field(Call call, String name) throws Failure {
        String value = call.form().get(name);
        if (value == null || value.isEmpty()) {
            throw new Failure(400, "Missing field: " + name);
        }
        return value;
    }

    private JSONObject checkPassword(String id, String password) throws Failure, JSONException {
        JSONObject member = members.get(id);
        if (member == null || !member.getString("password").equals(password)) {
            throw new Failure(401, "Wrong id or password.");
        }
        return member;
    }

    /** The member the member_token cookie names; null for a guest (no, empty or logged-out cookie) unless required. */
    private JSONObject member(Call call, boolean required) throws Failure {
        if (call.token().isEmpty() || "".equals(sessions.get(call.token()))) {
            if (required) {
                throw new Failure(401, "Please log in.");
            }
            return null;
        }
        String id = sessions.get(call.token());
        if (id == null) {
            throw new Failure(401, "Login session unknown or expired.");
        }
        return members.get(id);
    }

    private String openSession(String memberId) {
        String token = newToken();
        sessions.put(token, memberId);
        return "member_token=" + token + "; Path=/";
    }

    private void issueCoupon(String memberId, JSONObject template) throws JSONException {
        String number = String.valueOf(++couponSeq);
        LocalDate today = LocalDate.now();
        coupons.get(memberId).put(new JSONObject()
                .put("coupon_no", number)
                .put("coupon_name", template.getString("coupon_name"))
                .put("benefit_value", template.getString("benefit_value"))
                .put("period", today + " ~ " + today.plusDays(template.getInt("days")))
                .put("url", "{base}/myshop/coupon/coupon.html?coupon_no=" + number));
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    /** A copy of a data value with {base}, {host} and {now}, {now-2h}, {now+7d}, ... filled in. */
    private Object resolve(Object value) throws JSONException {
        if (value instanceof JSONObject object) {
            JSONObject copy = new JSONObject();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                copy.put(key, resolve(object.get(key)));
            }
            return copy;
        }
        if (value instanceof JSONArray array) {
            JSONArray copy = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                copy.put(resolve(array.get(i)));
            }
            return copy;
        }
        if (!(value instanceof String text)) {
            return value;
        }
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String replacement = switch (m.group(1)) {
                case "base" -> "http://" + address();
                case "host" -> address();
                default -> TIME.format(m.group(2) == null ? LocalDateTime.now() : switch (m.group(3)) {
                    case "d" -> LocalDateTime.now().plusDays(Integer.parseInt(m.group(2)));
                    case "h" -> LocalDateTime.now().plusHours(Integer.parseInt(m.group(2)));
                    default -> LocalDateTime.now().plusMinutes(Integer.parseInt(m.group(2)));
                });
            };
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    // ---- envelopes and HTTP ----

    private static Answer wrapped(Object result) throws JSONException {
        JSONObject response = new JSONObject().put("code", 200).put("message", "success").put("result", result);
        return new Answer(new JSONObject().put("response", response), null);
    }

    private static JSONObject simple(String message) throws JSONException {
        return new JSONObject().put("code", 200).put("message", message);
    }

    /** Error bodies in the shape each parser's error branch reads. */
    private static Object error(Shape shape, int code, String message) throws JSONException {
        return switch (shape) {
            case RAW -> "ERR" + code;   // 10 chars or fewer: LoginHandler reports a 401 failure
            case LOGIN -> new JSONObject().put("rtn_code", String.valueOf(code)).put("rtn_msg", message);
            case SIMPLE -> new JSONObject().put("code", code).put("message", message);
            case WRAPPED -> new JSONObject().put("response", new JSONObject().put("code", code).put("message", message));
            case QMS -> new JSONObject().put("code", code).put("message", message)
                    .put("response", new JSONObject().put("code", code).put("message", message));
        };
    }

    private static String php(String text) {
        return "s:" + text.getBytes(UTF_8).length + ":\"" + text + "\";";
    }

    private void route(String name, Shape shape, Handler handler) {
        http.createContext(API + name, exchange -> {
            if (!exchange.getRequestURI().getPath().equals(API + name)) {
                send(exchange, 404, "text/plain", "not found".getBytes(UTF_8));
                return;
            }
            Answer answer;
            try {
                Call call = new Call(readForm(exchange), cookie(exchange, "member_token"));
                synchronized (this) {
                    try {
                        answer = handler.handle(call);
                    } catch (Failure f) {
                        answer = new Answer(error(shape, f.code, f.getMessage()), null);
                    }
                }
            } catch (Exception e) {
                try {
                    answer = new Answer(error(shape, 500, String.valueOf(e)), null);
                } catch (JSONException never) {
                    throw new IOException(never);
                }
            }
            if (answer.cookie() != null) {
                exchange.getResponseHeaders().add("Set-Cookie", answer.cookie());
            }
            // The parsers of wrapped answers re-decode the body from ISO-8859-1 to UTF-8, so those go out
            // as UTF-8 bytes with no charset declared; the others are decoded with the declared charset.
            String type = shape == Shape.WRAPPED ? "application/json" : shape == Shape.RAW ? "text/plain; charset=utf-8" : "application/json; charset=utf-8";
            send(exchange, 200, type, answer.body().toString().getBytes(UTF_8));
        });
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String cookie(HttpExchange exchange, String name) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String pair : header.split(";")) {
                String[] parts = pair.trim().split("=", 2);
                if (parts.length == 2 && parts[0].equals(name)) {
                    return parts[1].trim();
                }
            }
        }
        return "";
    }

    /** Form fields from the query string and a multipart/form-data or urlencoded body. */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), form);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/form-data") && boundary.find()) {
            parseMultipart(new String(body, ISO_8859_1), boundary.group(1), form);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, UTF_8), form);
        }
        return form;
    }

    private static void parseUrlEncoded(String text, Map<String, String> form) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    /** The body is read as ISO-8859-1 (one char per byte); each value is decoded with its part's charset. */
    private static void parseMultipart(String body, String boundary, Map<String, String> form) {
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            Matcher name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(headers);
            Matcher charset = Pattern.compile("charset=([\\w.:-]+)").matcher(headers);
            if (name.find()) {
                String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                form.put(name.group(1), new String(value.getBytes(ISO_8859_1), charset.find() ? Charset.forName(charset.group(1)) : UTF_8));
            }
        }
    }
}
