/*
 * Creates the Google store IAP service. newService copies the context, app key, listener and
 * service zone from an IapConfiguration into GoogleIapServiceBuilder, and build validates them
 * before constructing GoogleIapServiceImpl.
 */
package com.cynovio.android.iap.google;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.IapConfiguration;
import com.cynovio.android.iap.IapServiceBase;

import app.util.Preconditions;

/**
 * Google 스토어용 IAP 서비스
 */
public abstract class GoogleIapService implements IapServiceBase {
    /**
     * {@link IapConfiguration}을 기반으로 {@link GoogleIapService} 인스턴스를 생성합니다.
     *
     * @param configuration IAP 설정
     * @return {@link GoogleIapService} 인스턴스
     */
    static GoogleIapService newService(@NonNull IapConfiguration configuration) {
        // A null service zone in the configuration replaces the builder's REAL default and makes
        // build fail.
        return new GoogleIapServiceBuilder(configuration.getContext())
                .setAppKey(configuration.getAppKey())
                .setListener(configuration.getListener())
                .setServiceZone(configuration.getServiceZone())
                .build();
    }

    public static class GoogleIapServiceBuilder {
        private final Context context;
        private String appKey;
        private PurchasesUpdatedListener listener;
        private ServiceZone serviceZone;

        public GoogleIapServiceBuilder(Context context) {
            this.context = context;
            // Because of this default, only the app key and listener must be supplied before
            // build.
            serviceZone = ServiceZone.REAL;
        }

        public GoogleIapService build() {
            // Checks run in the order app key, listener, service zone, so when several are missing
            // the app key message is reported first.
            Preconditions.checkNotEmpty(appKey, "App key cannot be null or empty.");
            Preconditions.checkNotNull(listener, "Purchases updated listener cannot be null.");
            Preconditions.checkNotNull(serviceZone, "Service zone cannot be null.");

            return new GoogleIapServiceImpl(context, appKey, listener, serviceZone);
        }

        /**
         * Setters store values without checking them; a null or empty value is caught only by
         * build.
         */
        public GoogleIapServiceBuilder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        public GoogleIapServiceBuilder setListener(@NonNull PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public GoogleIapServiceBuilder setServiceZone(@NonNull ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }
    }
}
