package com.cynovio.android.unity.core;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

/**
 * Dispatch unity action.
 */
public abstract class UnityAction {
    private static final String TAG = "UnityAction";

    protected abstract @NonNull NativeMessage action(@NonNull CynoVioUnityRequest request);

    /**
     * Holds the transaction id of the most recent message dispatched to this instance.
     */
    public String getTransactionId() {
        return mTransactionId;
    }

    // uri that this action handles
    protected abstract CynoVioUnityUri getUri();

    @Nullable
    protected Activity getUnityActivity() {
        return UnityReflector.getCurrentActivity();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Internal methods
    ///////////////////////////////////////////////////////////////////////////
    private String mTransactionId;

    // dispatcher for unity message.
    String onMessage(RequestParser parser) {
        String transactionId = parser.getTransactionId();
        // optString gives "" for a missing field, so a missing transactionId is rejected here
        // along with an empty one.
        if (TextUtils.isEmpty(transactionId)) {
            throw new IllegalStateException("Required field does not exist. (empty transactionId).");
        }

        // Set before action() runs, so the action can read it through getTransactionId.
        mTransactionId = transactionId;
        CynoVioUnityRequest request = new CynoVioUnityRequest(UnityAction.this, parser);
        return action(request).toString();
    }
}
