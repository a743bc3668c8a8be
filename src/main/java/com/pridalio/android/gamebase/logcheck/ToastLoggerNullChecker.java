/*
 * Guards calls into GamebaseLoggerManager.INSTANCE: each static method checks its arguments and,
 * on a bad one, writes a warning through Logger and returns instead of throwing; otherwise it
 * forwards the call. log() and report() rebuild extra-field maps that hold null keys or values
 * before passing them on, logFormat() catches formatting errors, and report() swaps in a notice
 * for a missing message. The class keeps no state of its own; all state lives in the manager it
 * calls.
 */
package com.pridalio.android.gamebase.logcheck;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogLevel;
import com.pridalio.android.gamebase.GamebaseInternalReportKt;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration;
import com.pridalio.android.gamebase.toastlogger.data.CrashListener;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;
import com.pridalio.android.gamebase.util2.LogFormatter;

import java.util.HashMap;
import java.util.Map;

public class ToastLoggerNullChecker {
    /**
     * Checks run in the order context, configuration, then app key; the first failure warns and
     * returns, so the manager is initialized only with a non-null context, a non-null
     * configuration and a non-empty app key.
     */
    public static void initialize(Context context, LoggerConfiguration loggerConfiguration) {

        if (context == null) {
            Logger.w("GamebaseToastLoggerNullChecker", "initialize() failed : context is null");
            return;
        }

        if (loggerConfiguration == null) {
            Logger.w("GamebaseToastLoggerNullChecker", "initialize() failed : loggerConfiguration is null");
            return;
        }

        String appKey = loggerConfiguration.getAppKey();

        if (appKey == null || appKey.isEmpty()) {
            Logger.w("GamebaseToastLoggerNullChecker", "initialize() failed : appKey is not exist.");
            return;
        }

        GamebaseLoggerManager.INSTANCE.initialize(context, loggerConfiguration);
    }

    /**
     * Drops a null or empty message with a warning; otherwise the manager always gets a non-null
     * map, a fresh empty HashMap when extraFields is null.
     */
    public static void log(@NonNull final LogLevel level, final String message, Map<String, String> extraFields) {
        if (message == null || message.isEmpty()) {
            Logger.w("GamebaseToastLoggerNullChecker", "log(" + level.getName() + ") failed : message is null");

            return;
        }

        if (extraFields == null) {
            GamebaseLoggerManager.INSTANCE.logMessage(level, message, new HashMap<>());
        } else {
            // Null keys are skipped and null values become the text "null"; for example a map of
            // a→null, null→b and c→d is sent as a→"null" and c→d.
            if (extraFields.containsKey(null) || extraFields.containsValue(null)) {
                // extraFields 에 Key 나 Value 에 null 이 있는 경우, null 방어 로직을 동작시킵니다.
                Map<String, String> newMap = new HashMap<>();

                for (String key : extraFields.keySet()) {
                    if (key == null) {
                        continue;
                    }

                    String value = extraFields.get(key);
                    if (value == null) {
                        value = "null";
                    }

                    newMap.put(key, value);
                }

                GamebaseLoggerManager.INSTANCE.logMessage(level, message, newMap);
            } else {
                // With no null key or value, the caller's map is passed on as is rather than
                // rebuilt.
                GamebaseLoggerManager.INSTANCE.logMessage(level, message, extraFields);
            }
        }
    }

    /**
     * Formats with String.format and always sends an empty extra-field map; a bad pattern such as
     * "%d items" with the argument "x" throws an IllegalFormatConversionException that is caught,
     * printed and logged as a warning, so no message is sent.
     */
    public static void logFormat(@NonNull final LogLevel level, final String format, Object... args) {
        if (format == null) {
            Logger.w("GamebaseToastLoggerNullChecker", "log(" + level.getName() + ") failed : format is null");

            return;
        }

        try {
            GamebaseLoggerManager.INSTANCE.logMessage(level, String.format(format, args), new HashMap<>());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("GamebaseToastLoggerNullChecker", "log(" + level.getName() + ") failed. Exception occurred from String.format(...) : " + e.getMessage());
        }
    }

    /**
     * A null listener never reaches the manager, so this method cannot be used to clear one.
     */
    public static void setCrashListener(CrashListener crashListener) {
        if (crashListener == null) {
            Logger.w("GamebaseToastLoggerNullChecker", "setCrashListener() failed : listener is null");

            return;
        }

        GamebaseLoggerManager.INSTANCE.setCrashListener(crashListener);
    }

    /**
     * Same null rule as setCrashListener().
     */
    public static void setLoggerListener(LoggerListener loggerListener) {
        if (loggerListener == null) {
            Logger.w("GamebaseToastLoggerNullChecker", "setLoggerListener() failed : listener is null");

            return;
        }

        GamebaseLoggerManager.INSTANCE.setLoggerListener(loggerListener);
    }

    /**
     * Rejects, in this order, a null field, an empty field and a null value; the value is
     * forwarded as any Object without conversion.
     */
    public static void setUserField(String field, Object value) {
        if (field == null) {
            Logger.w("GamebaseToastLoggerNullChecker", "setUserField() failed : field is null");

            return;
        }

        if (field.isEmpty()) {
            Logger.w("GamebaseToastLoggerNullChecker", "setUserField() failed : field is empty");

            return;
        }

        if (value == null) {
            Logger.w("GamebaseToastLoggerNullChecker", "setUserField() failed : value is null");

            return;
        }

        GamebaseLoggerManager.INSTANCE.setUserField(field, value);
    }

    /**
     * Unlike log(), a missing message does not stop the call; only a null throwable does.
     */
    public static void report(String message, Throwable throwable, Map<String, String> extraFields) {
        if (throwable == null) {
            Logger.w("GamebaseToastLoggerNullChecker", "report failed : throwable is null");
            return;
        }

        // 로그 메시지 nullable 방어
        if (LogFormatter.isNullOrEmpty(message)) {
            String notice = "Log message cannot be null or empty.";
            // The missing message is itself reported through the internal report channel before
            // the exception is logged.
            GamebaseInternalReportKt.reportInternalLog(
                    "GamebaseToastLoggerNullChecker.report",
                    notice,
                    null,
                    null
            );

            // The notice then stands in as the logged message, so the exception is still recorded.
            message = notice;
        }

        if (extraFields == null) {
            GamebaseLoggerManager.INSTANCE.logException(message, throwable, new HashMap<>());
        } else {
            // Same sanitizing as log(): null keys are dropped, null values are logged as "null",
            // and the original map is left untouched.
            if (extraFields.containsKey(null) || extraFields.containsValue(null)) {
                // extraFields 에 Key 나 Value 에 null 이 있는 경우, null 방어 로직을 동작시킵니다.
                Map<String, String> newMap = new HashMap<>();

                for (String key : extraFields.keySet()) {
                    if (key == null) {
                        continue;
                    }

                    String value = extraFields.get(key);
                    if (value == null) {
                        value = "null";
                    }

                    newMap.put(key, value);
                }

                GamebaseLoggerManager.INSTANCE.logException(message, throwable, newMap);
            } else {
                GamebaseLoggerManager.INSTANCE.logException(message, throwable, extraFields);
            }
        }
    }
}
