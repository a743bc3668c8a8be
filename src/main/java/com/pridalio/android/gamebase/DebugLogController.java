/*
 * Decides whether debug logging is shown by combining a log policy taken from launching
 * information with the debug-mode flag set through setDebugMode. Both entry points store their
 * input in shared fields and then call applyLogPolicy, which picks an on/off outcome and passes it
 * to setDebugLogEnabled to set the Logger level. Because enableLog, logPolicy and policyReason
 * persist between calls, whichever entry point runs later re-evaluates using the latest value
 * stored by the other.
 */
package com.pridalio.android.gamebase;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.log.LogPolicy;

import module.AbstractGamebaseModule;
import logpolicy.LogPolicyListener;

final class DebugLogController extends AbstractGamebaseModule implements LogPolicyListener {
    public static final String messagePrefix = "TCGB";
    public static final boolean defaultEnableLog = false;
    public static final String defaultReason = "SDK";
    public static final LogPolicy defaultPolicy = LogPolicy.SDK;

    private boolean enableLog = false;
    private LogPolicy logPolicy = defaultPolicy;
    private String policyReason = "SDK";
    private boolean debugLogEnabled = false;

    public DebugLogController() {
    }

    public static void setLogPrefix() {
        Logger.setMessagePrefix("LogCat", "TCGB");
    }

    private void applyLogPolicy() {
        // Level 2 is set before the switch so the Logger.d messages written there are subject to
        // level 2 rather than to whatever level an earlier call left; setDebugLogEnabled then sets
        // the final level.
        Logger.setLogLevel(2);

        // Starts true so the ON case needs no assignment; SDK copies enableLog, while OFF and any
        // other constant force false.
        boolean intendToShowDebugLog = true;
        switch (logPolicy) {
            case SDK:
                Logger.d("GamebaseLogger", "Showing DebugLog would be set by Launching LogPolicy(" + logPolicy.name() + "), and It is because " + policyReason + ". EnableLog would be " + (enableLog ? "ON by SDK" : "OFF by SDK"));
                intendToShowDebugLog = enableLog;
                break;
            case OFF:
                intendToShowDebugLog = false;
                Logger.d("GamebaseLogger", "Showing DebugLog is disabled by Launching LogPolicy(" + logPolicy.name() + "), and It is because " + policyReason);
                break;
            case ON:
                Logger.d("GamebaseLogger", "Showing DebugLog is enabled by Launching LogPolicy(" + logPolicy.name() + "), and It is because " + policyReason);
                break;
            default:
                intendToShowDebugLog = false;
                break;
        }

        setDebugLogEnabled(intendToShowDebugLog);
    }

    /**
     * Maps the decision onto Logger levels: 2 when enabled, 5 when disabled.
     */
    private void setDebugLogEnabled(boolean enable) {
        debugLogEnabled = enable;

        if (enable) {
            Logger.setLogLevel(2);
        } else {
            Logger.setLogLevel(5);
        }
    }

    @Override
    public void setDebugMode(boolean isDebugMode) {
        enableLog = isDebugMode;
        applyLogPolicy();
    }

    @Override
    public void onLaunchingInfoUpdate(@NonNull LaunchingInfo launchingInfo) {
        String policy;

        try {
            policy = launchingInfo.getTcgbForceRemoteSettings().getLog().getPolicy();
            // The reason is stored before valueOf runs, so an unknown policy name still leaves
            // this new reason in place while the policy falls back to SDK.
            policyReason = launchingInfo.getTcgbForceRemoteSettings().getLog().getReason();

            // Enum.valueOf needs the exact, case-sensitive constant name, so a policy of "on"
            // throws IllegalArgumentException and is handled below.
            logPolicy = LogPolicy.valueOf(policy);
        } catch (AssertionError e) {
            policy = launchingInfo.getTcgbForceRemoteSettings().getLog().getPolicy();
            Logger.d("GamebaseLogger", "Failed to read policy: " + policy);
            logPolicy = defaultPolicy;
        } catch (IllegalArgumentException e) {
            policy = launchingInfo.getTcgbForceRemoteSettings().getLog().getPolicy();
            Logger.d("GamebaseLogger", "There doesn't exist the following policy: " + policy);
            logPolicy = defaultPolicy;
        } catch (NullPointerException e1) {
            Logger.d("GamebaseLogger", "Launching Information doesn't have the log policy field.");
            logPolicy = defaultPolicy;
        }

        // Runs after every branch, so a missing or invalid policy still falls back to SDK and
        // re-applies the level from enableLog.
        applyLogPolicy();
    }
}
