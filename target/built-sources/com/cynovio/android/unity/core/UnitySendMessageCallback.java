package com.cynovio.android.unity.core;

import androidx.annotation.NonNull;

/**
 * Delivers messages to a Unity object method through UnitySendMessage. Delivery failures are only
 * logged and never thrown.
 */
public class UnitySendMessageCallback implements UnityCallback {
    private static final String TAG = "UnitySendMessageCallback";

    private static final String DEFAULT_OBJECT_NAME = "UnityToastSDKPlugin";

    private String mObjectName;
    private String mMethodName;

    public UnitySendMessageCallback(@NonNull String objectName, @NonNull String methodName) {
        mObjectName = objectName;
        mMethodName = methodName;
    }

    /**
     * Targets the default plug-in object name.
     */
    public UnitySendMessageCallback(@NonNull String methodName) {
        this(DEFAULT_OBJECT_NAME, methodName);
    }

    @Override
    public void onCallback(@NonNull String message) {
        UnityReflector.sendMessage(mObjectName, mMethodName, message);
    }
}
