// Stand-in for the game's servers, which can't be reached here: the account and pay API, event
// analytics, statistics, the HTTP monitor upload, DNS over HTTPS and the MRGS analytics server. One small HTTP server on this
// machine answers each path the code calls with a reply computed from the request, and keeps what
// it received. It starts in-process (start) or from its main method; the system property
// "gamesdk.server" points the code at it. Purchases are never verified here, as that needs Google.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    /** One request as it arrived. */
    public static final class Received {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;

        Received(String method, String path, Map<String, String> query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final AtomicInteger orders = new AtomicInteger();
    /** Access token to its subject: "device:<did>" or "facebook:<user id>". */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Object> configs = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> codes = new ConcurrentHashMap<>();
    private final Map<String, String> codeStates = new ConcurrentHashMap<>();
    private final Map<String, String> verificationIds = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> backups = new ConcurrentHashMap<>();
    private volatile boolean eventsUpload = true;

    private GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Port 0 takes a free one. */
    public static GameServer start(int port) throws IOException {
        return new GameServer(port);
    }

    public static void main(String[] args) throws IOException {
        GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8321);
        System.out.println("Stand-in game server at " + server.url() + " (run with -Dgamesdk.server=" + server.url() + ")");
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The host's part: a value getConfigs returns under this name. */
    public void setConfig(String name, Object value) {
        configs.put(name, value);
    }

    /** The host's part: a redeemable code, for this product and of this code type. */
    public void addCode(String code, String productId, String codeType) throws JSONException {
        codes.put(code, new JSONObject().put("productId", productId).put("codeType", codeType));
    }

    /** The host's part: whether the events endpoint asks for more uploads. */
    public void setEventsUpload(boolean upload) {
        eventsUpload = upload;
    }

    /** Everything that arrived, oldest first. */
    public List<Received> received() {
        return new ArrayList<>(received);
    }

    /** What arrived at this path, oldest first. */
    public List<Received> received(String path) {
        List<Received> matching = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) {
                matching.add(r);
            }
        }
        return matching;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        String body = readAll(exchange.getRequestBody());
        received.add(new Received(exchange.getRequestMethod(), path, query, headers, body));
        int status = 200;
        Object reply;
        try {
            reply = answer(path, query, body);
        } catch (JSONException | RuntimeException e) {
            status = 400;
            reply = "{\"error\":\"bad request\"}";
        }
        if (reply == null) {
            status = path.equals("/oauth2/me") ? 401 : 404;
            reply = status == 401 ? "{\"error\":\"invalid access_token\"}" : "{\"error\":\"no such path\"}";
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The reply for a request, or null for an unknown path (or, for /oauth2/me, an unknown token). */
    private Object answer(String path, Map<String, String> query, String body) throws JSONException {
        switch (path) {
            case "/oauth2/authorize":
                return token("device:" + deviceId(query.get("device")));
            case "/authorize/facebook":
                if (String.valueOf(query.get("openid")).isEmpty()) {
                    throw new JSONException("no Facebook user id");
                }
                return token("facebook:" + query.get("openid"));
            case "/oauth2/me": {
                String subject = tokens.get(String.valueOf(query.get("access_token")));
                return subject == null ? null : new JSONObject().put("openid", openId(subject));
            }
            case "/facebook/users": {
                JSONObject users = new JSONObject();
                for (String facebookId : query.get("openids").split(",")) {
                    boolean exists = tokens.containsValue("facebook:" + facebookId);
                    users.put(facebookId, new JSONObject().put("exists", exists)
                            .put("openid", exists ? openId("facebook:" + facebookId) : ""));
                }
                return users;
            }
            case "/config": {
                JSONObject values = new JSONObject();
                for (String name : query.get("config_names").split(",")) {
                    values.putOpt(name, configs.get(name));
                }
                return values;
            }
            case "/backup":
                return body.isEmpty() ? restore(query) : backup(new JSONObject(body));
            case "/v2/payment/verification/preorder": {
                JSONObject order = new JSONObject(body);
                if (order.getJSONObject("payload").optString("productId").isEmpty()) {
                    return result("INVALID_PARAM", "productId is empty", null);
                }
                String verificationId = "order-" + orders.incrementAndGet();
                verificationIds.put(verificationId, order.optString("openId"));
                return result("SUCCESS", "", new JSONObject().put("verificationId", verificationId));
            }
            case "/v2/payment/verification":
                return result("FAIL", "the purchase can not be verified here", null);
            case "/v2/payment/verification/acknowledgement": {
                // Only an order verified as paid, for the openId that made it, is delivered; this
                // server verifies none, so every delivery is refused.
                JSONObject delivery = new JSONObject(body);
                String verificationId = delivery.getJSONObject("payload").optString("verificationId");
                return delivery.optString("openId").equals(verificationIds.get(verificationId))
                        ? result("FAIL", "the order was not verified as paid", null)
                        : result("FAIL", "unknown verificationId", null);
            }
            case "/v1/consumablecode/consumption":
                return redeem(new JSONObject(body).optString("code"));
            case "/v1/consumablecode/consumption/acknowledgement": {
                String code = new JSONObject(body).optString("code");
                if (!"redeemed".equals(codeStates.get(code))) {
                    return result("INVALID_CODE", "code not redeemed", null);
                }
                codeStates.put(code, "acknowledged");
                return result("SUCCESS", "", null);
            }
            case "/events":
                return new JSONObject().put("upload", eventsUpload);
            case "/resolve": {
                // Every name resolves to this machine, where the stand-in serves all the hosts.
                JSONObject answer = new JSONObject().put("name", query.get("name")).put("type", 1)
                        .put("TTL", 300).put("data", "127.0.0.1");
                // The type asked for in the query is ignored: every name gets one A record (type
                // 1) for this machine, with status 0 and a fixed TTL of 300, while a
                // DNS-over-HTTPS resolver answers with records of the type asked for.
                return new JSONObject().put("Status", 0).put("Answer", new JSONArray().put(answer));
            }
            case "/feedback":
            case "/ua/statis":
            case "/statistics":
            case "/http/monitor":
            case "/mrgs":
                return new JSONObject().put("result", "ok");
            default:
                return null;
        }
    }

    private JSONObject token(String subject) throws JSONException {
        String token = "token-" + Integer.toHexString(subject.hashCode()) + "-" + tokens.size();
        tokens.put(token, subject);
        return new JSONObject().put("access_token", token);
    }

    private static String openId(String subject) {
        return "openid-" + subject.replace(':', '-');
    }

    /** The "did" of the device description, URL-safe Base64 JSON. */
    private static String deviceId(String device) throws JSONException {
        String json = new String(Base64.getUrlDecoder().decode(String.valueOf(device)), StandardCharsets.UTF_8);
        return new JSONObject(json).getString("did");
    }

    private JSONObject backup(JSONObject request) throws JSONException {
        JSONArray data = request.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject entry = data.getJSONObject(i);
            backups.put(request.getString("openid") + "/" + entry.getString("name"), entry);
        }
        return new JSONObject().put("result", "ok");
    }

    private JSONObject restore(Map<String, String> query) throws JSONException {
        String subject = tokens.get(String.valueOf(query.get("access_token")));
        JSONArray data = new JSONArray();
        for (String name : query.get("names").split(",")) {
            JSONObject entry = subject == null ? null : backups.get(openId(subject) + "/" + name);
            if (entry != null) {
                data.put(entry);
            }
        }
        return new JSONObject().put("data", data);
    }

    private JSONObject redeem(String code) throws JSONException {
        JSONObject product = codes.get(code);
        if (product == null) {
            return result("INVALID_CODE", "no such code", null);
        }
        if (codeStates.putIfAbsent(code, "redeemed") != null) {
            return result("PATCH_CODE_HAS_CONSUMED", "the code has been used", null);
        }
        return result("SUCCESS", "", product);
    }

    private static JSONObject result(String errorCode, String errorMsg, JSONObject data) throws JSONException {
        JSONObject reply = new JSONObject()
                .put("errorResult", new JSONObject().put("errorCode", errorCode).put("errorMsg", errorMsg));
        return reply.putOpt("data", data);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
