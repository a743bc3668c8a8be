package com.cynovio.android.push;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;

import java.util.Locale;

/** What a push client is set up with: app key, service zone, and the country and language sent with the token. */
public class PushConfig {
    /**
     * System property naming the push server (scheme://host:port) that serves both the token API
     * and the delivery receipts. When set it is used instead of the built-in hosts.
     */
    public static final String SERVER_URL_PROPERTY = "cynovio.push.serverUrl";

    /** A builder on the push server that the property names, or null when it is not set. */
    @Nullable
    public static Uri.Builder serverUrlBuilder() {
        String serverUrl = System.getProperty(SERVER_URL_PROPERTY);
        if (serverUrl == null) {
            return null;
        }
        Uri server = Uri.parse(serverUrl);
        return new Uri.Builder().scheme(server.getScheme()).encodedAuthority(server.getEncodedAuthority());
    }

    @NonNull
    private final Context context;
    @NonNull
    private final String appKey;
    @NonNull
    private final ServiceZone serviceZone;
    @NonNull
    private final String country;
    @NonNull
    private final String language;

    private PushConfig(@NonNull Builder builder) {
        this.context = builder.context;
        this.appKey = builder.appKey;
        this.serviceZone = builder.serviceZone;
        // The device locale fills what the caller did not set.
        this.country = TextUtils.isEmpty(builder.country) ? Locale.getDefault().getCountry() : builder.country;
        this.language = TextUtils.isEmpty(builder.language) ? Locale.getDefault().getLanguage() : builder.language;
    }

    @NonNull
    public static Builder newBuilder(@NonNull Context context, @NonNull String appKey) {
        return new Builder(context, appKey);
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public String getAppKey() {
        return appKey;
    }

    @NonNull
    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    @NonNull
    public String getCountry() {
        return country;
    }

    @NonNull
    public String getLanguage() {
        return language;
    }

    @NonNull
    @Override
    public String toString() {
        return "PushConfig{appKey=" + appKey + ", serviceZone=" + serviceZone + ", country=" + country
                + ", language=" + language + "}";
    }

    public static class Builder {
        @NonNull
        private final Context context;
        @NonNull
        private final String appKey;
        @NonNull
        private ServiceZone serviceZone = ServiceZone.DEFAULT;
        @Nullable
        private String country;
        @Nullable
        private String language;

        Builder(@NonNull Context context, @NonNull String appKey) {
            this.context = context.getApplicationContext();
            this.appKey = appKey;
        }

        @NonNull
        public Builder setServiceZone(@NonNull ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        @NonNull
        public Builder setCountryCode(@Nullable String country) {
            this.country = country;
            return this;
        }

        @NonNull
        public Builder setLanguageCode(@Nullable String language) {
            this.language = language;
            return this;
        }

        @NonNull
        public PushConfig build() {
            return new PushConfig(this);
        }
    }
}
