package com.cynovio.android.logger;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import com.cynovio.android.InternalLogger;
import com.cynovio.android.CynoVio;
import com.cynovio.android.audit.SdkUsageAudit;
import com.cynovio.android.crash.CrashInfo;
import com.cynovio.android.crash.CrashLog;
import com.cynovio.android.logger.api.SettingsDebugLogger;

/**
 * Static facade over a single LoggerService. Every entry point except isInitialized and initialize
 * throws until initialize succeeds.
 */
@SuppressWarnings("WeakerAccess")
public final class CynoVioLogger {
    private static final String TAG = "CynoVioLogger";

    /**
     * Read and written only under the class lock, together with instance.
     */
    private static boolean initialized;

    /**
     * {@link LoggerService} instance.
     */
    @Nullable
    private static LoggerService instance;

    private CynoVioLogger() {
    }

    /**
     * Sends a formatted debug-level log.
     *
     * @param format  the message format
     * @param formats the message format parameters
     */
    public static void debugFormatted(@NonNull String format, @Nullable Object... formats) {
        // Formatting runs on the caller's thread before the initialization check. A bad format
        // throws IllegalFormatException even after initialization.
        String body = String.format(format, formats);
        logInternal(LogLevel.DEBUG, body, null);
    }

    /**
     * Sends a formatted warning-level log.
     *
     * @param format  the message format
     * @param formats the message format parameters
     */
    public static void warnFormatted(@NonNull String format, @Nullable Object... formats) {
        String body = String.format(format, formats);
        logInternal(LogLevel.WARN, body, null);
    }

    /**
     * Returns whether the CynoVioLogger has been initialized.
     *
     * @return {@code true} if CynoVioLogger is initialized
     */
    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Sets a log event listener.
     *
     * @param listener a listener
     */
    public static void setListener(@Nullable LogEventListener listener) {
        // Throws IllegalStateException if called before initialize.
        requireInstance().setEventListener(listener);
    }

    /**
     * Sets a log field.
     *
     * @param key   a key
     * @param value a value
     */
    public static void setField(@NonNull String key, @Nullable Object value) {
        requireInstance().setField(key, value);
    }

    /**
     * Sends a log having debug level.
     *
     * @param message the message
     */
    public static void debug(@NonNull String message) {
        logInternal(LogLevel.DEBUG, message, null);
    }

    /**
     * Sends a log having debug level with log fields.
     *
     * @param message the message
     * @param fields  log fields
     */
    public static void debugWithFields(@NonNull String message, @Nullable Map<String, Object> fields) {
        logInternal(LogLevel.DEBUG, message, fields);
    }

    /**
     * Sends a log having info level.
     *
     * @param message the message
     */
    public static void info(@NonNull String message) {
        logInternal(LogLevel.INFO, message, null);
    }

    /**
     * Sends a log having info level with log fields.
     *
     * @param message the message
     * @param fields  log fields
     */
    public static void infoWithFields(@NonNull String message, @Nullable Map<String, Object> fields) {
        logInternal(LogLevel.INFO, message, fields);
    }

    /**
     * Sends a formatted info-level log.
     *
     * @param format  the message format
     * @param formats the message format parameters
     */
    public static void infoFormatted(@NonNull String format, @Nullable Object... formats) {
        String body = String.format(format, formats);
        logInternal(LogLevel.INFO, body, null);
    }

    /**
     * Sends a log having warning level.
     *
     * @param message the message
     */
    public static void warn(@NonNull String message) {
        logInternal(LogLevel.WARN, message, null);
    }

    /**
     * Sends a log having warning level with log fields.
     *
     * @param message the message
     * @param fields  log fields
     */
    public static void warnWithFields(@NonNull String message, @Nullable Map<String, Object> fields) {
        logInternal(LogLevel.WARN, message, fields);
    }

    /**
     * Sends a log having error level.
     *
     * @param message the message
     */
    public static void error(@NonNull String message) {
        logInternal(LogLevel.ERROR, message, null);
    }

    /**
     * Sends a log having error level with log fields.
     *
     * @param message the message
     * @param fields  log fields
     */
    public static void errorWithFields(@NonNull String message, @Nullable Map<String, Object> fields) {
        logInternal(LogLevel.ERROR, message, fields);
    }

    /**
     * Sends a formatted error-level log.
     *
     * @param format  the message format
     * @param formats the message format parameters
     */
    public static void errorFormatted(@NonNull String format, @Nullable Object... formats) {
        String body = String.format(format, formats);
        logInternal(LogLevel.ERROR, body, null);
    }

