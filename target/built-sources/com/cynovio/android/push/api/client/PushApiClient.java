package com.cynovio.android.push.api.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.api.PushApiException;
import com.cynovio.android.push.api.UserInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * PushApi 인터페이스 입니다.
 */
public interface PushApiClient {
    /**
     * 사용자 ID에 태그 목록을 추가합니다.
     *
     * <p>
     * Notification Hub API를 사용하는 경우, 이 메소드는 지원하지 않으며 {@link PushApiException}이 발생합니다.
     * </p>
     *
     * @param userId 사용자 ID
     * @param tagIds 태그 ID 목록
     * @throws PushApiException Tag ID 추가 실패하는 경우, 예외 발생합니다.
     */
    void createTags(@NonNull String userId, @NonNull List<String> tagIds) throws PushApiException;

    /**
     * 사용자 ID에 태그 목록을 갱신합니다.
     *
     * <p>
     * Notification Hub API를 사용하는 경우, 이 메소드는 지원하지 않으며 {@link PushApiException}이 발생합니다.
     * </p>
     *
     * @param userId 사용자 ID
     * @param tagIds 태그 ID 목록
     * @throws PushApiException Tag ID 갱신 실패하는 경우, 예외 발생합니다.
     */
    void updateTags(@NonNull String userId, @NonNull List<String> tagIds) throws PushApiException;

    /**
     * 사용자 ID에 태그 목록을 삭제합니다.
     *
     * <p>
     * Notification Hub API를 사용하는 경우, 이 메소드는 지원하지 않으며 {@link PushApiException}이 발생합니다.
     * </p>
     *
     * @param userId 사용자 ID
     * @param tagIds 태그 ID 목록
     * @throws PushApiException Tag ID 삭제 실패하는 경우, 예외 발생합니다.
     */
    void deleteTags(@NonNull String userId, @NonNull List<String> tagIds) throws PushApiException;

    /**
     * 이벤트 로그를 전송합니다.
     *
     * <p>
     * Notification Hub API를 사용하는 경우, eventData는 null일 수 없으며
     * 이벤트 데이터로 파싱할 수 없으면 {@link PushApiException}이 발생합니다.
     * </p>
     *
     * @param deviceId  단말의 디바이스 ID.
     * @param eventType 이벤트 타입.
     * @param eventData 이벤트 데이터.
     * @throws PushApiException 이벤트 수집 실패시 예외 발생.
     */
    void trackEvent(@NonNull String deviceId, @NonNull String eventType, @Nullable JSONObject eventData)
            throws PushApiException;

    /**
     * 단말 토큰을 삭제합니다.
     *
     * @param deviceId 단말의 디바이스 ID.
     * @param token    단말의 토큰.
     * @throws PushApiException 단말 토큰 삭제 실패시 발생합니다.
     */
    void deleteToken(@NonNull String deviceId, @NonNull String token) throws PushApiException;

    /**
     * 사용자 ID를 기준으로 태그 목록을 조회합니다.
     *
     * <p>
     * Notification Hub API를 사용하는 경우, 이 메소드는 지원하지 않으며 {@link PushApiException}이 발생합니다.
     * </p>
     *
     * @param userId 사용자 ID.
     * @return 태그 ID 목록을 반환합니다.
     * @throws PushApiException 태그 목록 조회 실패시 발생합니다.
     */
    @NonNull
    List<String> getTags(@NonNull String userId) throws PushApiException;

    /**
     * 단말 토큰 정보를 조회합니다.
     *
     * <p>
     * Notification Hub API를 사용하는 경우, userId는 null일 수 없습니다.
     * </p>
     *
     * @param deviceId 단말의 디바이스 ID.
     * @param userId   단말의 사용자 ID.
     * @param token    단말의 토큰.
     * @return 단말 토큰 정보 객체를 반환합니다.
     * @throws PushApiException 단말 토큰 정보 조회 실패시 발생합니다.
     */
    @NonNull
    UserInfo getUser(@NonNull String deviceId, @Nullable String userId, @NonNull String token)
            throws PushApiException;

    /**
     * 단말 토큰 정보를 등록 또는 갱신하고, 그 결과 토큰 정보를 반환합니다.
     *
     * @param deviceId                단말의 디바이스 ID.
     * @param token                   단말의 토큰값.
     * @param oldToken                단말의 이전 토큰값.
     * @param uid                     사용자 ID.
     * @param isNotificationAgreement 푸시 수신 동의.
     * @param isAdAgreement           광고성 푸시 수신 동의.
     * @param isNightAdAgreement      야간 광고성 푸시 수신 동의.
     * @param pushType                푸시 타입.
     * @param timezoneId              단말의 타임존 ID.
     * @param language                단말의 언어 코드.
     * @param country                 단말의 국가 코드.
     * @return 단말 토큰 정보.
     * @throws PushApiException 단말 토큰 정보 등록 실패시 예외 발생.
     */
    @NonNull
    UserInfo updateUser(@NonNull String deviceId, @NonNull String token, @Nullable String oldToken,
                        @NonNull String uid, boolean isNotificationAgreement,
                        boolean isAdAgreement, boolean isNightAdAgreement, @NonNull String pushType,
                        @NonNull String timezoneId, @NonNull String language, @NonNull String country)
            throws PushApiException;
}
