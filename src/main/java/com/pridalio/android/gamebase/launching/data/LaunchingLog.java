package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/** The log policy that launching forces (SDK, ON or OFF) and why. */
public class LaunchingLog extends ValueObject {
    String policy;
    String reason;

    public String getPolicy() {
        return policy;
    }

    public String getReason() {
        return reason;
    }
}
