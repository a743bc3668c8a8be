package com.pridalio.android.gamebase.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.errors.ErrorCallback;
import app.errors.ErrorReporter;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.util2.LogFormatter;

import java.util.Map;

/**
 * Failures are handed to errorReporter instead of being thrown here. Whether the caller stops
 * therefore depends on the reporter and any callback set through setErrorHandler.
 */
public final class Validator {
    private static ErrorReporter errorReporter = new ErrorReporter();

    public static void assertNotOnUiThread() {
        assertNotOnUiThread("This method should not be called from the UI thread.");
    }

    public static void requireInternetPermission(Context context) {
        checkInternetPermission(context, true);
    }

    public static void checkInternetPermission(Context context, boolean raiseException) {
        assertNotNull(context, "context");

        // Anything other than PERMISSION_DENIED counts as granted.
        boolean hasInternetPermission =
                context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET)
                        != PackageManager.PERMISSION_DENIED;

        if (!hasInternetPermission) {
            // raiseException chooses between reporting an error and only logging a warning.
            if (raiseException) {
                errorReporter.report(
                        new IllegalStateException("No internet permissions granted for the app, please" +
                                " add <uses-permission android:name=\"android.permission.INTERNET\" />" +
                                " to your AndroidManifest.xml.")
                );
            } else {
                Logger.w("Validate", "No internet permissions granted for the app, please" +
                        " add <uses-permission android:name=\"android.permission.INTERNET\" />" +
                        " to your AndroidManifest.xml.");
            }
        }
    }

    public static void assertNotNull(Object arg, String name) {
        if (arg == null) {
            errorReporter.report(new NullPointerException("Argument '" + name + "' cannot be null"));
        }
    }

    public static void assertNotOnUiThread(String message) {
        // A thread without a Looper has a null myLooper(), which never equals the main looper, so
        // it counts as off the UI thread.
        boolean isUiThread = Looper.getMainLooper().equals(Looper.myLooper());

        if (isUiThread) {
            errorReporter.report(new IllegalStateException(message));
        }
    }

    /**
     * A null arg throws NullPointerException at isEmpty before anything is reported. Use
     * assertNotNullOrEmpty for nullable input.
     */
    public static void assertNotEmpty(@NonNull String arg, String name) {
        if (arg.isEmpty()) {
            errorReporter.report(new IllegalArgumentException("Argument '" + name + "' cannot be empty"));
        }
    }

    public static void assertNotEmpty(Map<?, ?> map, String name) {
        if (map.isEmpty()) {
            errorReporter.report(new IllegalArgumentException("Argument '" + name + "' cannot be empty"));
        }
    }

    public static void setErrorHandler(ErrorCallback callback) {
        // A null callback is ignored and the previous callback stays in place.
        if (callback != null) {
            errorReporter.setErrorCallback(callback);
        }
    }

    public static void assertOnUiThread() {
        assertOnUiThread("This method should be called from the UI thread.");
    }

    public static void assertOnUiThread(String message) {
        boolean isUiThread = Looper.getMainLooper().equals(Looper.myLooper());

        if (!isUiThread) {
            errorReporter.report(new IllegalStateException(message));
        }
    }

    public static void assertNotNullOrEmpty(String arg, String name) {
        if (LogFormatter.isNullOrEmpty(arg)) {
            errorReporter.report(new IllegalArgumentException("Argument '" + name + "' cannot be null or empty"));
        }
    }
}
