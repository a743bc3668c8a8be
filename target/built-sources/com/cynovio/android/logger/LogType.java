package com.cynovio.android.logger;

/**
 * String values for the log type. LogBuilder defaults to normal.
 */
@SuppressWarnings("WeakerAccess")
public class LogType {
    public static final String normal = "NORMAL";
    public static final String session = "SESSION";
    public static final String crash = "CRASH";
    public static final String crashFromInactivatedState = "CRASH_FROM_INACTIVATED_STATE";
    public static final String crashFromUnity = "CRASH_FROM_UNITY";
    public static final String handled = "HANDLED";
    public static final String networkInsights = "NETWORKINSIGHTS";
}
