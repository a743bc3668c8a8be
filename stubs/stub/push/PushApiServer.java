/*
 * Stand-in for the push service's servers (the push API v2.3 and the delivery-receipt API v2.0),
 * one HTTP server on 127.0.0.1 on a free port. It keeps what it is sent: tokens with their owner,
 * locale and agreements, each user's tags, and the delivery receipts. The SDK reaches it when the
 * system property PushConfig.SERVER_URL_PROPERTY holds url().
 */
package stub.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PushApiServer {
    /** Result codes in the reply header. */
    static final int OK = 0;
    static final int BAD_REQUEST = 40001;
    static final int NOT_FOUND = 40401;
    static final int UNKNOWN_APP_KEY = 40402;

    private final HttpServer server;
    private final Set<String> appKeys;
    /** appKey -> token -> the token's record as the query returns it. */
    private final Map<String, Map<String, JSONObject>> tokens = new HashMap<>();
    /** appKey -> user ID -> tag IDs. */
    private final Map<String, Map<String, Set<String>>> tags = new HashMap<>();
    /** appKey -> receipts in the order received. */
    private final Map<String, List<JSONObject>> receipts = new HashMap<>();

    /** Starts a server that serves the given app keys. */
    public PushApiServer(String... appKeys) throws IOException {
        this.appKeys = new LinkedHashSet<>(Arrays.asList(appKeys));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/push/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored record of a token, or null. */
    public synchronized JSONObject token(String appKey, String token) {
        Map<String, JSONObject> byToken = tokens.get(appKey);
        return byToken == null ? null : byToken.get(token);
    }

    public synchronized Set<String> tags(String appKey, String userId) {
        Map<String, Set<String>> byUser = tags.get(appKey);
        Set<String> userTags = byUser == null ? null : byUser.get(userId);
        return userTags == null ? Collections.<String>emptySet() : new LinkedHashSet<>(userTags);
    }

    public synchronized List<JSONObject> receipts(String appKey) {
        List<JSONObject> list = receipts.get(appKey);
        return list == null ? Collections.<JSONObject>emptyList() : new ArrayList<>(list);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            String method = exchange.getRequestMethod();
            String[] path = exchange.getRequestURI().getPath().split("/");
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String body = readBody(exchange.getRequestBody());
            // path: "", "push", version, "appkeys", appKey, resource...
            if (path.length < 6 || !"appkeys".equals(path[3])) {
                send(exchange, 404, "");
                return;
            }
            String appKey = path[4];
            synchronized (this) {
                if (!appKeys.contains(appKey)) {
                    reply = header(UNKNOWN_APP_KEY, "Unknown app key : " + appKey);
                } else if ("v2.3".equals(path[2]) && "tokens".equals(path[5])) {
                    reply = tokens(method, appKey, path.length > 6 ? path[6] : null, query, body);
                } else if ("v2.3".equals(path[2]) && "uids".equals(path[5]) && path.length == 8 && "tag-ids".equals(path[7])) {
                    reply = tags(method, appKey, path[6], query, body);
                } else if ("v2.0".equals(path[2]) && "message-delivery-receipts".equals(path[5]) && "POST".equals(method)) {
                    reply = receipt(appKey, body);
                } else {
                    send(exchange, 404, "");
                    return;
                }
            }
        } catch (JSONException e) {
            reply = header(BAD_REQUEST, "Bad request : " + e.getMessage());
        }
        send(exchange, 200, reply.toString());
    }

    private JSONObject tokens(String method, String appKey, String token, Map<String, String> query, String body)
            throws JSONException {
        Map<String, JSONObject> byToken = tokens.get(appKey);
        if (byToken == null) {
            byToken = new HashMap<>();
            tokens.put(appKey, byToken);
        }
        if (token == null && "POST".equals(method)) {
            JSONObject request = new JSONObject(body);
            String newToken = request.getString("token");
            JSONObject record = new JSONObject();
            for (String key : new String[]{"token", "pushType", "uid", "country", "language", "timezoneId", "deviceId"}) {
                record.put(key, request.getString(key));
            }
            for (String key : new String[]{"isNotificationAgreement", "isAdAgreement", "isNightAdAgreement"}) {
                record.put(key, request.getBoolean(key));
            }
            String now = now();
            JSONObject previous = byToken.get(newToken);
            record.put("activatedDateTime", previous != null ? previous.getString("activatedDateTime") : now);
            record.put("updatedDateTime", now);
            String oldToken = request.optString("oldToken", null);
            if (oldToken != null) {
                byToken.remove(oldToken);
            }
            byToken.put(newToken, record);
            return header(OK, "SUCCESS");
        }
        if (token == null) {
            return header(BAD_REQUEST, "Unsupported request : " + method);
        }
        JSONObject record = byToken.get(token);
        if (record == null || !record.getString("pushType").equals(query.get("pushType"))) {
            return header(NOT_FOUND, "Token not found");
        }
        if ("GET".equals(method)) {
            return header(OK, "SUCCESS").put("token", new JSONObject(record.toString()));
        }
        if ("DELETE".equals(method)) {
            byToken.remove(token);
            return header(OK, "SUCCESS");
        }
        return header(BAD_REQUEST, "Unsupported request : " + method);
    }

    /** Tags belong to a user that has a registered token; others are not found. */
    private JSONObject tags(String method, String appKey, String userId, Map<String, String> query, String body)
            throws JSONException {
        boolean known = false;
        Map<String, JSONObject> byToken = tokens.get(appKey);
        if (byToken != null) {
            for (JSONObject record : byToken.values()) {
                known |= userId.equals(record.getString("uid"));
            }
        }
        if (!known) {
            return header(NOT_FOUND, "User ID not found");
        }
        Map<String, Set<String>> byUser = tags.get(appKey);
        if (byUser == null) {
            byUser = new HashMap<>();
            tags.put(appKey, byUser);
        }
        Set<String> userTags = byUser.get(userId);
        if (userTags == null) {
            userTags = new LinkedHashSet<>();
            byUser.put(userId, userTags);
        }
        switch (method) {
            case "GET":
                return header(OK, "SUCCESS").put("tagIds", new JSONArray(userTags));
            case "POST":
                userTags.addAll(tagIds(new JSONObject(body).getJSONArray("tagIds")));
                return header(OK, "SUCCESS");
            case "PUT":
                userTags.clear();
                userTags.addAll(tagIds(new JSONObject(body).getJSONArray("tagIds")));
                return header(OK, "SUCCESS");
            case "DELETE":
                String ids = query.get("tagIds");
                if (ids == null) {
                    return header(BAD_REQUEST, "tagIds is required");
                }
                userTags.removeAll(Arrays.asList(ids.split(",")));
                return header(OK, "SUCCESS");
            default:
                return header(BAD_REQUEST, "Unsupported request : " + method);
        }
    }

    private JSONObject receipt(String appKey, String body) throws JSONException {
        JSONObject request = new JSONObject(body);
        String event = request.getString("event");
        if (!"RECEIVED".equals(event) && !"OPENED".equals(event)) {
            return header(BAD_REQUEST, "Unknown event : " + event);
        }
        request.getString("eventDateTime");
        request.getJSONObject("messageDeliveryReceiptData");
        List<JSONObject> list = receipts.get(appKey);
        if (list == null) {
            list = new ArrayList<>();
            receipts.put(appKey, list);
        }
        list.add(request);
        return header(OK, "SUCCESS");
    }

    private static List<String> tagIds(JSONArray array) throws JSONException {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            ids.add(array.getString(i));
        }
        return ids;
    }

    private static JSONObject header(int code, String message) {
        try {
            return new JSONObject().put("header", new JSONObject()
                    .put("isSuccessful", code == OK)
                    .put("resultCode", code)
                    .put("resultMessage", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ENGLISH).format(new Date());
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
