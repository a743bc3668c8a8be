package com.cynovio.android.push.api;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryRequest {
    private String token;
    private String pushType;

    public QueryRequest(@NonNull String token, @NonNull String pushType) {
        this.token = token;
        this.pushType = pushType;
    }

    @NonNull
    public String getPushType() {
        return pushType;
    }

    @NonNull
    public String getToken() {
        return token;
    }

    /**
     * Renders both fields as 2-space indented JSON for audit logs. If JSON building throws, it
     * falls back to Object.toString.
     */
    @Override
    @NonNull
    public String toString() {
        try {
            return new JSONObject()
                    .put("token", token)
                    .put("pushType", pushType)
                    .toString(2);
        } catch (JSONException ignored) {
        }
        return super.toString();
    }
}
