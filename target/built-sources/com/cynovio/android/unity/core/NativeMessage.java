package com.cynovio.android.unity.core;

import androidx.annotation.NonNull;

import app.util.JsonWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native response message
 */
public class NativeMessage {
    public static final int INITIALIZE_ERROR = 50000;

    private final String TAG = NativeMessage.class.getSimpleName();

    private final String mUri;
    private final String mTransactionId;
    private JSONObject mBody;

    public NativeMessage(String uri, String transactionId) {
        mUri = uri;
        mTransactionId = transactionId;
    }

    public static Builder newBuilder(@NonNull String uri, @NonNull String transactionId) {
        return new Builder(uri, transactionId);
    }

    /**
     * Serialises as {"uri", "header": {"transactionId"}, "body"}. putOpt drops a null uri or
     * transactionId, and body is left out until build() succeeds. Returns null if serialisation
     * fails.
     */
    @Override
    public String toString() {
        try {
            JSONObject header = new JSONObject().putOpt("transactionId", mTransactionId);
            JSONObject json = new JSONObject()
                    .putOpt("uri", mUri)
                    .putOpt("header", header);
            if (mBody != null) {
                json.put("body", mBody);
            }
            return json.toString();
        } catch (JSONException e) {
            UnityLog.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    public static class Builder {
        private final String TAG = Builder.class.getSimpleName();

        /**
         * build() fills this same instance, so every build call returns the same object with its
         * body replaced.
         */
        private final NativeMessage mNativeMessage;
        private boolean mSuccess = true;
        /**
         * The defaults describe a success, and the setters override them.
         */
        private int mResultCode = CommonPluginResultCode.SUCCESS.getCode();
        private String mResultMessage = "Success";
        private Map<String, Object> mExtras = new HashMap<>();

        private Builder(@NonNull String uri, @NonNull String transactionId) {
            mNativeMessage = new NativeMessage(uri, transactionId);
        }


        public Builder setSuccess(boolean success) {
            mSuccess = success;
            return this;
        }

        public Builder setResultCode(int resultCode) {
            mResultCode = resultCode;
            return this;
        }

        public Builder setResultMessage(String resultMessage) {
            mResultMessage = resultMessage;
            return this;
        }

        public Builder put(@NonNull String key, @NonNull Object value) {
            mExtras.put(key, value);
            return this;
        }

        public NativeMessage build() {
            Map<String, Object> map = new HashMap<>();
            map.put("isSuccessful", mSuccess);
            map.put("resultCode", mResultCode);
            map.put("resultMessage", mResultMessage);
            // Extras are added last, so an extra named "isSuccessful", "resultCode" or
            // "resultMessage" replaces the default value.
            map.putAll(mExtras);

            try {
                JsonWrapper body = new JsonWrapper(map);
                mNativeMessage.mBody = body.getJsonObject();
            } catch (JSONException e) {
                UnityLog.e(TAG, e.getMessage(), e);
            }

            return mNativeMessage;
        }
    }

    public static Builder newBuilder(@NonNull CynoVioUnityRequest request) {
        return new Builder(request.getRequestUri(), request.getTransactionId());
    }

    public static Builder newBuilder(@NonNull UnityAction action) {
        // Uses the action's own URI pattern, while the request overload echoes the concrete
        // request URI.
        return newBuilder(action.getUri().toUriString(), action.getTransactionId());
    }
}
