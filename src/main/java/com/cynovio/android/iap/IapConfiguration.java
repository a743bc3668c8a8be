package com.cynovio.android.iap;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.Preconditions;

/**
 * Purchasing service configuration information.
 */
public class IapConfiguration {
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
    private final IapServiceBase.PurchasesUpdatedListener listener;

    @NonNull
    private final ServiceZone serviceZone;

    private IapConfiguration(@NonNull Builder builder) {
        this.context = builder.context;
        this.appKey = builder.appKey;
        this.storeCode = builder.storeCode;
        this.listener = builder.listener;
        this.serviceZone = builder.serviceZone;
    }

    /**
     * Creates a {@link Builder}.
     *
     * @param context Application context.
     * @return Returns a {@link Builder} object.
     */
    public static Builder builder(@NonNull Context context) {
        return new Builder(context);
    }

    /**
     * Returns application app key.
     *
     * @return Application app key.
     */
    @NonNull
    public String getAppKey() {
        return appKey;
    }

    /**
     * Returns application context.
     *
     * @return Application context.
     */
    @NonNull
    public Context getContext() {
        return context;
    }

    /**
     * Returns purchases updated listener.
     *
     * @return Purchases updated listener.
     */
    @NonNull
    public IapServiceBase.PurchasesUpdatedListener getListener() {
        return listener;
    }

    /**
     * Returns service zone.
     *
     * @return Service zone.
     */
    @NonNull
    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    /**
     * Returns store code.
     *
     * @return Store code.
     */
    @NonNull
    public String getStoreCode() {
        return storeCode;
    }

    @NonNull
    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject().putOpt(KEY_APP_KEY, appKey)
                .putOpt(KEY_STORE_CODE, storeCode)
                .putOpt(KEY_SERVICE_ZONE, serviceZone.getName());
    }

    @Nullable
    public String toPrettyJson() {
        try {
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    @Override
    public String toString() {
        return "IapConfiguration: " + toPrettyJson();
    }

    /**
     * Builder of {@link IapConfiguration}.<p/>
     * For an entry with a default value, the default value is used if it is not set.
     */
    public static class Builder {
        @NonNull
        private final Context context;

        private String appKey;

        private String storeCode;

        private IapServiceBase.PurchasesUpdatedListener listener;

        private ServiceZone serviceZone;

        private Builder(@NonNull Context context) {
            this.context = context;
            this.serviceZone = ServiceZone.DEFAULT;
        }

        /**
         * Returns the configuration using the information entered.
         *
         * @return Configuration defined by {@link IapConfiguration}.
         */
        public IapConfiguration build() {
            Preconditions.checkNotNull(context, "Context cannot be null or empty.");
            Preconditions.checkNotEmpty(appKey, "App key cannot be null or empty.");
            Preconditions.checkNotEmpty(storeCode, "Store code cannot be null or empty.");
            Preconditions.checkNotNull(listener, "Purchases updated listener cannot be null.");
            Preconditions.checkNotNull(serviceZone, "Service zone cannot be null.");
            return new IapConfiguration(this);
        }

        /**
         * Sets application app key.
         *
         * @param appKey Application app key.
         * @return Builder itself.
         */
        public Builder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Sets purchases updated listener.
         *
         * @param listener Purchases updated listener.
         * @return Builder itself.
         */
        public Builder setListener(@NonNull IapServiceBase.PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Sets service zone.<p/>
         * If not set, default value is {@link ServiceZone#DEFAULT}.
         *
         * @param serviceZone Service zone, one of the {@link ServiceZone}.
         * @return Builder itself.
         */
        public Builder setServiceZone(@NonNull ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * Sets store code.
         *
         * @param storeCode Store code.
         * @return Builder itself.
         */
        public Builder setStoreCode(@NonNull String storeCode) {
            this.storeCode = storeCode;
            return this;
        }
    }
}
