package com.pridalio.android.gamebase;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.pridalio.android.gamebase.base.NetworkManager;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoStoreCodeChangedResult;
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoWrongChangedStoreCode;
import com.pridalio.android.gamebase.util2.AppUtility;
import com.pridalio.android.gamebase.support.DeviceUtil;
import com.pridalio.android.gamebase.support.LocaleUtil;
import com.pridalio.android.gamebase.util2.GamebaseUtility;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.PatternSyntaxException;

import sdk.callback.TypedCallback;

public final class GamebaseSystemInfo {
    private static final String TAG = "GamebaseSystemInfo";

    private static class InstanceHolder {
        private static final GamebaseSystemInfo instance = new GamebaseSystemInfo();
    }

    private String appId;
    private String appVersion;
    private String zoneType;
    private String gameEngine;
    private String serverApiVersion;
    private String storeCode;
    private String deviceKey;
    private String guestUuid;
    private String countryCode;
    private GamebaseConfiguration configuration;

    private Context context;
    private boolean debugMode = false;
    private GamebaseLanguage gamebaseLanguage;
    private CopyOnWriteArraySet<TypedCallback> systemInfoListeners = new CopyOnWriteArraySet<>();

    private GamebaseSystemInfo() {
    }

    /**
     * Get the instance.
     *
     * @return Instance
     */
    public static GamebaseSystemInfo getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Add listener for notifying system information changed.
     *
     * @param callback Callback
     */
    public void addOnSystemInfoListener(final TypedCallback callback) {
        systemInfoListeners.add(callback);
    }

    /**
     * Set the debug mode.
     *
     * @param enabled 'true' is to enable debug mode, 'false' is to disable
     */
    void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    @VisibleForTesting
    String[] parseCapabilities(String networkCapabilities) {
        try {
            String captiveValues = networkCapabilities.split("Capabilities: ")[1].split(" ")[0];
            String[] split = captiveValues.split("&");
            return split;
        } catch (PatternSyntaxException | IndexOutOfBoundsException e) {
            return new String[0];
        }
    }

    /**
     * Set AppID.
     *
     * @param appId AppID
     */
    void setAppId(@NonNull final String appId) {
        this.appId = appId;
    }

    /**
     * Get AppID.
     *
     * @return AppID
     */
    @NonNull
    public String getAppId() {
        return appId;
    }

    /**
     * Get application name.
     *
     * @return Application name
     */
    @NonNull
    public String getAppName() {
        return AppUtility.getAppName(context);
    }

    /**
     * Get application version.
     *
     * @return Application version. Maybe null.
     */
    @Nullable
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Get the context of application.
     *
     * @return Application context
     */
    public Context getApplicationContext() {
        return context;
    }

    /**
     * Get carrier code.
     *
     * @return Carrier code
     */
    public String getCarrierCode() {
        String mcc = DeviceUtil.getCarrierCode(context);
        return mcc;
    }

    /**
     * Get carrier name.
     *
     * @return Carrier name
     */
    public String getCarrierName() {
        String operatorName = DeviceUtil.getCarrierName(context);
        return operatorName;
    }

    /**
     * Get the SDK configuration.
     *
     * @return Instance of {@link GamebaseConfiguration}
     */
    public GamebaseConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Get display language code in SDK configuration
     *
     * @return Language code
     */
    public String getConfigurationLanguageCode() {
        String configurationLanguageCode = configuration.getDisplayLanguageCode();
        return configurationLanguageCode;
    }

    /**
     * Returns the country code.
     * The order of determining the country code is
     * 1. Country code by SIM
     * 2. Country code by Locale
     *
     * @return Country code
     */
    @NonNull
    public String getCountryCode() {
        if (countryCode == null || countryCode.isEmpty()) {
            // SIM Card
            String simCountryCode = DeviceUtil.getSimCountryCode(context);
            Logger.v(TAG, "Country code from SIM: " + simCountryCode);

            String locationKey;
            // Locale
            if (simCountryCode == null || simCountryCode.isEmpty()) {
                locationKey = LocaleUtil.getCountryCodeFromLocale();
                Logger.v(TAG, "Country code from locale: " + locationKey);
            } else {
                locationKey = simCountryCode;
            }

            if (locationKey == null || locationKey.isEmpty()) {
                locationKey = "ZZ";
            }

            countryCode = locationKey.toUpperCase(Locale.ROOT);
        }

        Logger.v(TAG, "Country code: " + countryCode);
        return countryCode;
    }

    /**
     * Get the country code of the device's locale.
     *
     * @return Country code on device
     */
    @NonNull
    public String getCountryCodeOfDevice() {
        String countryCodeFromLocale = LocaleUtil.getCountryCodeFromLocale();

        if (countryCodeFromLocale == null || countryCodeFromLocale.isEmpty()) {
            countryCodeFromLocale = "ZZ";
        }

        return countryCodeFromLocale.toUpperCase(Locale.ROOT);
    }

