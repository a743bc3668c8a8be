package com.pridalio.android.gamebase.util2;

import android.content.Context;

import androidx.annotation.NonNull;

public class AppUtility {

    /**
     * Loads the application label for the current configuration and returns it as a String.
     */
    @NonNull
    public static String getAppName(Context context) {
        return context.getApplicationInfo()
            .loadLabel(context.getPackageManager())
            .toString();
    }

}
