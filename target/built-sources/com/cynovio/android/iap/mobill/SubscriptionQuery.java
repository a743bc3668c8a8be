package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Preconditions;

import java.util.Map;

/**
 * 구독정보 조회를 위한 객체입니다.
 */
@SuppressWarnings({ "unused", "RedundantSuppression" })
public class SubscriptionQuery {
    @NonNull
    private final String userId;
    private final boolean includeExpiredSubscriptions;
    @Nullable
    private final Map<String, String> extras;

    public static SubscriptionQueryBuilder builder() {
        return new SubscriptionQueryBuilder();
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
     * 사용자 식별을 위한 사용자 ID입니다.
     *
     * @return 사용자 ID
     */
    @NonNull
    public String getUserId() {
        return userId;
    }
    
    /**
     * 종료된 구독정보에 대한 결제내역 조회 여부를 나타내는 플래그입니다.
     *
     * @return {@code true} 결제내역 조회, {@code false} 조회생략
     */
    public boolean isIncludeExpiredSubscriptions() {
        return includeExpiredSubscriptions;
    }

    private SubscriptionQuery(@NonNull String userId, boolean includeExpiredSubscriptions,
                              @Nullable Map<String, String> extras) {
        this.userId = userId;
        this.includeExpiredSubscriptions = includeExpiredSubscriptions;
        this.extras = extras;
    }

    public static class SubscriptionQueryBuilder {
        @Nullable
        private String userId;
        /**
         * Boxed, unlike the flags in UserQuery and UserLookup. The caller must call
         * setIncludeExpiredSubscriptions, even to pass false, or build fails.
         */
        @Nullable
        private Boolean includeExpiredSubscriptions;
        @Nullable
        private Map<String, String> extras;

        /**
         * userId and the flag are both required and extras may stay null. The flag is unboxed when
         * passed to the constructor, after its null check.
         */
        public SubscriptionQuery build() {
            Preconditions.checkNotEmpty(userId, "User ID cannot be null.");
            Preconditions.checkNotNull(includeExpiredSubscriptions, "IncludeExpiredSubscriptions cannot be null");

            return new SubscriptionQuery(userId, includeExpiredSubscriptions, extras);
        }

        /**
         * 서버에서 처리해야하는 사용자 요청의 부가 정보를 설정합니다.
         *
         * @param extras key-value 형태의 부가 정보 object
         */
        public SubscriptionQueryBuilder setExtras(@Nullable Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * 종료된 구독정보에 대한 결제내역 조회 여부를 나타내는 플래그를 설정합니다.
         *
         * @param includeExpiredSubscriptions 종료된 구독정보 결제내역 조회 여부
         */
        public SubscriptionQueryBuilder setIncludeExpiredSubscriptions(boolean includeExpiredSubscriptions) {
            // Takes a primitive, so once this is called the field can no longer be null.
            this.includeExpiredSubscriptions = includeExpiredSubscriptions;
            return this;
        }

        /**
         * 사용자 식별을 위한 사용자 ID를 설정합니다.
         *
         * @param userId 사용자 ID
         */
        public SubscriptionQueryBuilder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }
    }
}