    /**
     * Get the country code on USIM card.
     *
     * @return Country code on USIM card
     */
    @NonNull
    public String getCountryCodeOfUSIM() {
        String simCountryCode = DeviceUtil.getSimCountryCode(context);

        if (simCountryCode == null || simCountryCode.isEmpty()) {
            simCountryCode = "ZZ";
        }

        return simCountryCode.toUpperCase(Locale.ROOT);
    }

    /**
     * Get device key.
     * A stored key is used first; otherwise it is generated from
     * 1. ANDROID_ID
     * 2. UUID
     *
     * @return Device key
     */
    @NonNull
    public String getDeviceKey() {
        if (deviceKey == null) {
            deviceKey = PreferencesUtil.PreferencesAccessor.getString("device_key", null);

            Logger.i(TAG, "Load device key from preferences: " + deviceKey);

            if (deviceKey == null) {
                deviceKey = DeviceUtil.getAndroidId(context);

                Logger.i(TAG, "generate by android id device key: " + deviceKey);

                if (deviceKey == null) {
                    deviceKey = GamebaseUtility.generateUuid();
                    Logger.i(TAG, "generate by UUID device key: " + deviceKey);
                }

                PreferencesUtil.PreferencesAccessor.putString("device_key", deviceKey);
            }
        }

        Logger.i(TAG, "device key: " + deviceKey);
        return deviceKey;
    }

    /**
     * Get language code of this android device.
     *
     * @return Language code
     */
    @Nullable
    public String getDeviceLanguageCode() {
        String locationKey = LocaleUtil.getLanguageCode();
        return locationKey;
    }

    /**
     * Get device model name.
     *
     * @return Device model name
     */
    @Nullable
    public String getDeviceModel() {
        return DeviceUtil.getDeviceModel();
    }

    /**
     * Get the display language code.
     *
     * @return Language code
     */
    @NonNull
    public String getDisplayLanguageCode() {
        String displayLanguageCode = gamebaseLanguage.getDisplayLanguageCode();
        return displayLanguageCode;
    }

    /**
     * Get the name of game engine.
     *
     * @return Name of game engine
     */
    @Nullable
    public String getGameEngine() {
        return gameEngine;
    }

    /**
     * Get the instance of Gamebase Language
     *
     * @return Instance of GamebaseLanguage
     */
    public GamebaseLanguage getGamebaseLanguage() {
        if (gamebaseLanguage == null) {
            Logger.e(TAG, "Initialize Gamebase First");
            return new GamebaseLanguage();
        }

        return gamebaseLanguage;
    }

    /**
     * Get guest UUID.
     *
     * @return Guest UUID
     */
    public String getGuestUUID() {
        if (guestUuid == null) {
            guestUuid = PreferencesUtil.PreferencesAccessor.getString("guest_uuid", null);

            Logger.i(TAG, "Load guest UUID from preferences: " + guestUuid);

            if (guestUuid == null) {
                guestUuid = GamebaseUtility.generateUuid();

                Logger.i(TAG, "generate guest UUID: " + guestUuid);

                PreferencesUtil.PreferencesAccessor.putString("guest_uuid", guestUuid);
            }
        }

        Logger.i(TAG, "guest UUID: " + guestUuid);
        return guestUuid;
    }

