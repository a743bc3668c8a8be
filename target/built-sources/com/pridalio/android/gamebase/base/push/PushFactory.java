package com.pridalio.android.gamebase.base.push;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ReflectionException;
import com.pridalio.android.gamebase.push.toastpush.PushAdapter;

import java.lang.reflect.Constructor;

class PushFactory {
    public static GamebaseToastPushable create(@NonNull String pushType) throws ReflectionException {
        GamebaseToastPushable pushController;
        try {
            // Looks up PushAdapter's public constructor that takes a String. A missing
            // constructor, an exception inside it, or a failed cast all end up wrapped in
            // ReflectionException.
            Constructor<?> pushControllerConstructor = PushAdapter.class.getConstructor(String.class);
            pushController = (GamebaseToastPushable) pushControllerConstructor.newInstance(pushType);

        } catch (Exception e) {
            throw new ReflectionException("Exception occurred from PushFactory.newToastPushable() : ", e);
        }

        return pushController;
    }
}
