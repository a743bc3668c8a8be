package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.cynovio.android.http.HttpRequest;

abstract class BaseRequest implements HttpRequest {
    private static final int connectTimeout = 10000;
    private static final int readTimeout = 10000;

    @NonNull
    private final String appKey;

    @Nullable
    private final Map<String, String> headers;

    private final long requestedAt;

    BaseRequest(@NonNull String appKey, @Nullable Map<String, String> headers) {
        this.appKey = appKey;
        this.headers = headers;
        this.requestedAt = System.currentTimeMillis();
    }

    @NonNull
    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Nullable
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (this.headers != null) {
            headers.putAll(this.headers);
        }
        headers.put("Content-Type", "application/json");
        headers.put("X-NHN-TCIAP-AppKey", this.appKey);
        headers.put("X-NHN-TCIAP-Requested", String.valueOf(this.requestedAt));
        String signature = this.getSignature();
        if (signature != null) {
            headers.put("X-NHN-TCIAP-Signature", signature);
        }
        return headers;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @NonNull
    public String getAppKey() {
        return this.appKey;
    }

    @Nullable
    public String getSignature() {
        try {
            return RequestSigner.createSignature(this, this.requestedAt);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String toJsonString(int indentSpaces) {
        try {
            return new JSONObject()
                    .putOpt("url", this.getUrl())
                    .putOpt("header", new JSONObject(this.getHeaders()))
                    .putOpt("body", new JSONObject(this.getBody()))
                    .toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "url: " + this.getUrl() + "\nheaders: " + this.getHeaders() + "\nbody: " + this.getBody();
    }
}
