package com.pridalio.android.gamebase.contact;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is configuration which can be used to open Contact.
 */
public class ContactConfiguration extends ValueObject {
    /**
     * Each call starts with null strings and empty maps.
     */
    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Map setters merge with putAll instead of replacing. Repeated calls add entries, and later
     * values overwrite the same keys. A null map is ignored.
     */
    public static class Builder {
        private String mUserName = null;
        private final Map<String, String> mExtraData = new HashMap<String, String>();
        private String mAdditionalURL = null;
        private final Map<String, String> mAdditionalParameters = new HashMap<String, String>();

        @NonNull
        public ContactConfiguration build() {
            return new ContactConfiguration(this);
        }

        @NonNull
        public Builder setAdditionalParameters(@NonNull Map<String, String> additionalParameters) {
            if (additionalParameters != null) {
                mAdditionalParameters.putAll(additionalParameters);
            }
            return this;
        }

        @NonNull
        public Builder setAdditionalURL(@NonNull String additionalURL) {
            // Replaces any earlier value, and null is stored as given.
            mAdditionalURL = additionalURL;
            return this;
        }

        @NonNull
        public Builder setExtraData(@NonNull Map<String, String> extraData) {
            if (extraData != null) {
                mExtraData.putAll(extraData);
            }
            return this;
        }

        @NonNull
        public Builder setUserName(@NonNull String userName) {
            mUserName = userName;
            return this;
        }

        private Builder() {
        }
    }

    @NonNull
    public Map<String, String> getAdditionalParameters() {
        return mAdditionalParameters;
    }

    @Nullable
    public String getAdditionalURL() {
        return mAdditionalURL;
    }

    @NonNull
    public Map<String, String> getExtraData() {
        return mExtraData;
    }

    @Nullable
    public String getUserName() {
        return mUserName;
    }

    private final String mUserName;
    private final Map<String, String> mExtraData;
    private final String mAdditionalURL;
    private final Map<String, String> mAdditionalParameters;

    /**
     * The maps are the builder's own instances, not copies. Later setter calls on the same
     * builder, or changes made through the getters, show up in every configuration built from it.
     */
    private ContactConfiguration(Builder builder) {
        mUserName = builder.mUserName;
        mExtraData = builder.mExtraData;
        mAdditionalURL = builder.mAdditionalURL;
        mAdditionalParameters = builder.mAdditionalParameters;
    }

}
