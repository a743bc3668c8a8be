package com.cynovio.android.iap;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.Preconditions;

/**
 * NHN Cloud In-app Purchase service configuration.
 */
public class CynoVioIapConfiguration {
    /**
     * Keys written by toJson.
     */
    private static final String KEY_APP_KEY = "appKey";
    private static final String KEY_STORE_CODE = "storeCode";
    private static final String KEY_SERVICE_ZONE = "serviceZone";

    @NonNull
    private final Context context;

    @NonNull
    private final String appKey;

    @NonNull
    private final String storeCode;

    @NonNull
    private final ServiceZone serviceZone;

    /**
     * {@link CynoVioIapConfiguration.Builder} 를 생성하여 반환합니다.
     *
     * @param context 애플리케이션 {@link Context}
     * @return A new configuration builder.
     */
    public static Builder builder(@NonNull Context context) {
        return new Builder(context);
    }

    /**
     * Only reached through Builder.build, so appKey and storeCode are non-empty and every field is
     * non-null.
     */
    private CynoVioIapConfiguration(@NonNull Context context,
                              @NonNull String appKey,
                              @NonNull String storeCode,
                              @NonNull ServiceZone serviceZone) {
        this.context = context;
        this.appKey = appKey;
        this.storeCode = storeCode;
        this.serviceZone = serviceZone;
    }

    /**
     * Returns the app key.
     *
     * @return The app key.
     */
    @NonNull
    public String getAppKey() {
        return appKey;
    }

    /**
     * Returns the application context.
     *
     * @return The application context.
     */
    @NonNull
    public Context getContext() {
        return context;
    }

    /**
     * Returns the service zone.
     *
     * @return The service zone.
     */
    @NonNull
    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    @NonNull
    public String getStoreCode() {
        return storeCode;
    }

    /**
     * Returns this configuration to JSON object.
     *
     * @return JSON object.
     * @throws JSONException
     */
    @NonNull
    public JSONObject toJson() throws JSONException {
        // putOpt skips null values. All three fields are non-null here, so every key is present,
        // and the zone is written by its name.
        return new JSONObject()
                .putOpt(KEY_APP_KEY, appKey)
                .putOpt(KEY_STORE_CODE, storeCode)
                .putOpt(KEY_SERVICE_ZONE, serviceZone.getName()
                );
    }

    /**
     * Returns this configuration to pretty JSON object.
     *
     * @return Pretty JSON object string.
     */
    @Nullable
    public String toJsonPretty() {
        // Returns null if serialization fails, and toString then prints "null" after the prefix.
        try {
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns this configuration to compact JSON object.
     *
     * @return Compact JSON object string.
     */
    @Nullable
    public String toJsonCompact() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the text representation of this configuration.
     *
     * @return The text representation of this configuration.
     */
    @NonNull
    @Override
    public String toString() {
        // The text includes the app key and store code. IapFacade.initialize logs it at verbose
        // level.
        return "CynoVioIapConfiguration: " + toJsonPretty();
    }

    /**
     * This configuration builder.
     */
    public static class Builder {
        @NonNull
        private final Context context;

        @Nullable
        private ServiceZone serviceZone;

        @Nullable
        private String appKey;

        @Nullable
        private String storeCode;

        /**
         * The zone defaults to REAL. appKey and storeCode have no default, so build fails unless
         * both are set.
         */
        private Builder(@NonNull Context context) {
            this.context = context;
            this.serviceZone = ServiceZone.REAL;
        }

        /**
         * Set the app key.
         *
         * @param appKey The app key.
         * @return This builder.
         */
        public Builder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Set service zone.
         *
         * @param serviceZone The service zone to set.
         * @return This builder.
         */
        public Builder setServiceZone(@NonNull ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        public Builder setStoreCode(@NonNull String storeCode) {
            this.storeCode = storeCode;
            return this;
        }

        /**
         * Create a new {@link CynoVioIapConfiguration}.
         *
         * @return A new {@link CynoVioIapConfiguration}.
         */
        public CynoVioIapConfiguration build() {
            // Checks run in this order and the first failure is the one reported.
            Preconditions.checkNotNull(context, "Context cannot be null or empty.");
            Preconditions.checkNotEmpty(appKey, "App key cannot be null or empty.");
            Preconditions.checkNotEmpty(storeCode, "Store code cannot be null or empty.");
            Preconditions.checkNotNull(serviceZone, "Service zone cannot be null.");

            return new CynoVioIapConfiguration(context, appKey, storeCode, serviceZone);
        }
    }
}
