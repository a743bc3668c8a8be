package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Supplier;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the platform's WebSocket server, on 127.0.0.1 at a free port (okhttp's
 * MockWebServer upgrades every connection). Each request frame
 * {productId, apiId, version, appId, parameters, headers, payload} goes to the {@link Api}
 * registered for its productId/apiId, which answers from the server's state; the reply frame
 * carries the request's transaction id. Products register their APIs in their own classes
 * ({@code LaunchingApi.register(server)}); {@link #push} sends a server-push frame to every
 * connected client. The SDK is pointed at it by GamebaseConfiguration's server URL = {@link #getUrl()}.
 * Run on its own: {@code mvn -B -o -q compile exec:java -Dexec.mainClass=server.GamebaseServer
 * -Dexec.classpathScope=test -Dgamebase.server.app="exampleApp 1.0.0"}.
 */
public class GamebaseServer {
    /** One API of one product. */
    public interface Api {
        /** The reply's body fields (put at the frame's top level), or an {@link ApiError}. */
        JSONObject handle(Request request) throws ApiError, JSONException;
    }

    /** A failed API call: a negative server result code and its message. */
    public static class ApiError extends Exception {
        public final int resultCode;
        public final JSONObject errorExtras;

        public ApiError(int resultCode, String message) {
            this(resultCode, message, null);
        }

        public ApiError(int resultCode, String message, JSONObject errorExtras) {
            super(message);
            this.resultCode = resultCode;
            this.errorExtras = errorExtras;
        }
    }

    /** One request frame. */
    public static class Request {
        public final String productId;
        public final String apiId;
        public final String version;
        public final String appId;
        public final JSONObject parameters;
        public final JSONObject headers;
        public final JSONObject payload;

        Request(JSONObject frame) throws JSONException {
            productId = frame.optString("productId");
            apiId = frame.optString("apiId");
            version = frame.optString("version");
            appId = frame.optString("appId");
            parameters = frame.optJSONObject("parameters") != null ? frame.getJSONObject("parameters") : new JSONObject();
            headers = frame.optJSONObject("headers") != null ? frame.getJSONObject("headers") : new JSONObject();
            String p = frame.optString("payload", "");
            payload = p.isEmpty() ? new JSONObject() : new JSONObject(p);
        }

        public String accessToken() {
            return headers.optString("X-TCGB-Access-Token", null);
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Api> apis = new ConcurrentHashMap<>();
    private final Set<WebSocket> clients = new CopyOnWriteArraySet<>();
    private final Map<String, Object> state = new ConcurrentHashMap<>();

    public GamebaseServer() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new Connection());
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public String getUrl() {
        return "ws://127.0.0.1:" + server.getPort() + "/";
    }

    public void register(String productId, String apiId, Api api) {
        apis.put(productId + "/" + apiId, api);
    }

    /** The state a product keeps across requests (apps, users, terms...), made on first use. */
    @SuppressWarnings("unchecked")
    public <T> T state(String key, Supplier<T> initial) {
        return (T) state.computeIfAbsent(key, k -> initial.get());
    }

    public int connectedClients() {
        return clients.size();
    }

    /** Sends a server-push frame (such as "appKickout") with no data to every connected client. */
    public void push(String type, boolean disconnect, boolean stopHeartbeat, boolean popup, boolean logout,
                     JSONObject popupMessages) throws JSONException {
        push(type, disconnect, stopHeartbeat, popup, logout, popupMessages, null);
    }

    /** Sends a server-push frame carrying the data (the frame's result) to every connected client. */
    public void push(String type, boolean disconnect, boolean stopHeartbeat, boolean popup, boolean logout,
                     JSONObject popupMessages, String data) throws JSONException {
        JSONObject serverPush = new JSONObject()
                .put("type", type).put("version", "1").put("stamp", UUID.randomUUID().toString())
                .put("disconnect", disconnect).put("stopHeartbeat", stopHeartbeat)
                .put("popup", popup).put("logout", logout);
        JSONObject frame = new JSONObject()
                .put("header", header(true, 0, "SUCCESS").put("serverPush", serverPush)).putOpt("result", data);
        if (popupMessages != null) {
            frame.put("popup", popupMessages);
        }
        for (WebSocket client : clients) {
            client.send(frame.toString());
        }
    }

    public void shutdown() throws IOException {
        for (WebSocket client : clients) {
            client.close(1000, "shutdown");
        }
        server.shutdown();
    }

    private static JSONObject header(boolean success, int resultCode, String resultMessage) throws JSONException {
        return new JSONObject()
                .put("isSuccessful", success).put("resultCode", resultCode).put("resultMessage", resultMessage)
                .put("authPolicy", new JSONObject().put("resetAuthToken", false).put("resetLastLoggedInProvider", false));
    }

    String answer(String text) throws JSONException {
        JSONObject frame = new JSONObject(text);
        Request request = new Request(frame);
        String transactionId = request.headers.optString("X-TCGB-Transaction-Id");
        JSONObject reply;
        Api api = apis.get(request.productId + "/" + request.apiId);
        try {
            if (api == null) {
                throw new ApiError(-4040101, "Not supported API: " + request.productId + "/" + request.apiId);
            }
            reply = api.handle(request);
            if (reply == null) {
                reply = new JSONObject();
            }
            reply.put("header", header(true, 0, "SUCCESS"));
        } catch (ApiError e) {
            reply = new JSONObject().put("header", header(false, e.resultCode, e.getMessage())
                    .put("traceError", new JSONObject().put("productId", request.productId)));
            if (e.errorExtras != null) {
                reply.put("errorExtras", e.errorExtras);
            }
        }
        reply.getJSONObject("header").put("transactionId", transactionId);
        return reply.toString();
    }

    private class Connection extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            clients.add(webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                webSocket.send(answer(text));
            } catch (JSONException e) {
                System.err.println("GamebaseServer: unreadable frame: " + e.getMessage());
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            clients.remove(webSocket);
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            clients.remove(webSocket);
        }
    }

    /**
     * Serves one app until stopped: its id, then its playable client versions, from the arguments
     * or the system property gamebase.server.app.
     */
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            args = System.getProperty("gamebase.server.app", "").trim().split("\\s+");
        }
        // Outside Robolectric the launching encryption's key derivation needs BouncyCastle (on the
        // test class path), which Robolectric otherwise installs.
        java.security.Security.addProvider((java.security.Provider) Class.forName(
                "org.bouncycastle.jce.provider.BouncyCastleProvider").getDeclaredConstructor().newInstance());
        GamebaseServer server = new GamebaseServer();
        LaunchingApi.register(server);
        IapApi.register(server);
        AnalyticsApi.register(server);
        TermsApi.register(server);
        TicketApi.register(server);
        NoticeApi.register(server);
        AuthApi.register(server);
        if (!args[0].isEmpty()) {
            LaunchingApi.App app = LaunchingApi.apps(server).add(args[0]);
            app.app.put("idP", new JSONObject().put("guest", new JSONObject().put("clientId", "guest-client")));
            for (int i = 1; i < args.length; i++) {
                app.versions.put(args[i], 200);
            }
        }
        System.out.println("GamebaseServer listening at " + server.getUrl());
        Thread.currentThread().join();
    }
}
