package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.http.HttpRequest;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for MOBILL requests: adds the app key, request time and signature headers, and fixes both
 * timeouts.
 */
abstract class AbstractMobillRequest implements HttpRequest {
    /**
     * Milliseconds: 10000 is 10 seconds, used for connect and read alike.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 10000;

    private final long requestedTime;

    @NonNull
    private final String appKey;
    @Nullable
    private final Map<String, String> extraHeaders;

    AbstractMobillRequest(@NonNull String appKey, @Nullable Map<String, String> extraHeaders) {
        this.appKey = appKey;
        this.extraHeaders = extraHeaders;
        // Captured once at construction, so the Requested header and the signature always share
        // one time, even though getHeaders() rebuilds them on each call. A request object reused
        // later still sends this original time.
        this.requestedTime = System.currentTimeMillis();
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();

        if (extraHeaders != null) {
            headers.putAll(extraHeaders);
        }

        // Written after the extra headers, so these fixed headers replace any extra header of the
        // same name.
        headers.put("X-NHN-TCIAP-AppKey", appKey);
        headers.put("X-NHN-TCIAP-Requested", String.valueOf(requestedTime));

        final String signature = getSignature();
        // If signing fails, the header is left out rather than the request failing.
        if (signature != null) {
            headers.put("X-NHN-TCIAP-Signature", signature);
        }

        return headers;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public String getMethod() {
        // Every request is a GET with no body unless a subclass overrides these methods.
        return "GET";
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public String getBody() {
        return null;
    }

    @Override
    public int getConnectTimeout() {
        return CONNECT_TIMEOUT;
    }

    @Override
    public int getReadTimeout() {
        return READ_TIMEOUT;
    }

    /**
     * Returns this request signature information.
     *
     * @return Request signature information.
     */
    @Nullable
    public String getSignature() {
        try {
            return RequestSigner.createSignatureForUrl(this, requestedTime);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns this request as a json string.
     *
     * @param indentSpaces the indent spaces.
     * @return the data in JSON format.
     */
    public String toJson(int indentSpaces) {
        // Stays null when building the JSON fails.
        String result = null;

        try {
            result = new JSONObject().putOpt("url", getUrl()).putOpt("headers", new JSONObject(getHeaders()))
                                     .toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the application key.
     *
     * @return the application key.
     */
    @NonNull
    public String getAppKey() {
        return appKey;
    }

    @Override
    public @NonNull String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("url: ").append(getUrl());
        builder.append("\nheaders: ").append(getHeaders());

        return builder.toString();
    }
}
