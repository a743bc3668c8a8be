/*
 * Keeps one Terms object per app id in the server's shared state under "tos.terms" and serves both
 * calls from it; an app without one gets error -4040501. queryTerms copies each item with an
 * agreed flag taken from the asking user's last accepted agreement and returns the set as a JSON
 * string. updateTerms checks the sequence, a user id, an access token and every required item
 * before it replaces that user's agreements.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in server's terms product "tos": tos/queryTerms answers an app's current terms set
 * (with what the asking user agreed to) and tos/updateTerms records a user's agreement to it.
 */
public final class TermsApi {
    private TermsApi() {
    }

    /** One app's terms set, as the console holds it. */
    public static class Terms {
        public int termsSeq = 1;
        public String termsVersion = "1.0";
        public String termsCountryType = "ALL";
        /** The items: {termsContentSeq, name, required}. */
        public final List<JSONObject> contents = new CopyOnWriteArrayList<>();
        /** User id to the {termsContentSeq: agreed} the user sent for the current set. */
        public final Map<String, Map<Integer, Boolean>> agreements = new ConcurrentHashMap<>();

        public Terms addContent(int termsContentSeq, String name, boolean required) throws JSONException {
            contents.add(new JSONObject().put("termsContentSeq", termsContentSeq).put("name", name).put("required", required));
            return this;
        }
    }

    public static Map<String, Terms> terms(GamebaseServer server) {
        return server.state("tos.terms", ConcurrentHashMap::new);
    }

    public static void register(GamebaseServer server) {
        server.register("tos", "queryTerms", request -> queryTerms(server, request));
        server.register("tos", "updateTerms", request -> updateTerms(server, request));
    }

    private static Terms requireTerms(GamebaseServer server, GamebaseServer.Request request) throws GamebaseServer.ApiError {
        Terms terms = terms(server).get(request.appId);
        if (terms == null) {
            throw new GamebaseServer.ApiError(-4040501, "No terms for app '" + request.appId + "'");
        }
        return terms;
    }

    static JSONObject queryTerms(GamebaseServer server, GamebaseServer.Request request) throws GamebaseServer.ApiError, JSONException {
        Terms terms = requireTerms(server, request);
        Map<Integer, Boolean> agreed = terms.agreements.get(request.parameters.optString("userId"));
        JSONArray contents = new JSONArray();
        for (JSONObject content : terms.contents) {
            int seq = content.getInt("termsContentSeq");
            contents.put(new JSONObject(content.toString()).put("agreed", agreed != null && Boolean.TRUE.equals(agreed.get(seq))));
        }
        JSONObject result = new JSONObject()
                .put("termsSeq", terms.termsSeq).put("termsVersion", terms.termsVersion)
                .put("termsCountryType", terms.termsCountryType).put("contents", contents);
        return new JSONObject().put("terms", result.toString());
    }

    /** Every required item must be agreed; items of another set are refused. */
    static JSONObject updateTerms(GamebaseServer server, GamebaseServer.Request request) throws GamebaseServer.ApiError, JSONException {
        Terms terms = requireTerms(server, request);
        if (request.parameters.optInt("termsSeq", -1) != terms.termsSeq) {
            throw new GamebaseServer.ApiError(-4040502, "Unregistered terms sequence: " + request.parameters.opt("termsSeq"));
        }
        String userId = request.parameters.optString("userId");
        if (userId.isEmpty() || request.accessToken() == null) {
            throw new GamebaseServer.ApiError(-4010501, "A logged-in user is needed");
        }
        Map<Integer, Boolean> agreed = new ConcurrentHashMap<>();
        JSONArray sent = request.payload.optJSONArray("contents");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            agreed.put(sent.getJSONObject(i).getInt("termsContentSeq"), sent.getJSONObject(i).optBoolean("agreed"));
        }
        for (JSONObject content : terms.contents) {
            if (content.getBoolean("required") && !Boolean.TRUE.equals(agreed.get(content.getInt("termsContentSeq")))) {
                throw new GamebaseServer.ApiError(-4000501, "Required terms not agreed: " + content.getString("name"));
            }
        }
        terms.agreements.put(userId, agreed);
        return new JSONObject();
    }
}
