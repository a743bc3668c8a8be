package com.cynovio.android.push.api;

import androidx.annotation.NonNull;

public class UnregisterRequest {

    @NonNull
    private String pushType;

    @NonNull
    private String token;

    /**
     * Arguments are pushType then token, the reverse of QueryRequest's constructor.
     */
    public UnregisterRequest(@NonNull String pushType, @NonNull String token) {
        this.pushType = pushType;
        this.token = token;
    }

    @NonNull
    public String getPushType() {
        return this.pushType;
    }

    @NonNull
    public String getToken() {
        return this.token;
    }
}
