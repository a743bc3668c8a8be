/*
 * Keeps one login provider's settings in a single string-keyed property map, seeded by the
 * constructor from a required provider name and from sdk, launching-IdP and remote-settings maps.
 * Many getters look one level into the map stored under SDK_KEY, LAUNCHING_IDP_KEY or
 * REMOTE_SETTINGS_KEY and give null, or false for the two flags, when that entry is absent or not
 * a Map; others cast a top-level entry directly. The sdk, launching-IdP and remote-settings
 * setters and putProperty ignore null, while setAdditionalInfo clears its entry. Two merge methods
 * combine additional info parsed from launching-IdP JSON with the stored additional info, each
 * with a different winner on key clashes.
 */
package auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.util2.LogFormatter;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.common.Validator;

import app.localization.LocalizationSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthProviderConfiguration {

    public static final String TAG = "GAMEBASE";
    /**
     * The additional-info, launching-IdP and remote-settings keys, together with SDK_KEY, name
     * top-level entries of properties; APP_NAME_KEY through GBID_CLIENT_ID_KEY are looked up
     * inside the map stored under SDK_KEY.
     */
    public static final String USER_ADDITIONAL_INFO_KEY = "user.additionalInfo";
    public static final String LAUNCHING_IDP_KEY = "launching.app.idP";
    public static final String REMOTE_SETTINGS_KEY = "launching.tcgbClient.remoteSettings";
    public static final String SDK_KEY = "sdk";
    public static final String APP_NAME_KEY = "appName";
    public static final String DEVICE_LANGUAGE_CODE_KEY = "deviceLanguageCode";
    public static final String DISPLAY_LANGUAGE_CODE_KEY = "displayLanguageCode";
    public static final String ZONE_TYPE_KEY = "zoneType";
    public static final String IS_DEBUG_MODE_KEY = "isDebugMode";
    public static final String GUEST_ACCESS_TOKEN_KEY = "guestAccessToken";
    public static final String IS_SANDBOX_KEY = "isSandbox";
    public static final String GBID_CLIENT_ID_KEY = "gbidClientId";

    /**
     * The login URL key is also read inside the sdk map. The third-party and token-kind keys are
     * top-level entries that only putProperty, or writes through getProperties, can fill.
     */
    public static final String GAMEBASE_LOGIN_URL_KEY = "gamebaseLoginUrl";
    public static final String THIRD_IDP_CODE_KEY = "thirdIdPCode";
    public static final String THIRD_AUTH_PROVIDER_KEY = "thirdAuthProvider";
    public static final String THIRD_AUTH_PROVIDER_CONFIGURATION_KEY = "thirdAuthProviderConfiguration";
    public static final String TOKEN_KIND_KEY = "tokenKind";

    /**
     * Single store for every setting; getters cast whatever they find, so a value of the wrong
     * type under a known key shows up as ClassCastException when it is read, not when it is
     * stored.
     */
    private final Map<String, Object> properties = new HashMap<>();
    private final String providerName;

    public AuthProviderConfiguration(
            @NonNull String providerName,
            @NonNull Map<String, Object> sdk,
            @NonNull Map<String, Object> launchingAppIdP,
            @Nullable Map<String, Object> remoteSettings) {
        Validator.assertNotNullOrEmpty(providerName, "providerName");

        this.providerName = providerName;
        setSdk(sdk);
        setLaunchingAppIdP(launchingAppIdP);
        setRemoteSettings(remoteSettings);
    }

    @Nullable
    public Map<String, Object> getLaunchingAppIdP() {
        // Returns the stored map itself rather than a copy, so edits by the caller change this
        // configuration.
        return (Map<String, Object>) properties.get(LAUNCHING_IDP_KEY);
    }

    @NonNull
    public LocalizationSource getLocalizedStringContainer() {
        // setLocalizedStringContainer must have run first; the key is a literal shared only with
        // that setter, and the value is passed to Validator.assertNotNull before the cast.
        Validator.assertNotNull(properties.get("language.localizedstringcontainer"), "language.localizedstringcontainer");
        return (LocalizationSource) properties.get("language.localizedstringcontainer");
    }

    @Nullable
    public String getGamebaseLoginUrl() {
        // Null unless the sdk entry is a Map; a present but non-String login URL throws
        // ClassCastException at the cast.
        Object value = properties.get(SDK_KEY);
        if (value == null || !(value instanceof Map)) {
            return null;
        }
        return (String) ((Map<String, Object>) value).get(GAMEBASE_LOGIN_URL_KEY);
    }

    @Nullable
    private Map<String, Object> getLoginWebView() {
        Object value = properties.get(LAUNCHING_IDP_KEY);
        if (value == null || !(value instanceof Map)) {
            return null;
        }

        return (Map<String, Object>) ((Map<String, Object>) value).get("loginWebView");
    }

    @Nullable
    public String getTitle() {
        Map<String, Object> loginWebView = getLoginWebView();
        if (loginWebView == null) {
            return null;
        }
        return (String) loginWebView.get("title");
    }

    @Nullable
    public String getTitleBgColor() {
        Map<String, Object> loginWebView = getLoginWebView();
        if (loginWebView == null) {
            return null;
        }
        // The raw server string is reformatted by toAndroidColor, so a stored 112233 comes back as
        // #FF112233.
        return toAndroidColor((String) loginWebView.get("titleBgColor"));
    }

    @Nullable
    public String getTitleTextColor() {
        Map<String, Object> loginWebView = getLoginWebView();
        if (loginWebView == null) {
            return null;
        }
        return toAndroidColor((String) loginWebView.get("titleTextColor"));
    }

    // Server colors are RRGGBB or RRGGBBAA; Android expects #AARRGGBB.
    @Nullable
    private String toAndroidColor(@Nullable String hexColor) {
        if (hexColor == null) {
            return null;
        }

        // Removes every '#', not only a leading one, before the length is tested.
        String colorString = hexColor.replace("#", "");

        // Example: "#112233" strips to 112233, length 6, giving "#FF112233" with full alpha;
        // "11223344" has length 8, so rgb 112233 and alpha 44 give "#44112233".
        if (colorString.length() == 6) {
            return "#FF" + colorString;
        } else if (colorString.length() == 8) {
            String rgb = colorString.substring(0, 6);
            String a = colorString.substring(6, 8);

            return "#" + a + rgb;
        }

        // Any other length, such as "FFF", is logged and the input is returned as given, '#'
        // included; the digits are never checked as hex.
        Logger.w("AuthProviderConfiguration", "Can't convert server color(" + hexColor + ") to Android Color.");
        return hexColor;
    }

    /**
     * Set once in the constructor; no method changes it.
     */
    public String getProviderName() {
        return this.providerName;
    }

    @Nullable
    public Map<String, Object> getRemoteSettingsLog() {
        // Reads the log entry from the remote-settings map; null when remote settings were never
        // stored, since the constructor and setter skip null.
        Object value = properties.get(REMOTE_SETTINGS_KEY);
        if (value == null || !(value instanceof Map)) {
            return null;
        }
        Map<String, Object> remoteSettings = (Map<String, Object>) value;
        if (remoteSettings == null) {
            return null;
        }
        return (Map<String, Object>) remoteSettings.get("log");
    }

    @Nullable
    public Map<String, Object> getRemoteSettings() {
        return (Map<String, Object>) properties.get(REMOTE_SETTINGS_KEY);
    }

    @Nullable
    public Map<String, Object> getSdk() {
        return (Map<String, Object>) properties.get(SDK_KEY);
    }

    @Nullable
    public String getServiceId() {
        Object value = properties.get(LAUNCHING_IDP_KEY);
        if (value == null || !(value instanceof Map)) {
            return null;
        }
        return (String) ((Map<String, Object>) value).get("serviceId");
    }

    @Nullable
    public String getTokenKind() {
        // This getter and the three third-party getters read top-level entries the constructor
        // never sets, so they stay null until putProperty adds them.
        return (String) properties.get(TOKEN_KIND_KEY);
    }

    @Nullable
    public AuthProvider getThirdAuthProvider() {
        return (AuthProvider) properties.get(THIRD_AUTH_PROVIDER_KEY);
    }

    @Nullable
    public AuthProviderConfiguration getThirdAuthProviderConfiguration() {
        return (AuthProviderConfiguration) properties.get(THIRD_AUTH_PROVIDER_CONFIGURATION_KEY);
    }

    @Nullable
    public String getThirdIdPCode() {
        return (String) properties.get(THIRD_IDP_CODE_KEY);
    }

    @Nullable
    public Map<String, Object> getAdditionalInfo() {
        // Returns the map setAdditionalInfo last stored, which is the caller's own object.
        return (Map<String, Object>) properties.get(USER_ADDITIONAL_INFO_KEY);
    }

    @Nullable
    public String getZoneType() {
        Object value = properties.get(SDK_KEY);
        if (value == null || !(value instanceof Map)) {
            return null;
        }
        return (String) ((Map<String, Object>) value).get(ZONE_TYPE_KEY);
    }

    /**
     * False when sdk is absent, not a Map, or holds anything but a Boolean under the key, so the
     * string "true" still yields false; isSandbox follows the same rule.
     */
    public boolean isDebugMode() {
        Object value = properties.get(SDK_KEY);
        if (!(value instanceof Map)) {
            return false;
        }

        Object isDebugMode = ((Map<String, Object>) value).get(IS_DEBUG_MODE_KEY);
        if (!(isDebugMode instanceof Boolean)) {
            return false;
        }

        return (boolean) isDebugMode;
    }

    public boolean isSandbox() {
        Object value = properties.get(SDK_KEY);
        if (!(value instanceof Map)) {
            return false;
        }

        Object isSandbox = ((Map<String, Object>) value).get(IS_SANDBOX_KEY);
        if (!(isSandbox instanceof Boolean)) {
            return false;
        }

        return (boolean) isSandbox;
    }

    // Values from the launching IdP additional info override the user's additional info.
    public Map<String, Object> getMergedInfoPreferringAdditional() {
        // A new HashMap is built on each call, so neither source map changes. Example: stored info
        // {a:1, b:2} and IdP info {b:3} merge to {a:1, b:3}.
        Map<String, Object> idpInfo = getAdditionalInfoFromIdp();
        Map<String, Object> userInfo = getAdditionalInfo();

        Map<String, Object> merged;
        if (userInfo != null) {
            merged = new HashMap<>(userInfo);
        } else {
            merged = new HashMap<>();
        }
        merged.putAll(idpInfo);
        return merged;
    }

    // Values from the user's additional info override the launching IdP additional info.
    public Map<String, Object> getMergedInfoPreferringBase() {
        // Same inputs as the example above, stored info {a:1, b:2} and IdP info {b:3}, give {a:1,
        // b:2} here.
        Map<String, Object> idpInfo = getAdditionalInfoFromIdp();
        Map<String, Object> userInfo = getAdditionalInfo();

        Map<String, Object> merged = new HashMap<>(idpInfo);
        if (userInfo != null) {
            merged.putAll(userInfo);
        }
        return merged;
    }

    @Nullable
    public String getAppName() {
        Object value = properties.get(SDK_KEY);
        if (value == null || !(value instanceof Map)) {
            return null;
        }
        return (String) ((Map<String, Object>) value).get(APP_NAME_KEY);
    }

    @NonNull
    public Map<String, Object> getAdditionalInfoFromIdp() {
        Object value = properties.get(LAUNCHING_IDP_KEY);
        if (value == null || !(value instanceof Map)) {
            return new HashMap<>();
        }

        String additionalJsonString = (String) ((Map<String, Object>) value).get("additional");

        try {
            Map<String, Object> additional = JsonUtil.toMap(additionalJsonString);
            if (additional == null) {
                return new HashMap<>();
            }
            return additional;
        } catch (NullPointerException e) {
            return new HashMap<>();
        } catch (JSONException e) {
            // Invalid JSON logs the provider name and the exception text before falling back to an
            // empty map.
            Logger.w("AuthProviderConfiguration",
                    "[" + providerName + "]: Launching Idp Console Additional Information is invalid.");
            Logger.w("AuthProviderConfiguration", e.toString());
            return new HashMap<>();
        } catch (Exception e) {
            Logger.w("AuthProviderConfiguration",
                    "[" + providerName + "]: Unexpected exception from getting additional information.");
            Logger.w("AuthProviderConfiguration", e.toString());
            return new HashMap<>();
        }

    }

    /**
     * Cannot store null: a null value, or a null or empty key, is ignored and any old entry stays;
     * use removeProperty to clear. An existing key is overwritten.
     */
    public void putProperty(String key, Object value) {
        if (value == null) {
            return;
        }

        if (key == null || key.isEmpty()) {
            return;
        }

        properties.put(key, value);
    }

    public void setLaunchingAppIdP(Map<String, Object> launchingAppIdP) {
        // Null leaves the current entry untouched, so passing null cannot clear launching-IdP
        // data.
        if (launchingAppIdP == null) {
            return;
        }

        properties.put(LAUNCHING_IDP_KEY, launchingAppIdP);
    }

    public void setLocalizedStringContainer(@NonNull LocalizationSource container) {
        // Writes under the same literal key that getLocalizedStringContainer reads.
        properties.put("language.localizedstringcontainer", container);
    }

    @Nullable
    public String getCallbackUrl() {
        // Like getClientId and getClientSecret, reads one String from the launching-IdP map and
        // gives null when that map is missing.
        Object value = properties.get(LAUNCHING_IDP_KEY);
        if (value == null || !(value instanceof Map)) {
            return null;
        }
        return (String) ((Map<String, Object>) value).get("callbackUrl");
    }

    public void removeProperty(String key) {
        // A null or empty key is ignored, and removing an absent key changes nothing.
        if (key == null || key.isEmpty()) {
            return;
        }

        properties.remove(key);
    }

    public void setRemoteSettings(Map<String, Object> remoteSettings) {
        // Null is ignored, so once stored, remote settings can only be dropped through
        // removeProperty.
        if (remoteSettings == null) {
            return;
        }

        properties.put(REMOTE_SETTINGS_KEY, remoteSettings);
    }

    @NonNull
    public Map<String, String> getChannelClientIds() {
        Map<String, Object> launchingAppIdP = this.getLaunchingAppIdP();
        // A new map is built on each call; with no launching-IdP entry or no "channels" key it
        // comes back empty.
        Map<String, String> channelClientIds = new HashMap<>();

        // A channel is skipped when LogFormatter.isNullOrEmpty holds for its region or clientId. If several channels
        // share a region, the last one's clientId is kept. A "channels" value that is not a List
        // throws ClassCastException.
        if (launchingAppIdP != null && launchingAppIdP.containsKey("channels")) {
            List<Map<String, String>> channels = (List<Map<String, String>>) launchingAppIdP.get("channels");

            // A "channels" key mapped to null also yields the empty map.
            if (channels == null) {
                return channelClientIds;
            }

            // Example: channels [{region kr, clientId a}, {region kr, clientId b}, {region "",
            // clientId c}] give {kr=b}.
            for (Map<String, String> channel : channels) {
                if (!LogFormatter.isNullOrEmpty(channel.get("region")) && !LogFormatter.isNullOrEmpty(channel.get("clientId"))) {
                    channelClientIds.put(channel.get("region"), channel.get("clientId"));
                }
            }
        }

        return channelClientIds;
    }

    public void setSdk(Map<String, Object> sdk) {
        // Null is ignored, keeping any earlier sdk map.
        if (sdk == null) {
            return;
        }

        properties.put(SDK_KEY, sdk);
    }

    @Nullable
    public String getClientId() {
        Object value = properties.get(LAUNCHING_IDP_KEY);
        if (value == null || !(value instanceof Map)) {
            return null;
        }
        return (String) ((Map<String, Object>) value).get("clientId");
    }

    public void setAdditionalInfo(Map<String, Object> additionalInfo) {
        // Unlike the other setters, null clears the entry, so getAdditionalInfo returns null and
        // the merge methods fall back to IdP data alone.
        if (additionalInfo == null) {
            properties.remove(USER_ADDITIONAL_INFO_KEY);
            return;
        }

        properties.put(USER_ADDITIONAL_INFO_KEY, additionalInfo);
    }

    @Nullable
    public String getClientSecret() {
        Object value = properties.get(LAUNCHING_IDP_KEY);
        if (value == null || !(value instanceof Map)) {
            return null;
        }
        return (String) ((Map<String, Object>) value).get("clientSecret");
    }

    @Override
    public String toString() {
        // Serializes the whole property map through JsonUtil.toJSONObject; a JSONException yields
        // null instead of text.
        try {
            return ((JSONObject) JsonUtil.toJSONObject(properties)).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Nullable
    public String getDeviceLanguageCode() {
        // Both language-code getters read String entries of the sdk map and give null when that
        // map is missing.
        Object value = properties.get(SDK_KEY);
        if (value == null || !(value instanceof Map)) {
            return null;
        }
        return (String) ((Map<String, Object>) value).get(DEVICE_LANGUAGE_CODE_KEY);
    }

    @Nullable
    public String getDisplayLanguageCode() {
        Object value = properties.get(SDK_KEY);
        if (value == null || !(value instanceof Map)) {
            return null;
        }
        return (String) ((Map<String, Object>) value).get(DISPLAY_LANGUAGE_CODE_KEY);
    }

    @NonNull
    public Map<String, Object> getProperties() {
        // Returns the live map, so writes through it bypass putProperty's null and empty-key
        // checks and change what every getter sees.
        return this.properties;
    }

    @Nullable
    public String getGbidClientId() {
        // getGbidClientId and getGuestAccessToken read String entries of the sdk map; a non-String
        // value there throws ClassCastException at the cast.
        Object value = properties.get(SDK_KEY);
        if (value == null || !(value instanceof Map)) {
            return null;
        }

        return (String) ((Map<String, Object>) value).get(GBID_CLIENT_ID_KEY);
    }

    @Nullable
    public String getGuestAccessToken() {
        Object value = properties.get(SDK_KEY);
        if (value == null || !(value instanceof Map)) {
            return null;
        }

        return (String) ((Map<String, Object>) value).get(GUEST_ACCESS_TOKEN_KEY);
    }
}
