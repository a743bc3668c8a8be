package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Preconditions;

import java.util.Map;

/**
 * 사용자조회 파라미터 정보를 가진 객체입니다.
 */
@SuppressWarnings({ "unused", "RedundantSuppression" })
public class UserLookup {
    @NonNull
    private final String userId;
    @Nullable
    private final Map<String, String> extras;
    // Stays false (history skipped) unless the builder setter was called.
    private final boolean includeHistory;

    public static UserLookupBuilder builder() {
        return new UserLookupBuilder();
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
        return extras;
    }

    /**
     * 조회할 상세보기의 사용자 ID입니다.
     *
     * @return 사용자 ID
     */
    @NonNull
    public String getUserId() {
        return userId;
    }

    /**
     * 서버 결제내역에 대한 상세조회 여부를 나타내는 플래그입니다.
     *
     * @return {@code true} 결제내역 조회, {@code false} 조회생략
     */
    public boolean isIncludeHistory() {
        return includeHistory;
    }

    // Parameters are userId, includeHistory, extras, which differs from the field order; keep
    // calls in this order.
    private UserLookup(@NonNull String userId, boolean includeHistory, @Nullable Map<String, String> extras) {
        this.userId = userId;
        this.extras = extras;
        this.includeHistory = includeHistory;
    }

    public static class UserLookupBuilder {
        @Nullable
        private String userId;
        /**
         * Primitive, so leaving it unset means false, not a build failure.
         */
        private boolean includeHistory;
        @Nullable
        private Map<String, String> extras;

        /**
         * Only userId is required; includeHistory defaults to false and extras may stay null.
         */
        public UserLookup build() {
            Preconditions.checkNotEmpty(userId, "User ID cannot be null.");

            return new UserLookup(userId, includeHistory, extras);
        }

        /**
         * 서버에서 처리해야하는 사용자 요청의 부가 정보를 설정합니다.
         *
         * @param extras key-value 형태의 부가 정보 object
         */
        public UserLookupBuilder setExtras(@Nullable Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * 서버 결제내역에 대한 상세조회 여부를 나타내는 플래그를 설정합니다.
         * <p>
         * {@code true} : 결제내역 조회, {@code false} : 조회생략
         *
         * @param includeHistory 서버 결제내역 조회 여부
         */
        public UserLookupBuilder setIncludeHistory(boolean includeHistory) {
            this.includeHistory = includeHistory;
            return this;
        }

        /**
         * 조회할 사용자 ID를 설정합니다.
         *
         * @param userId 조회할 사용자 ID
         */
        public UserLookupBuilder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }
    }
}
