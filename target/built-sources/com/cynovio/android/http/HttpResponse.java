package com.cynovio.android.http;

import androidx.annotation.Nullable;

/**
 * HTTP Response for HTTP Communication
 */
public interface HttpResponse {
    @Nullable
    String getBody();

    @Nullable
    String getMessage();

    boolean isSuccess();

    /**
     * The clients here pass null for any status other than 200.
     */
    void setBody(@Nullable String body);

    void setMessage(@Nullable String message);

    void setCode(int code);

    int getCode();
}
