/*
 * Holds the SDK start-up settings: app id, app version, store code, popup switches, display
 * language, game engine, server API version, zone type, push type and server URL. Callers get a
 * Builder from newBuilder, which starts with defaults, change it through chained setters and call
 * build(). build() copies every builder field into a new configuration. The configuration has
 * getters only, and several of them are package-private for use inside the SDK.
 */
package com.pridalio.android.gamebase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.common.Validator;
import com.pridalio.android.gamebase.support.LocaleUtil;
import com.pridalio.android.gamebase.support.TextUtils;
import com.pridalio.android.gamebase.ui.UIPopupConfiguration;

public class GamebaseConfiguration extends ValueObject {
    private static final String TAG = "GamebaseConfiguration";
    private static final String DEFAULT_SERVICE_ZONE = "real";
    private static final String DEFAULT_SERVER_API_VERSION = "v1.3.4";

    private final String mAppId;
    private final String mAppVersion;
    private String mStoreCode;
    private UIPopupConfiguration mUIPopupConfiguration;
    private String mDisplayLanguage;
    private boolean mEnableGPGSSignInCheck;
    private String mGameEngine;
    private String mServerApiVersion;
    private String mZoneType;
    private String mPushType;
    private String mServerUrl;

    /**
     * Uses the protected three-argument constructor, which stores appId, appVersion and storeCode
     * as given without the non-empty checks the two-argument constructor runs.
     */
    public static Builder newBuilder(String appId, String appVersion, String storeCode) {
        return new Builder(appId, appVersion, storeCode);
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    /**
     * A configured code is used only when it is non-null and non-empty. Otherwise LocaleUtil is
     * asked on every call, so the result follows the current device locale. For example, a builder
     * given "" returns the device language.
     */
    public String getDisplayLanguageCode() {
        if (mDisplayLanguage != null && !mDisplayLanguage.isEmpty()) {
            return mDisplayLanguage;
        }

        return LocaleUtil.getLanguageCode();
    }


    String getGameEngine() {
        return mGameEngine;
    }

    String getPushType() {
        return mPushType;
    }

    @Deprecated
    public String getServerApiVersion() {
        return mServerApiVersion;
    }

    String getServerApiVersionInternal() {
        return mServerApiVersion;
    }

    @Nullable
    String getServerUrl() {
        return mServerUrl;
    }

    public String getStoreCode() {
        return mStoreCode;
    }

    public UIPopupConfiguration getUIPopupConfiguration() {
        return mUIPopupConfiguration;
    }

    @Deprecated
    public String getZoneType() {
        return mZoneType;
    }

    /**
     * Shares the zone field with getZoneType, in the same way getServerApiVersionInternal shares
     * its field.
     */
    String getZoneTypeInternal() {
        return mZoneType;
    }

    public boolean shouldGPGSSignInCheck() {
        return mEnableGPGSSignInCheck;
    }

    /**
     * The popup configuration is copied by reference, so a later enable*Popup call on the same
     * builder also changes a configuration that was already built.
     */
    private GamebaseConfiguration(Builder builder) {
        mAppId = builder.mAppId;
        mAppVersion = builder.mAppVersion;
        mStoreCode = builder.mStoreCode;
        mUIPopupConfiguration = builder.mUIPopupConfiguration;
        mDisplayLanguage = builder.mDisplayLanguage;
        mEnableGPGSSignInCheck = builder.mEnableGPGSSignInCheck;
        mGameEngine = builder.mGameEngine;
        mServerApiVersion = builder.mServerApiVersion;
        mZoneType = builder.mZoneType;
        mPushType = builder.mPushType;
        mServerUrl = builder.mServerUrl;
    }

    /**
     * Unless a setter changes them, builds use store "GG", engine "NATIVE", zone "real", push type
     * "NONE", the default API version and GPGS check on. Display language and server URL start as
     * null.
     */
    public static class Builder {
        private String mAppId;
        private String mAppVersion;
        private String mDisplayLanguage;
        private String mStoreCode = "GG";
        private UIPopupConfiguration mUIPopupConfiguration = new UIPopupConfiguration();
        private boolean mEnableGPGSSignInCheck = true;
        private String mGameEngine = "NATIVE";
        protected String mServerApiVersion = DEFAULT_SERVER_API_VERSION;
        protected String mZoneType = DEFAULT_SERVICE_ZONE;

        protected String mServerUrl;
        protected String mPushType = "NONE";

        /**
         * Checks both values with Validator before storing them. The store code keeps the "GG"
         * default.
         */
        @Deprecated
        public Builder(String appId, String appVersion) {
            Validator.assertNotNullOrEmpty(appId, "AppId");
            Validator.assertNotNullOrEmpty(appVersion, "AppVersion");

            mAppId = appId;
            mAppVersion = appVersion;
        }

        protected Builder(@NonNull String appId, @NonNull String appVersion, @NonNull String storeCode) {
            mAppId = appId;
            mAppVersion = appVersion;
            mStoreCode = storeCode;
        }

        public GamebaseConfiguration build() {
            return new GamebaseConfiguration(this);
        }

        /**
         * Like the other enable*Popup methods, it sets one flag on the builder's single popup
         * object.
         */
        public Builder enableBanPopup(boolean enable) {
            mUIPopupConfiguration.enableBanPopup = enable;
            return this;
        }

        public Builder enableGPGSSignInCheck(boolean shouldCheck) {
            mEnableGPGSSignInCheck = shouldCheck;
            return this;
        }

        public Builder enableLaunchingStatusPopup(boolean enable) {
            mUIPopupConfiguration.enableLaunchingStatusPopup = enable;
            return this;
        }

        public Builder enablePopup(boolean enable) {
            mUIPopupConfiguration.enablePopup = enable;
            return this;
        }

        /**
         * Not checked. A null or empty code makes getDisplayLanguageCode fall back to the device
         * language.
         */
        public Builder setDisplayLanguageCode(String languageCode) {
            mDisplayLanguage = languageCode;
            return this;
        }

        /**
         * A null or empty value is ignored and the previous type is kept. For example,
         * setPushType("") leaves "NONE".
         */
        public Builder setPushType(String pushType) {
            if (!TextUtils.isEmpty(pushType)) {
                mPushType = pushType;
            }
            return this;
        }

        @Deprecated
        public Builder setStoreCode(String storeCode) {
            // Stored without any check, so null is kept as given.
            mStoreCode = storeCode;
            return this;
        }

        @Deprecated
        public Builder setZoneType(String zoneType) {
            // An invalid zone is logged and skipped, so the builder keeps its previous zone,
            // "real" by default.
            if (!ZoneTypeValidator.isValidZoneType(zoneType)) {
                Logger.e(TAG, zoneType + " : is not 'Server Zone Type'. See " + ZoneTypeValidator.class.getCanonicalName());
                return this;
            }

            mZoneType = zoneType;
            return this;
        }

        /**
         * Runs the same check as setZoneType but is visible only inside the package.
         */
        Builder setZoneTypeInternal(String zoneType) {
            if (!ZoneTypeValidator.isValidZoneType(zoneType)) {
                Logger.e(TAG, zoneType + " : is not 'Server Zone Type'. See " + ZoneTypeValidator.class.getCanonicalName());
                return this;
            }

            mZoneType = zoneType;
            return this;
        }
    }
}
