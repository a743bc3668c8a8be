/*
 * An immutable pair of a tenant ID and an optional user ID, made through the nested Builder. The
 * tenant ID is fixed in the Builder's constructor. setUserId may be called any number of times
 * before build, and the last value wins.
 */
package com.cynovio.android.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A tenant the token is registered under, with the user ID inside that tenant. */
public class TenantInfo {
    @NonNull
    private final String tenantId;
    @Nullable
    private final String userId;

    /**
     * Copies the builder's values at build time, so later changes to the builder do not reach an
     * already built TenantInfo.
     */
    private TenantInfo(@NonNull Builder builder) {
        this.tenantId = builder.tenantId;
        this.userId = builder.userId;
    }

    @NonNull
    public String getTenantId() {
        return tenantId;
    }

    @Nullable
    public String getUserId() {
        return userId;
    }

    public static class Builder {
        @NonNull
        private final String tenantId;
        @Nullable
        private String userId;

        public Builder(@NonNull String tenantId) {
            this.tenantId = tenantId;
        }

        @NonNull
        public Builder setUserId(@Nullable String userId) {
            this.userId = userId;
            return this;
        }

        @NonNull
        public TenantInfo build() {
            return new TenantInfo(this);
        }
    }
}
