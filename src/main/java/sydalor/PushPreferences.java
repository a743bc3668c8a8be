package sydalor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.push.Agreement;
import com.cynovio.android.push.TenantInfo;
import com.cynovio.android.push.PushLog;

import app.util.SecurePreferences;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide store for push settings. Token and agreements are kept per client type in a store
 * named with a suffix, for example "com.pridalio.PushCore.Preferences.FCM". All other values sit in
 * the default store, whose name has no suffix.
 */
final public class PushPreferences {

    final private static String logTag = PushPreferences.class.getSimpleName();
    final private static String preferencesName = "com.pridalio.PushCore.Preferences";
    final private static String preferenceNameSeparator = ".";
    final private static String TOKEN_KEY = "token";
    final private static String USER_ID_KEY = "user-id";
    final private static String APP_KEY_KEY = "app-key";
    final private static String SERVICE_ZONE_KEY = "service-zone";
    final private static String AGREEMENT_KEY = "agreement";
    final private static String TENANT_KEY = "tenant";
    final private static String COUNTRY_KEY = "country";
    final private static String LANGUAGE_KEY = "language";
    final private static String DID_KEY = "did";
    final private static String ALLOW_NOTIFICATIONS_KEY = "allow-notifications";
    final private static String ALLOW_ADVERTISEMENTS_KEY = "allow-advertisements";
    final private static String ALLOW_NIGHT_ADVERTISEMENTS_KEY = "allow-night-advertisements";
    final private static String TENANT_ID_KEY = "tenant-id";
    final private static String TENANT_USER_ID_KEY = "tenant-user-id";

    private static PushPreferences instance;
    private SecurePreferences defaultStore;
    private Map<String, SecurePreferences> storeByName;

    /**
     * Migration runs here only, and only for "FCM". Other client types are never migrated.
     */
    private PushPreferences(@NonNull Context context) {
        defaultStore = new SecurePreferences(context, getDefaultPreferencesName());
        storeByName = new HashMap<>();

        String clientType = "FCM";
        // migrateLegacyPreferences reaches getStore, so storeByName must already exist before this
        // call.
        migrateLegacyPreferences(context, clientType);
    }

