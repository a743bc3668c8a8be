package com.cynovio.android.push.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention: the annotation is discarded at compile time. Callers use only the int
 * constants.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ErrorCode {
    /**
     * Request success
     */
    int SUCCESS = 0;

    /**
     * The data is invalid.
     */
    int ERROR_JSON = -5;

    /**
     * Request failed because the API server did not return a successful HTTP response
     */
    int ERROR_HTTP_RESPONSE = -4;

    /**
     * Request failed because the server has sent invalid response
     */
    int ERROR_INVALID_RESPONSE = -3;

    /**
     * Invalid parameters has been used
     */
    int ERROR_INVALID_REQUEST = -2;

    /**
     * Request failed because an error occurred during a transmission with the API server.
     */
    int ERROR_IO = -1;

    int ERROR_NOT_FOUND = 40401;
}
