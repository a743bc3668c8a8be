package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/** The app's launching status (launching.status): a code (2xx playable, 3xx not) and its message. */
public class LaunchingStatus extends ValueObject {
    int code;
    String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
