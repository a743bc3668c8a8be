package com.cynovio.android.unity.logger;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.settings.ConsoleSettings;
import com.cynovio.android.logger.settings.DefaultSettings;
import com.cynovio.android.logger.settings.LoggerSettings;

/**
 * Maps the setting name sent from Unity to a LoggerSettings object.
 */
public class LoggerSettingFactory {
    private static final String DEFAULT_SETTING_NAME = "DEFAULT";
    private static final String CONSOLE_SETTING_NAME = "CONSOLE";

    /**
     * Names match case-sensitively. An empty name, "DEFAULT" or any unknown name gives
     * DefaultSettings; only "CONSOLE" gives ConsoleSettings.
     */
    public static LoggerSettings toLoggerSettings(@NonNull String setting) {
        if (TextUtils.isEmpty(setting)) {
            return new DefaultSettings();
        }

        switch (setting) {
            case CONSOLE_SETTING_NAME:
                return new ConsoleSettings();
            case DEFAULT_SETTING_NAME:
            default:
                return new DefaultSettings();
        }
    }
}
