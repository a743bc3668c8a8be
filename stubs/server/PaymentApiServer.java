/*
 * Serves the payment endpoints from in-memory state on a port the system picks: handle parses a
 * POST body as JSON, route matches the path to a handler, and an unknown path gets HTTP 404 with
 * no body, while a body that is not JSON gets result code 400 inside an HTTP 200 envelope. A
 * reservation is stored under a random paymentSeq, and verify then requires the same productId.
 * The shared complete step checks that the receipt's first productIds entry and purchaseState 1
 * match a product, and stores a payment once per purchaseToken. Later, change and consume update
 * that payment's status, and list filters the payments by user, store and type.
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
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the payment API of the in-app purchase SDK (com.cynovio.android.iap.mobill) on
 * 127.0.0.1. It holds one app (its package name and using status), its products, the
 * reservations, the verified payments and the payment logs, and answers each endpoint from them
 * in the API's envelope {"header":{isSuccessful, resultCode, resultMessage}, "result":...}.
 * Request signatures are not checked. The SDK is pointed at it by
 * {@code ApiUrlConfig.setApiUrl(getUrl())}.
 */
public class PaymentApiServer {
    private static final String[] SUBSCRIPTION_TYPES = {"AUTO_RENEWABLE", "CONSUMABLE_AUTO_RENEWABLE"};
    private static final long SUBSCRIPTION_PERIOD_MS = 30L * 24 * 60 * 60 * 1000;
    private static final List<String> RESERVE_FIELDS = java.util.Arrays.asList(
            "userChannel", "userKey", "price", "currency", "productId", "location", "developerPayload");

    private final HttpServer server;
    private volatile String appId;
    private volatile String appUsingStatus = "USE";
    private final List<JSONObject> products = new CopyOnWriteArrayList<>();
    private final Map<String, JSONObject> reservations = new ConcurrentHashMap<>();
    private final List<JSONObject> payments = new CopyOnWriteArrayList<>();
    private final List<JSONObject> paymentLogs = new CopyOnWriteArrayList<>();