    /**
     * Sends a log having fatal level.
     *
     * @param message the message
     */
    public static void fatal(@NonNull String message) {
        logInternal(LogLevel.FATAL, message, null);
    }

    /**
     * Sends a log having fatal level with log fields.
     *
     * @param message the message
     * @param fields  log fields
     */
    public static void fatalWithFields(@NonNull String message, @Nullable Map<String, Object> fields) {
        logInternal(LogLevel.FATAL, message, fields);
    }

    /**
     * Sends a formatted fatal-level log.
     *
     * @param format  the message format
     * @param formats the message format parameters
     */
    public static void fatalFormatted(@NonNull String format, @Nullable Object... formats) {
        String body = String.format(format, formats);
        logInternal(LogLevel.FATAL, body, null);
    }

    /**
     * Initialize the CynoVioLogger with the specified configuration.
     *
     * @param config specified configuration
     */
    public static synchronized void initialize(@NonNull CynoVioLoggerConfiguration config) {
        // This check must come first because createInstance reads CynoVio.getContext().
        if (!CynoVio.isInitialized()) {
            throw new IllegalStateException("You must initialize the NHN Cloud SDK by calling CynoVioSdk.initialize(Context).");
        }

        // Repeat calls are no-ops. The configuration passed to a later call is ignored.
        if (initialized) {
            InternalLogger.warn(TAG, "CynoVioLogger has already been initialized.");
            return;
        }

        if (CynoVio.isDebugMode()) {
            SettingsDebugLogger.setEnabled(true);
        }

        // If createInstance throws, initialized stays false and initialize can be called again.
        instance = createInstance(config);
        initialized = true;

        // Audit logging runs only after the instance exists.
        SdkUsageAudit.logFunction(CynoVio.getContext(), "l&c");
    }

    /**
     * Sends a log with the specified log.
     *
     * @param log a log object
     */
    public static void log(@NonNull Log log) {
        // All level helpers reach here through logInternal, which always builds a NORMAL log with
        // a fresh transaction id.
        requireInstance().logEvent(log);
    }

    /**
     * Gets a registered instance.
     *
     * @return {@link LoggerService} object
     */
    @NonNull
    private static synchronized LoggerService requireInstance() {
        if (instance == null) {
            throw new IllegalStateException("You must initialize the CynoVioLogger by calling CynoVioLogger.initialize(CynoVioLoggerConfiguration).");
        }

        return instance;
    }

    /**
     * Creates a registered instance.
     *
     * @param config the configuration.
     * @return {@link LoggerService} object
     */
    private static LoggerService createInstance(@NonNull CynoVioLoggerConfiguration config) {
        Context context = CynoVio.getContext();
        // The enabled flag and zone come straight from the configuration; there is no per-call
        // override.
        return new LoggerService(context, config.getAppKey(), config.getZone(), config.isEnabled());
    }

    /**
     * Sends a log with the specified log level, body, and fields.
     *
     * @param level  the log level to set
     * @param body   the message body
     * @param fields fields for log
     */
    private static void logInternal(@NonNull LogLevel level, @NonNull String body, @Nullable Map<String, Object> fields) {
        //@formatter:off
        Log log = Log.builder()
                .setLevel(level)
                .setType(LogType.normal)
                .setBody(body)
                .putFields(fields)
                .build();
        //@formatter:on

        log(log);
    }

    /**
     * Sends a log with crash log object.
     *
     * @param crashLog crash log object
     */
    public static void logCrashReport(@NonNull CrashLog crashLog) {
        requireInstance().logCrash(crashLog);
    }

    /**
     * Sends a log with the specified body and exception.
     *
     * @param body      the message body
     * @param throwable the exception
     */
    public static void logException(@NonNull String body, @NonNull Throwable throwable) {
        // Same as logExceptionWithFields with no fields.
        logExceptionWithFields(body, throwable, null);
    }

    /**
     * Sends a log with the specified body, exception, and fields.
     *
     * @param body      the message body
     * @param throwable the exception
     * @param fields    fields for log
     */
    public static void logExceptionWithFields(@NonNull String body, @NonNull Throwable throwable, @Nullable Map<String, Object> fields) {
        requireInstance().logException(body, throwable, fields);
    }

    /**
     * Sets the crash information whose user fields go with each crash report sent later.
     *
     * @param crashInfo crash information
     */
    public static void logCrash(@Nullable CrashInfo crashInfo) {
        // A null crashInfo is passed through unchanged.
        requireInstance().setUserFieldsProvider(crashInfo);
    }
}
