package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in server's purchase product: iap/getGamebaseProducts lists an app's products (the
 * active ones, then the inactive ones apart) and iap/getGamebaseProduct answers one by its Gamebase
 * product id, failing for an unknown or inactive one; both need the token of a user logged in with {@link AuthApi}. The
 * products are the ones registered here for each app; {@link #configure} puts the IAP app key and
 * store ids into the app's launching info.
 */
public final class IapApi {
    private IapApi() {
    }

    /** A product of the console: the store item it sells, under a Gamebase product id. */
    public static class Product {
        public final String gamebaseProductId;
        public final String marketItemId;
        public final long itemSeq;
        public boolean active = true;

        public Product(String gamebaseProductId, String marketItemId, long itemSeq) {
            this.gamebaseProductId = gamebaseProductId;
            this.marketItemId = marketItemId;
            this.itemSeq = itemSeq;
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("gamebaseProductId", gamebaseProductId)
                    .put("marketItemId", marketItemId).put("itemSeq", itemSeq);
        }
    }

    /** The products by app id. */
    public static List<Product> products(GamebaseServer server, String appId) {
        Map<String, List<Product>> products = server.state("iap.products", ConcurrentHashMap::new);
        return products.computeIfAbsent(appId, k -> new CopyOnWriteArrayList<>());
    }

    /** Gives the app's launching info the IAP app key and the IAP id of each store. */
    public static void configure(LaunchingApi.App app, String iapAppKey, Map<String, String> storeIds) throws JSONException {
        JSONObject tcProduct = app.top.optJSONObject("tcProduct") != null ? app.top.getJSONObject("tcProduct") : new JSONObject();
        app.top.put("tcProduct", tcProduct.put("iap", new JSONObject().put("appKey", iapAppKey)));
        JSONArray tcIap = new JSONArray();
        for (Map.Entry<String, String> store : storeIds.entrySet()) {
            tcIap.put(new JSONObject().put("storeCode", store.getKey()).put("id", store.getValue()));
        }
        app.top.put("tcIap", tcIap);
    }

    public static void register(GamebaseServer server) {
        server.register("iap", "getGamebaseProducts", request -> getGamebaseProducts(server, request));
        server.register("iap", "getGamebaseProduct", request -> getGamebaseProduct(server, request));
    }

    private static void requireUser(GamebaseServer server, GamebaseServer.Request request) throws GamebaseServer.ApiError {
        if (AuthApi.of(server).userOf(request.accessToken()) == null) {
            throw new GamebaseServer.ApiError(-4010003, "invalid access token");
        }
    }

    static JSONObject getGamebaseProducts(GamebaseServer server, GamebaseServer.Request request) throws GamebaseServer.ApiError, JSONException {
        requireUser(server, request);
        JSONArray valid = new JSONArray();
        JSONArray invalid = new JSONArray();
        for (Product product : products(server, request.appId)) {
            (product.active ? valid : invalid).put(product.toJson());
        }
        return new JSONObject().put("products", valid).put("invalidProducts", invalid);
    }

    static JSONObject getGamebaseProduct(GamebaseServer server, GamebaseServer.Request request) throws GamebaseServer.ApiError, JSONException {
        requireUser(server, request);
        String id = request.parameters.optString("gamebaseProductId");
        for (Product product : products(server, request.appId)) {
            if (product.gamebaseProductId.equals(id)) {
                if (!product.active) {
                    throw new GamebaseServer.ApiError(-4001001, "Inactive product: '" + id + "'");
                }
                return new JSONObject().put("product", product.toJson());
            }
        }
        throw new GamebaseServer.ApiError(-4041001, "Not exist product: '" + id + "'");
    }
}
