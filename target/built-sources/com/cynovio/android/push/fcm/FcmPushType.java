package com.cynovio.android.push.fcm;

import com.cynovio.android.push.PushType;

/**
 * FCM 푸시 타입
 */
@Deprecated
public class FcmPushType implements PushType {
    /**
     * FCM Push Type을 반환한다.
     *
     * @return fcm push type instance
     */
    @Deprecated
    public static FcmPushType getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 푸시 타입 이름을 반환한다.
     */
    @Override
    @Deprecated
    public String getType() {
        return "FCM";
    }

    /**
     * INSTANCE is created on the first getInstance call. Class initialization makes this
     * thread-safe without locking.
     */
    private static class InstanceHolder {
        static final FcmPushType INSTANCE = new FcmPushType();
    }
}
