package com.cynovio.android.unity.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Method information to call when reply message is received from Unity.
 */
public class UnityCallbackInfo {
    private String mObjectName;
    private String mMethodName;

    private UnityCallbackInfo(@NonNull String objectName, @NonNull String methodName) {
        mObjectName = objectName;
        mMethodName = methodName;
    }

    @Nullable
    public static UnityCallbackInfo of(@Nullable JSONObject json) {
        if (json == null) {
            return null;
        }

        try {
            String objectName = json.getString("objectName");
            String methodName = json.getString("methodName");
            return new UnityCallbackInfo(objectName, methodName);
        } catch (JSONException e) {
            return null;
        }
    }

    public String getMethodName() {
        return mMethodName;
    }

    public String getObjectName() {
        return mObjectName;
    }
}
