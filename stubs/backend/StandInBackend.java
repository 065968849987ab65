/*
 * Keeps all state in memory for one instance. Login answers make UUID session tokens, and the
 * token and open-id logins look their field up as such a token to issue a fresh one for the same
 * user, leaving the old token valid. Order queries read the paid set, and real-name and
 * anti-addiction answers read the ID number stored per user or device. Every handler, whatever the
 * method, answers status 200 with JSON, so errors show only in the message field. User ids hash
 * the account string with the sign bit cleared, so one device id always maps to the same user id.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the SDK's backend (a server that can't be had here): a plain HTTP server on
 * 127.0.0.1 at a free port. Hand baseUrl() to GameSdk.init as the "base_url" setting.
 */
public class StandInBackend {
    private static final String EXPIRED = "{\"message\":\"error\",\"data\":{\"name\":\"session_expired\"}}";
    private static final String NO_CODE = "{\"message\":\"error\",\"data\":{\"error_code\":1201,\"error_msg\":\"code is empty\"}}";

    private final HttpServer server;
    /** What the event upload endpoints received, in order: the path, a space, the body (gunzipped). */
    public final BlockingQueue<String> uploads = new LinkedBlockingQueue<>();
    /** Login sessions: token -> {user id, login type}; a token not handed out here has expired. */
    private final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    private volatile boolean emptyAnswers;
    /** Orders a test set paid; every other order is unpaid. */
    private final java.util.Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    /** Submitted real names: "user:" + user id (or "device:" + device id) -> ID number. */
    private final Map<String, String> idNumbers = new ConcurrentHashMap<>();

    public StandInBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
        events("/service/app_log");
        events("/service/app_log_batch");
        loginForm("/game/sdk/device_login", f -> login(userId("device:" + f.get("bd_did")), "guest"));
        loginForm("/game/sdk/token_login", f -> resume(f.get("login_token"), null));
        loginForm("/game/sdk/captcha", f -> "{\"message\":\"success\",\"data\":{\"captcha\":\""
                + String.format("%04d", ThreadLocalRandom.current().nextInt(10000)) + "\"}}");
        loginForm("/game/sdk/open_id_login", f -> f.get("code") == null ? NO_CODE : resume(f.get("open_id"), f.get("login_type")));
        loginForm("/game/sdk/code_login", f -> f.get("code") == null ? NO_CODE
                : login(userId(f.get("login_type") + ":" + f.get("bd_did")), f.get("login_type")));
        form("/game/sdk/order_query", f -> "{\"message\":\"success\",\"data\":{\"trade_status\":\""
                + (paidOrders.contains(f.get("order_no")) ? "PAID" : "NOTPAY") + "\"}}");
        // Real names: each user (or, with no login, device) keeps the ID number it submitted.
        form("/game/sdk/real_name/submit", f -> {
            String id = f.getOrDefault("id_number", "");
            if (f.getOrDefault("name", "").isEmpty() || !id.matches("\\d{17}[\\dXx]") || birth(id) == null) {
                return "{\"message\":\"error\",\"data\":{\"error_code\":1001,\"error_msg\":\"invalid name or id number\"}}";
            }
            idNumbers.put(player(f), id);
            return realName(f);
        });
        form("/game/sdk/real_name/check", this::realName);
        form("/game/sdk/anti_addiction/info", f -> {
            boolean adult = adult(idNumbers.get(player(f)));
            return "{\"message\":\"success\",\"data\":{\"is_adult\":" + adult + ",\"remaining\":"
                    + (adult ? -1 : 3600) + ",\"timestamp\":" + System.currentTimeMillis() / 1000L + "}}";
        });
    }

    private static String player(Map<String, String> fields) {
        return fields.containsKey("user_id") ? "user:" + fields.get("user_id") : "device:" + fields.get("device_id");
    }

    private String realName(Map<String, String> fields) {
        String id = idNumbers.get(player(fields));
        return "{\"message\":\"success\",\"data\":{\"valid\":" + (id != null) + ",\"is_adult\":" + adult(id) + "}}";
    }

    /** The birth date an ID number holds (digits 7 to 14, yyyyMMdd), or null. */
    private static LocalDate birth(String id) {
        try {
            return LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static boolean adult(String id) {
        return id != null && !birth(id).plusYears(18).isAfter(LocalDate.now());
    }

    /** Billing: marks orderNo paid, for a test that pays. */
    public void setPaid(String orderNo) {
        paidOrders.add(orderNo);
    }

    /** While on, the login endpoints answer with an empty body. */
    public void setEmptyAnswers(boolean on) {
        emptyAnswers = on;
    }

    private void loginForm(String path, Function<Map<String, String>, String> answer) {
        form(path, fields -> emptyAnswers ? "" : answer.apply(fields));
    }

    private static String userId(String account) {
        return String.valueOf(account.hashCode() & Integer.MAX_VALUE);
    }

    /** Answers the user with a new session token. */
    private String login(String userId, String loginType) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, new String[] {userId, loginType});
        return "{\"message\":\"success\",\"data\":{\"user_id\":\"" + userId + "\",\"token\":\"" + token
                + "\",\"open_id\":\"o" + userId + "\",\"login_type\":\"" + loginType + "\"}}";
    }

    /** Answers the user of session token again, now of loginType if given, or session_expired. */
    private String resume(String token, String loginType) {
        String[] session = token == null ? null : sessions.get(token);
        return session == null ? EXPIRED : login(session[0], loginType == null ? session[1] : loginType);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers POSTs to path with what answer makes of the form fields sent. */
    private void form(String path, Function<Map<String, String>, String> answer) {
        server.createContext(path, exchange -> reply(exchange, answer.apply(parseForm(readBody(exchange)))));
    }

    /** Keeps each upload to path and answers it as a successful app log upload. */
    private void events(String path) {
        server.createContext(path, exchange -> {
            uploads.add(path + " " + readBody(exchange));
            reply(exchange, "{\"magic_tag\":\"ss_app_log\",\"message\":\"success\",\"server_time\":"
                    + System.currentTimeMillis() / 1000L + "}");
        });
    }

    static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
