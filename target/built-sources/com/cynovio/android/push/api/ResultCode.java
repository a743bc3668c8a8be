package com.cynovio.android.push.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention only: the annotation disappears at compile time, while the int constants are
 * inlined.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ResultCode {
    int SUCCESS = 0;

    int ERROR_NETWORK = -1;
    int ERROR_REQUEST_FAILED = -2;
    int ERROR_CONFLICT = -3;
    int ERROR_NOT_FOUND = -4;
    int ERROR_FORBIDDEN = -5;
    int ERROR_UNAUTHORIZED = -6;
    int ERROR_INVALID_PARAMETER = -7;

    int ERROR_DEVICE_NOT_REGISTERED = 40401;
    int ERROR_APP_NOT_REGISTERED = 404000;
}
