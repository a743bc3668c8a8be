package com.pridalio.android.gamebase.websocket2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Each instance gets a random UUID transaction id. The client uses it both as the callback key and
 * as the X-TCGB-Transaction-Id header.
 */
public class WebSocketRequest {

    private final String apiId;
    private final String product;
    private final String version;
    private final String appId;

    private Map<String, Object> headers;
    private Map<String, Object> parameters;
    private Map<String, Object> payload;

    private int timeout;

    private String transactionId = UUID.randomUUID().toString();

    public WebSocketRequest(@NonNull String product, @NonNull String apiId, @NonNull String version, @NonNull String appId, @Nullable String accessToken, int timeout) {
        this.product = product;
        this.apiId = apiId;
        this.version = version;
        this.appId = appId;
        this.timeout = timeout;

        // The access token header is added only when the token is non-empty.
        if (!TextUtils.isEmpty(accessToken)) {
            putHeader("X-TCGB-Access-Token", accessToken);
        }
    }

    public String getApiId() {
        return apiId;
    }

    /**
     * Maps are created on first put, so the getters return null until then and afterwards return
     * the live maps.
     */
    public void putHeader(@NonNull String key, @NonNull Object value) {
        if (headers == null) {
            headers = new HashMap<>();
        }

        headers.put(key, value);
    }

    public String getVersion() {
        return version;
    }

    public final void putParameter(@NonNull String key, @NonNull Object value) {
        if (parameters == null) {
            parameters = new HashMap<>();
        }
        parameters.put(key, value);
    }

    public String getAppId() {
        return appId;
    }

    public final void putPayload(@NonNull String key, @NonNull Object value) {
        if (payload == null) {
            payload = new HashMap<>();
        }
        payload.put(key, value);
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public Map<String, Object> getPayload() {
        return payload;
    }

    public String getProductId() {
        return product;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getTransactionId() {
        return transactionId;
    }

}
