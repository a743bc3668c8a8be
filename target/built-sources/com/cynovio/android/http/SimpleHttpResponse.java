package com.cynovio.android.http;

import androidx.annotation.Nullable;

import java.net.HttpURLConnection;

/**
 * Default HTTP Response Implemented Class
 */
public class SimpleHttpResponse implements HttpResponse {
    /**
     * Stays 0 until setCode is called.
     */
    private int code;
    private String message;
    private String body;

    @Nullable
    @Override
    public String getBody() {
        return this.body;
    }

    @Nullable
    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public boolean isSuccess() {
        // Only exactly 200 counts as success, so 201 or 204 report false.
        return code == HttpURLConnection.HTTP_OK;
    }

    @Override
    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return this.code;
    }

}
