package com.pridalio.android.gamebase.plugin.communicator.message;

import com.pridalio.android.gamebase.base.GamebaseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply or event sent to the engine. It carries the scheme and handle of the request it answers,
 * so the engine can match it to its callback.
 */
public class NativeMessage {
    public final String scheme;
    public final int handle;
    public final GamebaseException gamebaseError;
    public final String jsonData;
    public final String extraData;

    public NativeMessage(String scheme, int handle, GamebaseException gamebaseError, String jsonData, String extraData) {
        this.scheme = scheme;
        this.handle = handle;
        this.gamebaseError = gamebaseError;
        this.jsonData = jsonData;
        this.extraData = extraData;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            // A null value leaves its key out.
            json.put("scheme", scheme);
            json.put("handle", handle);
            json.put("gamebaseError", gamebaseError != null ? gamebaseError.toJsonString() : null);
            json.put("jsonData", jsonData);
            json.put("extraData", extraData);
        } catch (JSONException ignored) {
            // Only non-finite numbers make put throw, and none are written here.
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
