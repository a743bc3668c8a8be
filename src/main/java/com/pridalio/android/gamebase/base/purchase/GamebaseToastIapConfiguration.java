package com.pridalio.android.gamebase.base.purchase;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * What the purchase adapter needs to start the in-app purchase SDK: the store, the IAP app key and
 * store ids from launching, the zone, and the payment API address used when launching is in
 * sandbox.
 */
public class GamebaseToastIapConfiguration extends ValueObject {
    @NonNull
    private final transient Activity activity;
    @NonNull
    private final String storeCode;
    @NonNull
    private final String appKey;
    @NonNull
    private final String zoneType;
    @NonNull
    private final Map<String, String> storeIdMap;
    @Nullable
    private final String serverUrl;
    private final boolean launchingSandbox;

    public GamebaseToastIapConfiguration(@NonNull Activity activity, @NonNull String storeCode, @NonNull String appKey,
                                         @NonNull String zoneType, @NonNull Map<String, String> storeIdMap,
                                         @Nullable String serverUrl, boolean launchingSandbox) {
        this.activity = activity;
        this.storeCode = storeCode;
        this.appKey = appKey;
        this.zoneType = zoneType;
        this.storeIdMap = storeIdMap;
        this.serverUrl = serverUrl;
        this.launchingSandbox = launchingSandbox;
    }

    @NonNull
    public Activity getActivity() {
        return activity;
    }

    @NonNull
    public String getStoreCode() {
        return storeCode;
    }

    @NonNull
    public String getAppKey() {
        return appKey;
    }

    @NonNull
    public String getZoneType() {
        return zoneType;
    }

    @NonNull
    public Map<String, String> getStoreIdMap() {
        return storeIdMap;
    }

    @Nullable
    public String getServerUrl() {
        return serverUrl;
    }

    public boolean isLaunchingSandbox() {
        return launchingSandbox;
    }

    /** The settings sent with the purchase init report (the app key goes beside them). */
    @NonNull
    public JSONObject toPurchaseInitSettings() {
        JSONObject settings = new JSONObject();
        try {
            settings.put("storeCode", storeCode);
            settings.put("zoneType", zoneType);
            settings.put("storeIdMap", new JSONObject(storeIdMap));
            settings.put("serverUrl", serverUrl);
            settings.put("isLaunchingSandbox", launchingSandbox);
        } catch (JSONException ignored) {
        }
        return settings;
    }
}
