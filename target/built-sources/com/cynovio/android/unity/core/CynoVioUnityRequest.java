package com.cynovio.android.unity.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plug-in request.
 */
public class CynoVioUnityRequest {
    private String mRequestUri;
    private String mTransactionId;
    private UnityCallbackInfo mCallback;
    private CynoVioUnityUri mActionUri;
    private JSONObject mPayload;
    private Map<String, String> mPathVariables;

    /**
     * Throws JSONException when message is not a JSON object.
     */
    public CynoVioUnityRequest(@NonNull UnityAction action, @NonNull String message) throws JSONException {
        this(action, new RequestParser(message));
    }

    public CynoVioUnityRequest(@NonNull UnityAction action, @NonNull RequestParser parser) {
        this(action, parser.getTransactionId(), parser.getUri(), parser.getPayload());
        // Only this constructor sets the callback. Requests built through the test constructor
        // have none.
        mCallback = parser.getCallbackInfo();
    }

    @VisibleForTesting
    CynoVioUnityRequest(@NonNull UnityAction action, @NonNull String transactionId, @NonNull String requestUri, @Nullable JSONObject payload) {
        mTransactionId = transactionId;
        mActionUri = action.getUri();
        mRequestUri = requestUri;
        mPayload = payload;
        // Path variables are extracted once, here, by matching the request URI against the
        // action's URI pattern.
        mPathVariables = mActionUri.getPathVariables(mRequestUri);
    }

    @Nullable
    public UnityCallbackInfo getCallback() {
        return mCallback;
    }

    public String getPathVariable(String name) {
        return mPathVariables.get(name);
    }

    @Nullable
    public JSONObject getPayload() {
        return mPayload;
    }

    public String getRequestUri() {
        return mRequestUri;
    }

    public String getTransactionId() {
        return mTransactionId;
    }
}
