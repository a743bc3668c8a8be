package com.cynovio.android.unity.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class
 */
public class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Reads the value mapped by key if it exists and is a {@code boolean}, return {@code defaultValue} if not
     *
     * @param jsonObj      target JSONObject
     * @param name         target key
     * @param defaultValue defaultValue
     * @return boolean value
     */
    public static boolean getBoolean(final JSONObject jsonObj, @NonNull String name, boolean defaultValue) {
        // A missing key, or a value that is neither a boolean nor a "true"/"false" string, throws
        // JSONException and yields defaultValue.
        try {
            return jsonObj.getBoolean(name);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /**
     * Maps name to the specified boolean {@code value}.
     *
     * @param jsonObj target JSONObject
     * @param name    target key
     * @param value   value
     * @return returns the object
     */
    public static JSONObject putBooleanSafe(@NonNull final JSONObject jsonObj, @NonNull String name, boolean value) {
        // The put*Safe methods never throw. On JSONException the object is returned unchanged, so
        // chained calls keep going.
        try {
            return jsonObj.put(name, value);
        } catch (JSONException e) {
            return jsonObj;
        }
    }

    /**
     * Maps name to the specified float {@code value}.
     *
     * @param jsonObj target JSONObject
     * @param name    target key
     * @param value   value
     * @return returns the object
     */
    public static JSONObject putFloatSafe(@NonNull final JSONObject jsonObj, @NonNull String name, float value) {
        // The float is widened to double, so 0.1f is stored as 0.10000000149011612. NaN or
        // infinity makes put throw, and the key stays unset.
        try {
            return jsonObj.put(name, (double) value);
        } catch (JSONException e) {
            return jsonObj;
        }
    }

    /**
     * Maps name to the specified jsonObject object {@code value}.
     *
     * @param jsonObj   target JSONObject
     * @param name      target key
     * @param jsonValue value
     * @return returns the object
     */
    public static JSONObject putJSONObjectSafe(@NonNull final JSONObject jsonObj, @NonNull String name, @NonNull JSONObject jsonValue) {
        try {
            return jsonObj.put(name, jsonValue);
        } catch (JSONException e) {
            return jsonObj;
        }
    }

    /**
     * Maps name to the specified long {@code value}.
     *
     * @param jsonObj target JSONObject
     * @param name    target key
     * @param value   value
     * @return returns the object
     */
    public static JSONObject putLongSafe(@NonNull final JSONObject jsonObj, @NonNull String name, long value) {
        try {
            return jsonObj.put(name, value);
        } catch (JSONException e) {
            return jsonObj;
        }
    }

    /**
     * Maps name to the specified String {@code value}.
     *
     * @param jsonObj target JSONObject
     * @param name    target key
     * @param value   value
     * @return returns the object
     */
    public static JSONObject putStringSafe(@NonNull final JSONObject jsonObj, @NonNull String name, @Nullable String value) {
        // A null value is written as an empty string rather than left out.
        return putStringSafe(jsonObj, name, value, "");
    }

    /**
     * Maps name to the specified String {@code value}.
     *
     * @param jsonObj      target JSONObject
     * @param name         target key
     * @param value        value
     * @param defaultValue defaultValue
     * @return returns the object
     */
    public static JSONObject putStringSafe(@NonNull final JSONObject jsonObj,
                                           @NonNull String name,
                                           @Nullable String value,
                                           @NonNull String defaultValue) {
        try {
            // Putting defaultValue keeps the key present, because putting a null value would
            // remove the key instead.
            return jsonObj.put(name, value == null ? defaultValue : value);
        } catch (JSONException e) {
            return jsonObj;
        }
    }
}
