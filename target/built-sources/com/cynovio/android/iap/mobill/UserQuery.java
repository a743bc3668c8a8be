package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Preconditions;

import java.util.Map;

/**
 * 사용자 정보를 조회하기 위한 객체입니다.
 */
@SuppressWarnings({ "unused", "RedundantSuppression" })
public class UserQuery {
    @NonNull
    private final String userId;
    // Stays false unless the builder setter was called.
    private final boolean includeDetails;
    @Nullable
    private final Map<String, String> extras;

    public static UserQueryBuilder builder() {
        return new UserQueryBuilder();
    }

    /**
     * 이 객체에 대한 부가 정보를 전달합니다.
     * <p>
     * 임의의 키와 값으로 데이터를 설정할 수 있습니다.
     *
     * @return 객체의 부가 정보
     */
    @Nullable
    public Map<String, String> getExtras() {
        // Returns the map as it was passed to the builder; it may be null.
        return extras;
    }

    /**
     * 사용자 식별을 위한 사용자 ID입니다.
     *
     * @return 사용자 ID
     */
    @NonNull
    public String getUserId() {
        return userId;
    }

    /**
     * 사용자정보에 대한 상세조회 여부를 나타내는 플래그입니다.
     *
     * @return {@code true} 상세조회, {@code false} 기본조회
     */
    public boolean isIncludeDetails() {
        return includeDetails;
    }

    private UserQuery(@NonNull String userId, boolean includeDetails, @Nullable Map<String, String> extras) {
        this.userId = userId;
        this.includeDetails = includeDetails;
        this.extras = extras;
    }

    public static class UserQueryBuilder {
        @Nullable
        private String userId;
        /**
         * Primitive, so an unset flag means false rather than a build failure, unlike the flag in
         * SubscriptionQueryBuilder.
         */
        private boolean includeDetails;
        @Nullable
        private Map<String, String> extras;

        /**
         * Only userId is checked. includeDetails falls back to false and extras may be null.
         */
        public UserQuery build() {
            Preconditions.checkNotEmpty(userId, "User ID cannot be null.");

            return new UserQuery(userId, includeDetails, extras);
        }

        /**
         * 서버에서 처리해야하는 사용자 요청의 부가 정보를 설정합니다.
         *
         * @param extras key-value 형태의 부가 정보 object
         */
        public UserQueryBuilder setExtras(@Nullable Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * 사용자정보에 대한 상세조회 여부를 나타내는 플래그를 설정합니다.
         * <p>
         * {@code true} : 상세조회,<br>
         * {@code false} : 기본조회
         *
         * @param includeDetails 상세조회 여부
         */
        public UserQueryBuilder setIncludeDetails(boolean includeDetails) {
            this.includeDetails = includeDetails;
            return this;
        }

        /**
         * 사용자 식별을 위한 사용자 ID를 설정합니다.
         *
         * @param userId 사용자 ID
         */
        public UserQueryBuilder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }
    }
}
