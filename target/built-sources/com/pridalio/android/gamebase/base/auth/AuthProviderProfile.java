package com.pridalio.android.gamebase.base.auth;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Profile data kept as a string-keyed map; subclasses only have to supply the user id.
 */
public abstract class AuthProviderProfile {
    public final Map<String, Object> attributes;

    public AuthProviderProfile() {
        attributes = new HashMap<>();
    }

    public abstract String getUserId();

    @SuppressWarnings("unchecked")
    public AuthProviderProfile(@NonNull Object subClass) {
        Map<String, Object> temp = null;
        try {
            Gson gson = new GsonBuilder().create();
            JsonElement element = gson.toJsonTree(subClass);
            temp = (Map<String, Object>) gson.fromJson(element, Map.class);
        } catch (Exception e) {
            Logger.e("AuthProviderProfile", "Exception occurred when parsing the object with json.\n" + e);
            // On any conversion error the map is empty rather than null, and finally assigns the
            // final field exactly once.
            temp = new HashMap<>();
        } finally {
            attributes = temp;
        }
    }

    /**
     * Constructor
     *
     * @param attributes key value pairs
     */
    public AuthProviderProfile(Map<String, Object> attributes) {
        // The given map is kept as is, not copied, so later changes by the caller show here; a
        // null map makes containsKey/get/put throw.
        this.attributes = attributes;
    }

    /**
     * Checks if any attribute is saved with key
     *
     * @param key Key of attribute
     * @return true if any attribute is saved with key. Otherwise, false
     */
    public boolean containsKey(String key) {
        return attributes.containsKey(key);
    }

    /**
     * Get the attribute value with key
     *
     * @param key Key of attribute
     * @return Attribute value
     */
    public Object get(String key) {
        return attributes.get(key);
    }

    /**
     * Add the key-value pair to the profile.
     *
     * @param key Key that indicates the additional content information
     * @param value Value
     */
    public void put(String key, Object value) {
        attributes.put(key, value);
    }

    /**
     * Add the whole key-values to the profile.
     *
     * @param params All key-values
     */
    public void putAll(Map<String, Object> params) {
        attributes.putAll(params);
    }

    /**
     * Make Json String from information.
     */
    public String toJsonString() {
        if (attributes == null) return null;

        // Wraps the attributes under one key, e.g. {"id":"a"} becomes {"information":{"id":"a"}}.
        Map<String, Object> profileInformation = new HashMap<String, Object>() {{
            put("information", attributes);
        }};

        try {
            return JsonUtil.toJSONString(profileInformation);

        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Make Json String from information.
     */
    public String toJsonStringWithFlat() {
        // Same data without the "information" wrapper; a JSON error returns null.
        try {
            return JsonUtil.toJSONString(attributes);

        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        if (attributes == null) return null;

        return attributes.toString();
    }
}