    /**
     * Synchronized so that concurrent first calls build a single instance. Only the first caller's
     * context is used, and later context arguments are ignored.
     */
    public static synchronized PushPreferences getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new PushPreferences(context);
        }
        return instance;
    }

    /**
     * Creates one store per client type on first use and returns the cached store after that.
     */
    private SecurePreferences getStore(@NonNull Context context, @NonNull String clientType) {
        if (!storeByName.containsKey(clientType)) {
            storeByName.put(clientType, new SecurePreferences(context, getPreferencesName(clientType)));
        }
        return storeByName.get(clientType);
    }

    private String getDefaultPreferencesName() {
        return preferencesName;
    }

    private String getPreferencesName(@NonNull String clientType) {
        return preferencesName + preferenceNameSeparator + clientType;
    }

    private void migrateLegacyPreferences(@NonNull Context context, @NonNull String clientType) {
        // Migration is executed only if there is no value. So, After migration,
        // if there is no value in the new preferences,
        // this method will try to migrate legacy preferences all the time.
        String token = getToken(context, clientType);
        if (!StringUtils.isNullOrEmpty(token)) {
            return;
        }

        // Migration of legacy data
        final SharedPreferences commonPreferences = context.getSharedPreferences("toast.pushsdk", Context.MODE_PRIVATE);
        // Both legacy keys are needed to build the legacy file name. If either is null or empty,
        // nothing is migrated.
        String appKey = commonPreferences.getString("appKey", null);
        String userId = commonPreferences.getString("uid", null);
        if (StringUtils.isNullOrEmpty(appKey) || StringUtils.isNullOrEmpty(userId)) {
            return;
        }

        // FCM data was kept under the "GCM" suffix. For example, appKey "k" and userId "u" give
        // "toast.pushsdk.k.u@GCM".
        final String clientTypeTemp = "FCM".equals(clientType) ? "GCM" : clientType;
        final String preferencesName = "toast.pushsdk." + appKey + "." + userId + "@" + clientTypeTemp;
        final SharedPreferences fcmPreferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        // Without a legacy token, migration stops before writing anything, and the legacy file is
        // left as it is.
        token = fcmPreferences.getString("token", null);
        if (StringUtils.isNullOrEmpty(token)) {
            return;
        }
        // The token is written first. If the process stops after this write, the next start finds
        // a token and never retries the remaining steps.
        setToken(context, clientType, token);

        String country = fcmPreferences.getString("country", null);
        // Only null is skipped, so an empty string is copied as it is.
        if (null != country) {
            setCountry(country);
        }
        String language = fcmPreferences.getString("language", null);
        if (null != language) {
            setLanguage(language);
        }

        // Flags missing from the legacy file become false.
        setAgreements(context, clientType, Agreement.newBuilder(fcmPreferences.getBoolean("isNotificationAgreement", false))
                .setAdAgreement(fcmPreferences.getBoolean("isAdAgreement", false))
                .setNightAdAgreement(fcmPreferences.getBoolean("isNightAdAgreement", false))
                .build());

        // Finally, destroy preferences
        fcmPreferences.edit().clear().apply();
    }

    /**
     * Gets the agreements.
     *
     * @param context A Context.
     * @param clientType The client type.
     * @return The agreements.
     */
    @Nullable
    public Agreement getAgreements(@NonNull Context context, @NonNull String clientType) {
        // Returns null when nothing is stored, or when the JSON is malformed or lacks any of the
        // three flags. The parse error is logged and not thrown.
        SecurePreferences store = getStore(context, clientType);
        String agreementValue = store.getString(AGREEMENT_KEY);
        if (TextUtils.isEmpty(agreementValue)) {
            return null;
        }
        try {
            JSONObject agreementJSON = new JSONObject(agreementValue);
            boolean isNotificationAgreement = agreementJSON.getBoolean(ALLOW_NOTIFICATIONS_KEY);
            boolean isAdAgreement = agreementJSON.getBoolean(ALLOW_ADVERTISEMENTS_KEY);
            boolean isNightAdAgreement = agreementJSON.getBoolean(ALLOW_NIGHT_ADVERTISEMENTS_KEY);
            return Agreement.newBuilder(isNotificationAgreement)
                    .setAdAgreement(isAdAgreement)
                    .setNightAdAgreement(isNightAdAgreement)
                    .build();
        } catch (JSONException e) {
            PushLog.error(logTag, "fail to get agreements from preferences", e);
        }
        return null;
    }

    /**
     * Gets the application key.
     *
     * @return The application key.
     */
    @Nullable
    public String getAppKey() {
        return defaultStore.getString(APP_KEY_KEY);
    }

    /**
     * Gets the country.
     *
     * @return The country.
     */
    @Nullable
    public String getCountry() {
        return defaultStore.getString(COUNTRY_KEY);
    }

    /**
     * Gets the DID.
     *
     * @return The DID.
     */
    @Nullable
    public String getDid() {
        return defaultStore.getString(DID_KEY);
    }

    /**
     * Gets the language.
     *
     * @return The language.
     */
    @Nullable
    public String getLanguage() {
        return defaultStore.getString(LANGUAGE_KEY);
    }

    /**
     * Gets the service zone.
     *
     * @return The service zone.
     */
    @Nullable
    public ServiceZone getServiceZone() {
        String serviceZoneName = defaultStore.getString(SERVICE_ZONE_KEY);
        // A missing or empty name returns null without any lookup.
        if (TextUtils.isEmpty(serviceZoneName)) {
            return null;
        }
        return ServiceZone.findOrDefault(serviceZoneName, ServiceZone.DEFAULT);
    }

    /**
     * Gets the tenant value.
     *
     * @return The tenant value.
     */
    @Nullable
    public TenantInfo getTenant() {
        String tenantValue = defaultStore.getString(TENANT_KEY);
        // Returns null when no tenant is stored, or when the JSON is malformed or lacks either id
        // field. The error is only logged.
        if (StringUtils.isNullOrEmpty(tenantValue)) {
            return null;
        }

        try {
            JSONObject tenantJson = new JSONObject(tenantValue);
            String tenantId = tenantJson.getString(TENANT_ID_KEY);
            String tenantUserId = tenantJson.getString(TENANT_USER_ID_KEY);
            return new TenantInfo.Builder(tenantId).setUserId(tenantUserId).build();
        } catch (JSONException e) {
            PushLog.error(logTag, "fail to get tenant from preferences", e);
            return null;
        }
    }

    /**
     * Gets the token value.
     *
     * @param context A Context.
     * @param clientType The client type.
     * @return The token value.
     */
    @Nullable
    public String getToken(@NonNull Context context, @NonNull String clientType) {
        return getStore(context, clientType).getString(TOKEN_KEY);
    }

    /**
     * Gets the user ID.
     *
     * @return The user ID.
     */
    @Nullable
    public String getUserId() {
        return defaultStore.getString(USER_ID_KEY);
    }

    /**
     * Sets the agreements.
     *
     * @param context A Context.
     * @param clientType The client type.
     * @param agreements The agreements.
     */
    public void setAgreements(@NonNull Context context, @NonNull String clientType, @NonNull Agreement agreements) {
        boolean isNotificationAgreement = agreements.isNotificationAgreement();
        boolean isAdAgreement = agreements.isAdAgreement();
        boolean isNightAdAgreement = agreements.isNightAdAgreement();

        JSONObject agreementJSON;
        try {
            agreementJSON = new JSONObject()
                    .put(ALLOW_NOTIFICATIONS_KEY, isNotificationAgreement)
                    .put(ALLOW_ADVERTISEMENTS_KEY, isAdAgreement)
                    .put(ALLOW_NIGHT_ADVERTISEMENTS_KEY, isNightAdAgreement);
        } catch (JSONException e) {
            // On failure nothing is written, so any previously stored agreements stay in place.
            PushLog.error(logTag, "fail to put agreements to preferences", e);
            return;
        }

        SecurePreferences store = getStore(context, clientType);
        store.putString(AGREEMENT_KEY, agreementJSON.toString());
    }

    /**
     * Sets the application key.
     *
     * @param appKey The application key.
     */
    public void setAppKey(@NonNull String appKey) {
        defaultStore.putString(APP_KEY_KEY, appKey);
    }

    /**
     * Sets the country.
     *
     * @param country The country.
     */
    public void setCountry(@NonNull String country) {
        defaultStore.putString(COUNTRY_KEY, country);
    }

    /**
     * Sets the DID.
     *
     * @param did The DID.
     */
    public void setDid(@NonNull String did) {
        defaultStore.putString(DID_KEY, did);
    }

    /**
     * Sets the language.
     *
     * @param language The language.
     */
    public void setLanguage(@NonNull String language) {
        defaultStore.putString(LANGUAGE_KEY, language);
    }

    /**
     * Sets the service zone.
     *
     * @param serviceZone The service zone.
     */
    public void setServiceZone(@NonNull ServiceZone serviceZone) {
        // The stored string is what getServiceZone reads back, so the two must stay in step.
        defaultStore.putString(SERVICE_ZONE_KEY, serviceZone.getName());
    }

    /**
     * Sets the tenant value.
     *
     * @param tenant The tenant value.
     */
    public void setTenant(@Nullable TenantInfo tenant) {
        // A null tenant clears the entry, and getTenant then returns null.
        if (tenant == null) {
            defaultStore.remove(TENANT_KEY);
            return;
        }

        try {
            JSONObject tenantJson = new JSONObject()
                    .put(TENANT_ID_KEY, tenant.getTenantId())
                    .put(TENANT_USER_ID_KEY, tenant.getUserId());
            defaultStore.putString(TENANT_KEY, tenantJson.toString());
        } catch (JSONException e) {
            PushLog.error(logTag, "fail to put tenant to preferences", e);
        }
    }

    /**
     * Sets the token value.
     *
     * @param context A Context.
     * @param clientType The client type.
     * @param token The token value.
     */
    public void setToken(@NonNull Context context, @NonNull String clientType,
                         @Nullable String token) {
        SecurePreferences store = getStore(context, clientType);
        // Null removes the token. An empty string is stored, but migration treats an empty token
        // as absent.
        if (token == null) {
            store.remove(TOKEN_KEY);
            return;
        }
        store.putString(TOKEN_KEY, token);
    }

    /**
     * Sets the user ID.
     *
     * @param userId The user ID.
     */
    public void setUserId(@Nullable String userId) {
        // A null user ID removes the entry instead of storing null.
        if (userId == null) {
            defaultStore.remove(USER_ID_KEY);
            return;
        }
        defaultStore.putString(USER_ID_KEY, userId);
    }
}