    public PaymentApiServer(String appId) throws IOException {
        this.appId = appId;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The package name the app is registered under. */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** "USE" for an enabled app; anything else disables it. */
    public void setAppUsingStatus(String appUsingStatus) {
        this.appUsingStatus = appUsingStatus;
    }

    public void addProduct(String productId, String productSeq, String productType, String productName, boolean using) {
        try {
            products.add(new JSONObject().put("productId", productId).put("productSeq", productSeq)
                    .put("productType", productType).put("productName", productName)
                    .put("usingStatus", using ? "USE" : "STOP"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public List<JSONObject> getPayments() {
        return new ArrayList<>(payments);
    }

    public List<JSONObject> getPaymentLogs() {
        return new ArrayList<>(paymentLogs);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] segments = path.substring(1).split("/");
        JSONObject answer;
        try {
            JSONObject body = "POST".equals(exchange.getRequestMethod())
                    ? new JSONObject(read(exchange.getRequestBody())) : new JSONObject();
            answer = route(segments, exchange.getRequestURI().getQuery(), body);
        } catch (JSONException e) {
            answer = envelope(400, "Bad request: " + e.getMessage(), null);
        }
        byte[] bytes = (answer == null ? "" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Returns null for a path the API does not serve. */
    private JSONObject route(String[] s, String query, JSONObject body) throws JSONException {
        String p = String.join("/", s);
        if (p.matches("sdk/v2\\.1/products/[^/]+")) {
            return products(query != null && query.contains("target=USE"));
        } else if (p.matches("sdk/v2\\.1/reserve/[^/]+")) {
            return reserve(s[3], body);
        } else if (p.matches("sdk/v2\\.1/payment/[^/]+")) {
            return pay(s[3], body);
        } else if (p.matches("sdk/v2\\.1/verify/[^/]+")) {
            return verify(s[3], body);
        } else if (p.equals("sdk/v2.1/payments/change")) {
            return change(body);
        } else if (p.equals("sdk/v2.1/payments/activePurchaseList")) {
            JSONArray markets = body.has("marketId") ? new JSONArray().put(body.getString("marketId")) : null;
            return list(body.optString("userKey"), markets, true, false);
        } else if (p.equals("sdk/v2.1/payments/consumable2")) {
            return list(body.optString("userKey"), body.optJSONArray("marketIds"), false, false);
        } else if (p.equals("sdk/v2.1/payments/userSubscriptions")) {
            return list(body.optString("userKey"), null, true, body.optBoolean("includeExpired"));
        } else if (p.equals("sdk/v2.0/paymentLogs/write")) {
            paymentLogs.add(body);
            return envelope(0, "", null);
        } else if (p.equals("v1/service/consume")) {
            return consume(body);
        }
        return null;
    }

    private JSONObject products(boolean usingOnly) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject product : products) {
            if (!usingOnly || "USE".equals(product.getString("usingStatus"))) {
                list.put(product);
            }
        }
        return envelope(0, "", new JSONObject().put("appSeq", 1).put("appId", appId)
                .put("appUsingStatus", appUsingStatus).put("productList", list));
    }

    private JSONObject findProduct(String productId) {
        for (JSONObject product : products) {
            if (product.optString("productId").equals(productId)) {
                return product;
            }
        }
        return null;
    }

    private JSONObject reserve(String store, JSONObject body) throws JSONException {
        JSONObject product = findProduct(body.optString("productId"));
        if (product == null || !"USE".equals(product.getString("usingStatus"))) {
            return envelope(4, "Product is not available.", null);
        }
        if (body.optString("userKey").isEmpty()) {
            return envelope(5, "userKey is required.", null);
        }
        String paymentSeq = UUID.randomUUID().toString();
        JSONObject reservation = new JSONObject().put("productId", product.getString("productId"))
                .put("marketId", store).put("appId", appId).put("paymentSeq", paymentSeq)
                .put("userKey", body.getString("userKey")).put("registerTimeMillis", System.currentTimeMillis())
                .put("accessToken", UUID.randomUUID().toString());
        // The developer payload and the client's own fields come back with the verified payment.
        JSONObject kept = new JSONObject(reservation.toString())
                .put("price", body.opt("price")).put("currency", body.opt("currency"))
                .putOpt("developerPayload", body.opt("developerPayload"));
        JSONObject extras = new JSONObject();
        for (java.util.Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!RESERVE_FIELDS.contains(key)) {
                extras.put(key, body.get(key));
            }
        }
        reservations.put(paymentSeq, kept.put("extras", extras));
        return envelope(0, "", reservation);
    }

    /** A purchase without reservation: verified against the price the client sends. */
    private JSONObject pay(String store, JSONObject body) throws JSONException {
        JSONObject reservation = new JSONObject().put("productId", body.optString("productId"))
                .put("paymentSeq", UUID.randomUUID().toString()).put("userKey", body.optString("userKey"))
                .put("accessToken", UUID.randomUUID().toString())
                .put("price", body.opt("price")).put("currency", body.opt("currency"))
                // Bought outside the app's flow, as a promotion code is redeemed in the store.
                .put("specialPurchaseType", "Promo");
        return complete(store, reservation, body);
    }

    private JSONObject verify(String store, JSONObject body) throws JSONException {
        JSONObject reservation = reservations.get(body.optString("paymentSeq"));
        if (reservation == null || !reservation.getString("productId").equals(body.optString("productId"))) {
            return envelope(103, "No reservation for this payment.", null);
        }
        return complete(store, reservation, body);
    }

    /** Checks the store receipt against the product and records the payment once per token. */
    private JSONObject complete(String store, JSONObject reservation, JSONObject body) throws JSONException {
        JSONObject product = findProduct(reservation.getString("productId"));
        JSONObject receipt;
        try {
            receipt = new JSONObject(body.optString("receipt"));
        } catch (JSONException e) {
            return envelope(103, "The receipt is not readable.", null);
        }
        JSONArray receiptProducts = receipt.optJSONArray("productIds");
        if (product == null || receiptProducts == null
                || !product.getString("productId").equals(receiptProducts.optString(0))
                || receipt.optInt("purchaseState") != 1) {
            return envelope(103, "The receipt does not match the product.", null);
        }
        String token = receipt.optString("purchaseToken");
        JSONObject existing = findPayment("purchaseToken", token);
        if (existing != null) {
            return "CONSUMED".equals(existing.getString("status"))
                    ? envelope(104, "Purchase already consumed.", null) : envelope(0, "", existing);
        }
        long now = System.currentTimeMillis();
        JSONObject payment = new JSONObject().put("channel", "GF").put("appId", appId).put("marketId", store)
                .put("userId", reservation.getString("userKey")).put("paymentSeq", reservation.getString("paymentSeq"))
                .put("productId", product.getString("productId")).put("productSeq", product.getString("productSeq"))
                .put("productType", product.getString("productType")).put("paymentId", receipt.optString("orderId"))
                .put("originalPaymentId", receipt.optString("orderId"))
                .put("accessToken", reservation.getString("accessToken"))
                .put("price", reservation.opt("price")).put("currency", reservation.opt("currency"))
                .put("purchaseTimeMillis", now).put("purchaseToken", token).put("status", "VERIFIED")
                .putOpt("specialPurchaseType", reservation.opt("specialPurchaseType"))
                .putOpt("developerPayload", reservation.opt("developerPayload"));
        JSONObject extras = reservation.optJSONObject("extras");
        for (java.util.Iterator<String> keys = extras == null ? null : extras.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            payment.put(key, extras.get(key));
        }
        if (isSubscription(product.getString("productType"))) {
            payment.put("expiryTimeMillis", now + SUBSCRIPTION_PERIOD_MS);
        }
        payments.add(payment);
        return envelope(0, "", payment);
    }

    private JSONObject change(JSONObject body) throws JSONException {
        JSONObject payment = findPayment("accessToken", body.optString("accessToken"));
        if (payment == null) {
            return envelope(103, "No payment for this access token.", null);
        }
        if (body.optString("status").equals(payment.getString("status"))) {
            return envelope(104, "Purchase status is already " + payment.getString("status") + ".", null);
        }
        payment.put("status", body.optString("status"));
        return envelope(0, "", null);
    }

    private JSONObject consume(JSONObject body) throws JSONException {
        JSONObject payment = findPayment("paymentSeq", body.optString("paymentSeq"));
        if (payment == null || !payment.getString("accessToken").equals(body.optString("accessToken"))) {
            return envelope(103, "No payment for this sequence.", null);
        }
        if ("CONSUMED".equals(payment.getString("status"))) {
            return envelope(104, "Purchase already consumed.", null);
        }
        payment.put("status", "CONSUMED");
        return envelope(0, "", null);
    }

    private JSONObject findPayment(String key, String value) {
        for (JSONObject payment : payments) {
            if (payment.optString(key).equals(value)) {
                return payment;
            }
        }
        return null;
    }

    /**
     * The user's payments: subscriptions (with their referenceStatus, expired ones only when asked)
     * or the consumables that are verified and not yet consumed.
     */
    private JSONObject list(String userKey, JSONArray markets, boolean subscriptions, boolean includeExpired) throws JSONException {
        JSONArray result = new JSONArray();
        long now = System.currentTimeMillis();
        for (JSONObject payment : payments) {
            if (!payment.getString("userId").equals(userKey)
                    || (markets != null && !markets.toString().contains("\"" + payment.getString("marketId") + "\""))
                    || subscriptions != isSubscription(payment.getString("productType"))) {
                continue;
            }
            if (subscriptions) {
                boolean expired = payment.getLong("expiryTimeMillis") < now;
                if (expired && !includeExpired) {
                    continue;
                }
                result.put(new JSONObject(payment.toString()).put("referenceStatus", expired ? "EXPIRED" : "PURCHASED"));
            } else if (!"CONSUMED".equals(payment.getString("status"))) {
                result.put(payment);
            }
        }
        return envelope(0, "", result);
    }

    private static boolean isSubscription(String productType) {
        for (String type : SUBSCRIPTION_TYPES) {
            if (type.equals(productType)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject envelope(int code, String message, Object result) {
        try {
            return new JSONObject().put("header", new JSONObject().put("isSuccessful", code == 0)
                    .put("resultCode", code).put("resultMessage", message)).putOpt("result", result);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
