/*
 * Runs a JDK HttpServer on a loopback port the system picks, started in the constructor, and sends
 * every request through one handler that splits the path on "/": POST log batches and GET settings
 * lookups are served, anything else gets 404, and unparsable JSON gets 400 with an empty object.
 * The accepted logs sit in a copy-on-write list that getLogs copies and awaitLog scans at least
 * once, then every 20 ms. The app settings sit in a concurrent map shared by putSettings and both
 * handlers. A log is checked for all five required fields before its app's log switch is
 * consulted.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the log collector (logs, audit logs and per-app log settings) on 127.0.0.1.
 * POST /{version}/log takes a JSON array of logs, records each and answers one result per log;
 * a log of an app whose held settings turn logs off ("log":{"enable":false}) is refused.
 * GET /{version}/{appKey}/logsconf answers the settings held for that app key, 404 for others.
 * The SDK is pointed at it by the system property cynovio.logger.collectorUrl = {@link #getUrl()}.
 */
public class LogCollectorServer {
    private static final String[] REQUIRED_FIELDS = {"projectName", "logType", "logLevel", "body", "transactionID"};

    private final HttpServer server;
    private final List<JSONObject> logs = new CopyOnWriteArrayList<>();
    private final Map<String, JSONObject> settings = new ConcurrentHashMap<>();

    public LogCollectorServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Holds the settings ("result" object of logsconf) answered for the app key; null drops them.
     */
    public void putSettings(String appKey, JSONObject appSettings) {
        if (appSettings == null) {
            settings.remove(appKey);
        } else {
            settings.put(appKey, appSettings);
        }
    }

    public List<JSONObject> getLogs() {
        return new ArrayList<>(logs);
    }

    /**
     * Waits up to timeoutMs for a received log whose field has the given value; null if none came.
     */
    public JSONObject awaitLog(String field, String value, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (JSONObject log : logs) {
                if (value.equals(log.optString(field))) {
                    return log;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        try {
            if ("POST".equals(exchange.getRequestMethod()) && path.length == 3 && "log".equals(path[2])) {
                respond(exchange, 200, receiveLogs(new JSONArray(read(exchange.getRequestBody()))));
            } else if ("GET".equals(exchange.getRequestMethod()) && path.length == 4 && "logsconf".equals(path[3])
                    && settings.containsKey(path[2])) {
                respond(exchange, 200, new JSONObject().put("status", 200).put("result", settings.get(path[2])));
            } else {
                respond(exchange, 404, new JSONObject().put("status", 404));
            }
        } catch (JSONException e) {
            respond(exchange, 400, new JSONObject());
        }
    }

    private JSONObject receiveLogs(JSONArray received) throws JSONException {
        JSONArray results = new JSONArray();
        for (int i = 0; i < received.length(); i++) {
            JSONObject log = received.getJSONObject(i);
            String missing = null;
            for (String field : REQUIRED_FIELDS) {
                if (!log.has(field)) {
                    missing = field;
                    break;
                }
            }
            JSONObject appSettings = settings.get(log.optString("projectName"));
            JSONObject logSwitch = appSettings == null ? null : appSettings.optJSONObject("log");
            if (missing == null && logSwitch != null && !logSwitch.optBoolean("enable", true)) {
                results.put(new JSONObject().put("resultCode", 403).put("resultMessage", "Logs are turned off"));
            } else if (missing == null) {
                logs.add(log);
                results.put(new JSONObject().put("resultCode", 0).put("resultMessage", "Success"));
            } else {
                results.put(new JSONObject().put("resultCode", 400).put("resultMessage", missing + " is missing"));
            }
        }
        return new JSONObject()
                .put("header", new JSONObject().put("isSuccessful", true).put("resultCode", 0).put("resultMessage", "Success"))
                .put("body", new JSONObject().put("data", new JSONObject().put("resultList", results)));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void respond(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