    public String[] getNetworkCapabilities() {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        );
        Network network = cm.getActiveNetwork();
        NetworkCapabilities nc = cm.getNetworkCapabilities(network);
        if (nc == null) {
            return new String[0];
        }
        return parseCapabilities(nc.toString());
    }

    /**
     * Get the name of current network.
     *
     * @return Name of current network
     */
    @Nullable
    public String getNetworkName() {
        return NetworkManager.getNetworkTypeName(context);
    }

    public String getNetworkOperatorName() {
        String operator = DeviceUtil.getCarrierName(context);
        return operator;
    }

    /**
     * Get OS code.
     *
     * @return 'Android'
     */
    @NonNull
    public String getOsCode() {
        return "Android";
    }

    public String getOsCodeForGamebaseServer() {
        return "AOS";
    }

    /**
     * Get the version of OS.
     *
     * @return Version of Os
     */
    public String getOsVersion() {
        return DeviceUtil.getOsVersion();
    }

    /**
     * Get the version of SDK.
     *
     * @return Version of SDK
     */
    @NonNull
    public String getSDKVersion() {
        return "2.75.0";
    }

    /**
     * Get the version of server API.
     *
     * @return Version of server API
     */
    @NonNull
    public String getServerApiVersion() {
        return serverApiVersion;
    }

    public List<String> getServerUrlList() {
        String[] result;
        switch (getZoneType()) {
            case "beta":
                result = ServerUrlSource.INSTANCE.betaUrls();
                break;
            case "alpha":
                result = ServerUrlSource.INSTANCE.alphaUrls();
                break;
            default:
                result = ServerUrlSource.INSTANCE.realUrls();
        }
        return Arrays.asList(result);
    }

    /**
     * Get the name of current store.
     *
     * @return Name of current store
     */
    @Nullable
    public String getStoreCode() {
        return storeCode;
    }

    /**
     * Get the environment of server.
     *
     * @return Zone type
     */
    @NonNull
    public String getZoneType() {
        if (zoneType == null || zoneType.isEmpty()) {
            zoneType = "real";
        }

        if (!ZoneTypeValidator.isReleaseZoneType(zoneType) && !ZoneTypeValidator.isTestZoneType(zoneType)) {
            zoneType = "real";
        }

        return zoneType;
    }

    /**
     * Set app version.
     *
     * @param version App version
     */
    void setAppVersion(String version) {
        this.appVersion = version;
    }

    /**
     * Set game engine.
     *
     * @param gameEngine Game engine
     */
    void setGameEngine(String gameEngine) {
        this.gameEngine = gameEngine;
    }

    /**
     * Initialize the class with Context.
     *
     * @param context  Context
     * @param language Gamebase Language instance
     */
    public void initialize(Context context, GamebaseLanguage language) {
        this.context = context;
        this.gamebaseLanguage = language;
    }

    /**
     * Whether to debug mode.
     *
     * @return Whether to debug mode
     */
    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Set server API version.
     *
     * @param serverApiVersion Server API version
     */
    void setServerApiVersion(@NonNull String serverApiVersion) {
        this.serverApiVersion = serverApiVersion;
    }

    /**
     * Set store code.
     *
     * @param storeCode Store code
     */
    protected void setStoreCode(String storeCode) {
        String oldStoreCode = this.storeCode;
        if (oldStoreCode != null && oldStoreCode.equalsIgnoreCase(storeCode)) {
            return;
        }

        if (storeCode == null || storeCode.equalsIgnoreCase("")
            || (GamebaseCore.getInstance().isInitialized() && !hasIapId(storeCode))) {
            Logger.w(TAG, "Set store code to '" + storeCode +
                "'. But there is no information in TOAST IAP Console.");
            notifyWrongStoreCode(oldStoreCode, storeCode == null ? "null" : storeCode);
            return;
        }

        this.storeCode = storeCode;
        notifyStoreCodeChanged(oldStoreCode, storeCode);
    }

    /**
     * Set zone type.
     *
     * @param zone Zone type
     */
    void setZoneType(String zone) {
        this.zoneType = zone;
    }

    /**
     * Remove all listener for notifying system information changed.
     */
    public void removeAllOnSystemInfoListener() {
        systemInfoListeners.clear();
    }

    /**
     * Remove listener for notifying system information changed.
     *
     * @param callback Callback
     */
    public void removeOnSystemInfoListener(final TypedCallback callback) {
        systemInfoListeners.remove(callback);
    }

    /**
     * Set the SDK configuration.
     *
     * @param configuration        SDK configurations
     */
    public void setConfiguration(GamebaseConfiguration configuration) {
        this.configuration = configuration;

        setAppId(configuration.getAppId());
        setAppVersion(configuration.getAppVersion());
        setZoneType(configuration.getZoneTypeInternal());
        setGameEngine(configuration.getGameEngine());
        setServerApiVersion(configuration.getServerApiVersionInternal());
        setStoreCode(configuration.getStoreCode());
    }

    /**
     * Notify system information changed.
     *
     * @param result Result of notify system information changed
     * @param <T>    Data type of listener
     */
    private <T> void notifyListeners(@NonNull T result) {
        for (TypedCallback listener : systemInfoListeners) {
            listener.deliver(result);
        }
    }

    /**
     * Notify system information changed.
     *
     * @param beforeStoreCode Previous store code
     * @param storeCode       Store code
     */
    private void notifyStoreCodeChanged(@Nullable String beforeStoreCode, @NonNull String storeCode) {
        GamebaseSystemInfoStoreCodeChangedResult result = new GamebaseSystemInfoStoreCodeChangedResult(
            beforeStoreCode, storeCode
        );

        notifyListeners(result);
    }

    private boolean hasIapId(@NonNull String storeCode) {
        boolean exist = false;

        try {
            String iapId = ServiceLocator.getInstance().getIapService().getIapId(storeCode);
            exist = (iapId != null && !iapId.isEmpty());
        } catch (Exception exception) {
            Logger.w(TAG, "[Exception] Store app id in IAP Console is not valid : " + exception.getMessage());
        }

        return exist;
    }

    private void notifyWrongStoreCode(@Nullable String beforeStoreCode, @NonNull String storeCode) {
        GamebaseSystemInfoWrongChangedStoreCode result = new GamebaseSystemInfoWrongChangedStoreCode(
            beforeStoreCode, storeCode
        );

        notifyListeners(result);
    }

}
