package com.pridalio.android.gamebase.base.push;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ReflectionException;

public class PushProvider {
    /**
     * Names passed on as pushType; no check here that the value is one of them.
     */
    public static class Type {
        public static final String NONE = "NONE";
        public static final String FCM = "FCM";
        public static final String ADM = "ADM";
    }

    /**
     * Every call builds a new instance; construction failures arrive as ReflectionException.
     */
    public static GamebaseToastPushable newToastPushable(@NonNull String pushType) throws ReflectionException {
        return PushFactory.create(pushType);
    }
}
