package com.cynovio.android.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.URL;
import java.util.Map;

/**
 * HTTP Request Interface for HTTP Communication
 */
public interface HttpRequest {
    /**
     * Header names for callers to pass through getHeaders(), because the clients add no headers of
     * their own.
     */
    String HEADER_CONTENT_TYPE = "Content-Type";
    String HEADER_CONTENT_LENGTH = "Content-Length";
    /**
     * Charset used when encoding the request body.
     */
    String CHARSET_UTF8 = "UTF-8";
    String CONTENT_TYPE_JSON = "application/json";
    String CONTENT_TYPE_FORM_URLENCODED = "application/x-www-form-urlencoded";

    @Nullable
    String getBody();

    int getConnectTimeout();

    @Nullable
    Map<String, String> getHeaders();

    int getReadTimeout();

    @NonNull
    String getMethod();

    @NonNull
    URL getUrl();
}
