package com.cynovio.android.unity.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

class RequestParser {
    private RequestHeader mHeader;
    private JSONObject mJson;

    private RequestHeader getHeader() {
        if (mHeader == null) {
            // The header wrapper is created on first use and reused afterwards.
            mHeader = new RequestHeader(mJson.optJSONObject("header"));
        }
        return mHeader;
    }

    @Nullable
    UnityCallbackInfo getCallbackInfo() {
        // Reads mHeader directly, so getTransactionId must run first to create it.
        // UnityAction.onMessage and CynoVioUnityRequest both call it before this.
        return UnityCallbackInfo.of(mHeader.getCallback());
    }

    JSONObject getPayload() {
        return mJson.optJSONObject("payload");
    }

    String getTransactionId() {
        return getHeader().getTransactionId();
    }

    public String getUri() {
        // Returns "" when the message has no uri.
        return mJson.optString("uri");
    }

    RequestParser(String message) throws JSONException {
        mJson = new JSONObject(message);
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
