/*
 * Parses a raw Unity message into a JSON object and keeps its header, which supplies the
 * transaction id and callback, while the uri and payload come from the top level. Missing optional
 * fields fall back to the org.json defaults: optString gives an empty string and optJSONObject
 * gives null.
 */
package com.cynovio.android.unity.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

class RequestParser {
    private RequestHeader mHeader;
    private JSONObject mJson;

    @Nullable
    UnityCallbackInfo getCallbackInfo() {
        // A callback object without objectName or methodName also yields null, through
        // UnityCallbackInfo.of.
        return UnityCallbackInfo.of(mHeader.getCallback());
    }

    JSONObject getPayload() {
        return mJson.optJSONObject("payload");
    }

    String getTransactionId() {
        return mHeader.getTransactionId();
    }

    public String getUri() {
        return mJson.optString("uri");
    }

    RequestParser(String message) throws JSONException {
        mJson = new JSONObject(message);
        // Read here, inside the callers' catch for bad messages: a message without a header throws.
        mHeader = new RequestHeader(mJson.getJSONObject("header"));
    }

    @Override
    public String toString() {
        return mJson.toString();
    }

    private static class RequestHeader {
        private JSONObject mJson;

        @Nullable
        private JSONObject getCallback() {
            return mJson.optJSONObject("callback");
        }

        @NonNull
        private String getTransactionId() {
            return mJson.optString("transactionId");
        }

        private RequestHeader(JSONObject header) {
            mJson = header;
        }
    }
}
