/*
 * Converts between JSON text, org.json trees and plain Java maps and lists. Two shared Gson
 * instances bind objects to and from text, while toMap and toList walk org.json trees and pass
 * each value through unwrapJsonValue, turning nested objects into maps, arrays into lists and
 * JSONObject.NULL into null. The deprecated jsonObjectToMap and jsonArrayToList do the same walk
 * but keep JSONObject.NULL as it is. toJSONObject goes the other way, rebuilding org.json objects
 * and arrays from maps and iterables.
 */
package com.pridalio.android.gamebase.base;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A utility class for JSON
 */
public class JsonUtil {

    private static Gson gson = new Gson();
    /**
     * Same Gson setup as gson plus indented output, used only by toJsonPretty.
     */
    private static Gson prettyGson = (new GsonBuilder()).setPrettyPrinting().create();

    /**
     * Recursion point for toMap and toList: {"a":{"b":[1,null]}} becomes a map whose "a" is a map
     * whose "b" is a list [1, null]; anything that is not a JSONObject, JSONArray or
     * JSONObject.NULL (strings, numbers, booleans) comes back unchanged.
     */
    private static Object unwrapJsonValue(Object value) throws JSONException {
        // JSONObject.NULL is a single sentinel instance, so an identity check finds every JSON
        // null.
        if (value == JSONObject.NULL) {
            return null;

        } else if (value instanceof JSONObject) {
            return toMap((JSONObject) value);

        } else if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }

        return value;
    }

    public static <T> T fromJson(@NonNull String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(@NonNull String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public static <T> T fromJson(@NonNull Reader json, @NonNull Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static boolean isEmptyObject(JSONObject jsonObject) {
        // names() gives null rather than an empty array when the object has no keys, so this is
        // true exactly for {}.
        return (jsonObject.names() == null);
    }

    /**
     * @deprecated Consider to remove it
     */
    @Deprecated
    public static List<Object> jsonArrayToList(JSONArray jsonArray) throws JSONException {
        List<Object> retList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); ++i) {
            Object value = jsonArray.get(i);

            if (value instanceof JSONObject) {
                // Unlike unwrapJsonValue, these deprecated walkers leave JSONObject.NULL in the
                // result instead of turning it into null.
                value = jsonObjectToMap((JSONObject) value);

            } else if (value instanceof JSONArray) {
                value = jsonArrayToList((JSONArray) value);
            }

            retList.add(value);
        }

        return retList;
    }

    /**
     * Create a {@link JSONObject} instance with a {@link Map} instance.
     *
     * @param map A {@link Map} instance
     * @return {@link JSONObject}
     * @throws JSONException If map is not valid
     * @deprecated Consider to remove it
     */
    @Deprecated
    public static JSONObject jsonObjectFromMap(Map<String, Object> map) throws JSONException {
        if (map == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObjectPutAll(jsonObject, map);
        return jsonObject;
    }

    /**
     * @deprecated Consider to remove it
     */
    @Deprecated
    public static void jsonObjectPutAll(JSONObject jsonObject, Map<String, Object> map) throws JSONException {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // putOpt does nothing when the key or value is null, so map entries with null values
            // are dropped from the JSON.
            jsonObject.putOpt(entry.getKey(), entry.getValue());
        }
    }

    /**
     * @deprecated Consider to remove it
     */
    @Deprecated
    public static Map<String, Object> jsonObjectToMap(JSONObject jsonObject) throws JSONException {
        Map<String, Object> retMap = new HashMap<>();
        Iterator<String> iterator = jsonObject.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = jsonObject.get(key);

            if (value instanceof JSONObject) {
                value = jsonObjectToMap((JSONObject) value);

            } else if (value instanceof JSONArray) {
                value = jsonArrayToList((JSONArray) value);
            }

            retMap.put(key, value);
        }

        return retMap;
    }

    /**
     * @deprecated Consider to remove it
     */
    @Deprecated
    public static String jsonStringFromMap(Map<String, Object> map) throws JSONException {
        return jsonObjectFromMap(map).toString();
    }

    /**
     * Maps are converted recursively, with keys turned into strings by toString(). Elements of an
     * Iterable are converted recursively too, and any other object is returned as it is.
     */
    public static Object toJSONObject(Object object) throws JSONException {
        if (object instanceof Map) {
            final JSONObject json = new JSONObject();
            final Map<?, ?> map = (Map<?, ?>) object;
            for (Object key : map.keySet()) {
                // Put with a null value removes the key in org.json, so a map entry whose value is
                // null does not appear in the output.
                json.put(key.toString(), toJSONObject(map.get(key)));
            }
            return json;
        } else if (object instanceof Iterable) {
            final JSONArray json = new JSONArray();
            for (Object value : ((Iterable<?>) object)) {
                json.put(toJSONObject(value));
            }
            return json;
        } else {
            return object;
        }
    }

    public static String toJSONString(Object object) throws JSONException {
        final Object json = toJSONObject(object);
        // Only a null input gives a null result here, since every other path returns an object to
        // print.
        return json != null ? json.toString() : null;
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static String toJsonPretty(Object object) {
        return prettyGson.toJson(object);
    }

    /**
     * Keeps array order and length, including null slots from JSONObject.NULL.
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(unwrapJsonValue(array.get(i)));
        }
        return list;
    }

    public static Map<String, Object> toMap(String json) throws JSONException {
        return toMap(new JSONObject(json));
    }

    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            // Nested values are unwrapped before insertion, so the map holds no org.json types.
            Object value = unwrapJsonValue(object.get(key));
            map.put(key, value);
        }
        return map;
    }

}
