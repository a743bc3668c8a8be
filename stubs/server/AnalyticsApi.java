/*
 * Serves two "presence" handlers that register binds on a GamebaseServer. Each handler first runs
 * requireUser, which ties the request's userId to its access token through AuthApi's state and
 * then hands back that user's UserRecord. Records live in the server's state under
 * "presence.analytics", so they last across requests and other code can read them through users().
 * The map itself is concurrent, but a record's JSON is changed only while holding that record's
 * lock. Neither handler can succeed until AuthApi holds a login token for the user.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's analytics APIs (product "presence"): setUserMeta merges the user's game
 * data (level, channel, character...) into what the server keeps for that user, completePurchase
 * records a payment sequence with the user's data at that time. Both need the user id and that
 * user's access token (from the auth APIs' sessions).
 */
public final class AnalyticsApi {
    private AnalyticsApi() {
    }

    /** What the server keeps of one user. */
    public static class UserRecord {
        public final JSONObject userMeta = new JSONObject();
        public final JSONArray completedPurchases = new JSONArray();
    }

    /**
     * The first call makes the map, and later calls get the same instance. So handlers and readers
     * all share one set of records.
     */
    public static Map<String, UserRecord> users(GamebaseServer server) {
        return server.state("presence.analytics", ConcurrentHashMap::new);
    }

    public static void register(GamebaseServer server) {
        server.register("presence", "setUserMeta", request -> setUserMeta(server, request));
        server.register("presence", "completePurchase", request -> completePurchase(server, request));
    }

    /**
     * userId comes from the query parameters, not the payload. A missing or unknown token gives
     * null from userOf, so the equality test fails with -4010101. The user's record is made on the
     * first call that passes both checks.
     */
    private static UserRecord requireUser(GamebaseServer server, GamebaseServer.Request request) throws GamebaseServer.ApiError {
        String userId = request.parameters.optString("userId", "");
        if (userId.isEmpty()) {
            throw new GamebaseServer.ApiError(-4000001, "userId is required");
        }
        if (!userId.equals(AuthApi.of(server).userOf(request.accessToken()))) {
            throw new GamebaseServer.ApiError(-4010101, "The access token is not the user's");
        }
        return users(server).computeIfAbsent(userId, k -> new UserRecord());
    }

    static JSONObject setUserMeta(GamebaseServer server, GamebaseServer.Request request) throws GamebaseServer.ApiError, JSONException {
        UserRecord user = requireUser(server, request);
        JSONObject meta = request.payload.optJSONObject("userMetaData");
        if (meta == null) {
            throw new GamebaseServer.ApiError(-4000001, "userMetaData is required");
        }
        // The merge overwrites the keys that are sent and keeps the rest. For example, stored
        // {level:3, channel:"a"} merged with {level:4} gives {level:4, channel:"a"}. The reply
        // re-parses the stored object, so the caller gets a copy that later merges do not change.
        synchronized (user) {
            for (Iterator<String> keys = meta.keys(); keys.hasNext(); ) {
                String key = keys.next();
                user.userMeta.put(key, meta.get(key));
            }
            return new JSONObject().put("userMetaData", new JSONObject(user.userMeta.toString()));
        }
    }

    static JSONObject completePurchase(GamebaseServer server, GamebaseServer.Request request) throws GamebaseServer.ApiError, JSONException {
        UserRecord user = requireUser(server, request);
        String paySeq = request.payload.optString("paySeq", "");
        if (paySeq.isEmpty()) {
            throw new GamebaseServer.ApiError(-4000001, "paySeq is required");
        }
        // The record keeps the userMetaData exactly as sent, not the merged meta that is stored.
        // Sending the same paySeq twice appends two entries.
        JSONObject record = new JSONObject().put("paySeq", paySeq);
        JSONObject meta = request.payload.optJSONObject("userMetaData");
        if (meta != null) {
            record.put("userMetaData", meta);
        }
        synchronized (user) {
            user.completedPurchases.put(record);
        }
        return new JSONObject().put("paySeq", paySeq);
    }
}
