package com.cynovio.android.push.api.client;

import androidx.annotation.NonNull;

import com.cynovio.android.PushEnvironment;

/**
 * PushApiClient 생성하기 위해 사용되는 클래스 입니다.
 */
public class PushApiClientFactory {

    /**
     * Notification Hub API를 사용하기 위한 클라이언트를 생성합니다.
     *
     * @param appKey 콘솔에서 생성한 앱 키
     * @param pushEnvironment 푸시 환경 정보
     * @return {@link PushApiClient} 객체.
     */
    public static @NonNull PushApiClient createNotificationHubClient(@NonNull String appKey,
                                                                     @NonNull PushEnvironment pushEnvironment) {
        // The returned client throws PushApiException from every tag method, and it requires
        // eventData and userId where the interface marks them nullable.
        return new NotificationHubApiClient(appKey, pushEnvironment);
    }

    /**
     * Push API를 사용하기 위한 클라이언트를 생성합니다.
     *
     * @param appKey 콘솔에서 생성한 앱 키
     * @param pushEnvironment 푸시 환경 정보
     * @return {@link PushApiClient} 객체.
     */
    public static @NonNull PushApiClient createPushClient(@NonNull String appKey,
                                                          @NonNull PushEnvironment pushEnvironment) {
        // The returned client supports tag methods and forwards nullable arguments unchecked.
        return new PushServiceApiClient(appKey, pushEnvironment);
    }
}
