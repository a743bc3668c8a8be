/*
 * Declares the per-level logging contract, where each call names a log type along with the
 * message. It adds format and field variants, a raw log(Log) entry point and a listener for
 * delivery outcomes. LoggerManager creates implementations and stores them per app key.
 */
package com.cynovio.android.logger;

import androidx.annotation.NonNull;

import java.util.Map;

import com.cynovio.android.logger.filter.LogFilter;

@SuppressWarnings({"UnusedDeclaration"})
public interface Logger {

    void debugWithFields(String logType, String message, Map<String, Object> fields);

    void debug(String logType, String message);

    void setLoggerListener(LoggerListener listener);

    void debugFormatted(String logType, String format, Object... args);

    void putField(String key, Object value);

    void info(String logType, String message);

    void infoFormatted(String logType, String format, Object... args);

    void infoWithFields(String logType, String message, Map<String, Object> fields);

    void warnFormatted(String logType, String format, Object... args);

    void warnWithFields(String logType, String message, Map<String, Object> fields);

    void errorWithFields(String logType, String message, Map<String, Object> fields);

    void warn(String logType, String message);

    void error(String logType, String message);

    void errorFormatted(String logType, String format, Object... args);

    void fatal(String logType, String message);

    void fatalWithFields(String logType, String message, Map<String, Object> fields);

    void log(Log log);

    void fatalFormatted(String logType, String format, Object... args);

    // Callback set for the outcomes of a single log: filtered by a LogFilter, saved, failed with
    // an exception, or dropped; each call passes the Logger it came from.
    interface LoggerListener {
        void onLogFiltered(@NonNull Logger logger, @NonNull Log log, @NonNull LogFilter filter);

        void onLogSaved(@NonNull Logger logger, @NonNull Log log);

        void onLogFailed(@NonNull Logger logger, @NonNull Log log, @NonNull Exception exception);

        void onLogDropped(@NonNull Logger logger, @NonNull Log log);
    }
}
