package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Preconditions;

import java.util.Map;

/**
 * 사용자 활성화 상태 정보를 가진 객체입니다.
 */

@SuppressWarnings({ "unused", "RedundantSuppression", "FieldCanBeLocal" })
public class ActivationInfo {
    // Always set explicitly through the builder; there is no implicit false.
    private final boolean activated;
    @Nullable
    private final Map<String, String> extras;

    public static ActivationInfoBuilder builder() {
        return new ActivationInfoBuilder();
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
     * 사용자 활성화 여부
     *
     * @return {@code true} 계정활성, {@code false} 계정비활성
     */
    public boolean isActivated() {
        return activated;
    }

    private ActivationInfo(boolean activated, @Nullable Map<String, String> extras) {
        this.activated = activated;
        this.extras = extras;
    }

    public static class ActivationInfoBuilder {
        /**
         * Boxed so there is no default: build fails unless setActivated was called with a value.
         */
        @Nullable
        private Boolean activated;
        @Nullable
        private Map<String, String> extras;

        public ActivationInfo build() {
            Preconditions.checkNotNull(activated, "Activated cannot be null.");

            // Unboxed into the primitive field here, only after the null check above.
            return new ActivationInfo(activated, extras);
        }

        /**
         * 사용자의 활성화 상태값을 설정합니다.
         *
         * @param activated 사용자의 활성화 상태
         */
        public ActivationInfoBuilder setActivated(@NonNull Boolean activated) {
            this.activated = activated;
            return this;
        }

        /**
         * 서버에서 처리해야하는 사용자 활성화 요청의 부가 정보를 설정합니다.
         *
         * @param extras key-value 형태의 부가 정보 object
         */
        public ActivationInfoBuilder setExtras(@Nullable Map<String, String> extras) {
            this.extras = extras;
            return this;
        }
    }
}
