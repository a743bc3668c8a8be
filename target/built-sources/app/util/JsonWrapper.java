package app.util;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps either a JSONObject or a JSONArray. toList, toMap and the two getters cast to one kind, so
 * they throw ClassCastException on the other.
 */
public class JsonWrapper {

	private final Object json;

	public JsonWrapper() {
		this.json = new JSONObject();
	}

	public JsonWrapper(@NonNull JSONObject source) {
		this.json = source;
	}

	public JsonWrapper(@NonNull JSONArray source) {
		this.json = source;
	}

	public JsonWrapper(@NonNull Map<String, Object> map) throws JSONException {
		this(toJsonObject(map));
	}

	public JsonWrapper(@NonNull Collection<?> collection) throws JSONException {
		this(toJsonArray(collection));
	}

	/**
	 * Only object text is accepted here, so a top-level array string throws JSONException.
	 */
	public JsonWrapper(@NonNull String argJson) throws JSONException {
		this.json = new JSONObject(argJson);
	}

	private static Object unwrap(Object json) throws JSONException {
		// JSONObject.NULL becomes Java null, so the maps and lists returned hold plain values.
		if (json == JSONObject.NULL) {
			return null;
		}
		if (json instanceof JSONObject)
			return toMap((JSONObject) json);
		else if (json instanceof JSONArray)
			return toList((JSONArray) json);
		return json;
	}

	private static List<Object> toList(JSONArray array) throws JSONException {
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(unwrap(array.get(i)));
		}
		return list;
	}

	private static Map<String, Object> toMap(JSONObject object) throws JSONException {
		Map<String, Object> map = new HashMap<>();

		for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
			String key = keys.next();
			map.put(key, unwrap(object.get(key)));
		}
		return map;
	}

	private static JSONArray toJsonArray(@NonNull Collection<?> collection) throws JSONException {
		JSONArray array = new JSONArray();

		for (Object value : collection) {
			array.put(wrap(value));
		}
		return array;
	}

	private static JSONObject toJsonObject(@NonNull Map<String, Object> map) throws JSONException {
		JSONObject json = new JSONObject();

		for (String key : map.keySet()) {
			json.put(key, wrap(map.get(key)));
		}
		return json;
	}

	/**
	 * This reverses unwrap: nested Map and List become JSONObject and JSONArray, and other values
	 * pass through unchanged.
	 */
	private static Object wrap(Object object) throws JSONException {
		if (object instanceof Map) {
			return toJsonObject((Map<String, Object>) object);
		} else if (object instanceof List) {
			// Only List is converted, so other collections such as Set reach put as they are.
			return toJsonArray((List<?>) object);
		}
		return object;
	}

	public String toPrettyString() {
		try {
			if (json instanceof JSONObject) {
				// Indents two spaces per nesting level.
				return ((JSONObject) json).toString(2);
			} else if (json instanceof JSONArray) {
				return ((JSONArray) json).toString(2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached after a JSONException and falls back to the compact form.
		return json.toString();
	}

	public List<Object> toList() throws JSONException {
		return toList((JSONArray) json);
	}

	public Map<String, Object> toMap() throws JSONException {
		return toMap((JSONObject) json);
	}

	@Override
	public String toString() {
		return json.toString();
	}

	public JSONArray getJsonArray() {
		return (JSONArray) json;
	}

	public JSONObject getJsonObject() {
		return (JSONObject) json;
	}
}
