package com.pridalio.android.gamebase.base;

import androidx.annotation.NonNull;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Model a superclass of the response information returned from the Gamebase server.
 * <p>
 * You can convert the response information to a string type JSON object
 * using the {@link #toJsonString()} method and the extended representative method.
 */
public class ValueObject {
    //===========================================================================================
    // Static Methods
    //===========================================================================================

    public static <T> T fromJson(@NonNull final String json, final Class<T> classOfT) {
        // Gson maps fields by reflection, so subclass fields are filled and their names must match
        // the JSON keys.
        return JsonUtil.fromJson(json, classOfT);
    }

    public static <T> T fromJson(@NonNull final JSONObject json, final Class<T> classOfT) {
        // Converts through the string form. The JSONObject is not read field by field.
        return fromJson(json.toString(), classOfT);
    }

    public static <T> T fromJson(@NonNull final String json, final Type typeOfT) {
        return JsonUtil.fromJson(json, typeOfT);
    }

    //===========================================================================================
    // Public Methods
    //===========================================================================================

    /**
     * Convert fields of ValueObject to String type JSON object.
     *
     * @return JSON object type String
     */
    public String toJsonString() {
        // Serializes the runtime subclass with the shared Gson. Default Gson leaves out fields
        // that are null.
        return JsonUtil.toJson(this);
    }

    /**
     * Convert fields of ValueObject to String type JSON object with line breaks.
     *
     * @return JSON object type String
     */
    public String toPrettyJsonString() {
        // Writes the same fields with the separately configured pretty Gson.
        return JsonUtil.toJsonPretty(this);
    }

    /**
     * @see #toJsonString()
     */
    @Override
    public String toString() {
        // toString() returns JSON, so logging a value object prints its fields.
        return toJsonString();
    }
}
