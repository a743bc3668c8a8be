/*
 * Connects a Logger shared per app key to crash reporting and session tracking. The constructor
 * fetches or creates the logger and installs LoggerEventForwarder. The forwarder sends outcomes of
 * crash-type logs to the CrashReportSender and all other outcomes to the optional
 * LogEventListener. When crash reporting is enabled, the constructor also starts a SessionTracker,
 * builds the crash sender and starts each crash reporter; each new session ID then becomes a
 * session log. logException, logCrash and SessionTracker all end in logEvent, which passes the Log
 * to the logger.
 */
package com.cynovio.android.logger;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.InternalLogger;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.audit.SdkUsageAudit;
import com.cynovio.android.crash.CrashDumpFormatter;
import com.cynovio.android.crash.CrashInfo;
import com.cynovio.android.crash.CrashLog;
import com.cynovio.android.crash.CrashReportHandler;
import com.cynovio.android.crash.CrashReportSender;
import com.cynovio.android.crash.DeviceInfoCollector;
import com.cynovio.android.crash.HandledCrashLog;
import com.cynovio.android.crash.ReporterLifecycle;
import com.cynovio.android.crash.StackTraceDumpFormatter;
import com.cynovio.android.crash.UncaughtExceptionReporter;
import com.cynovio.android.crash.ndk.NativeCrashReporter;
import com.cynovio.android.crash.session.AbstractSession;
import com.cynovio.android.crash.session.SessionLog;
import com.cynovio.android.logger.filter.LogFilter;
import com.cynovio.android.logger.settings.ConsoleSettings;

import java.util.Map;

/**
 * Wraps a {@link Logger} and connects crash reporters and session logs to it.
 */
class LoggerService {

    private static final String LOGGER_SERVICE_TAG = "ExampleLoggerService";

    // METADATA key name whether NDK tracker is enabled or not
    private static final String NDK_ENABLED_KEY = "cynovio_crash_reporter_ndk_enabled";

    /**
     * Shared per app key through LoggerManager. With DefaultLogger, setLoggerListener in the
     * constructor replaces any listener set on a reused logger.
     */
    @NonNull
    private final Logger logger;
    /**
     * Formats throwables into dump bytes for logException and is also the formatter given to the
     * crash reporters.
     */
    @NonNull
    private final StackTraceDumpFormatter keyValueStore;
    @Nullable
    private LogEventListener eventListener;
    /**
     * Set only when enableCrash is true; otherwise crash-type outcomes are not forwarded anywhere
     * and setUserFieldsProvider does nothing.
     */
    @Nullable
    private CrashReportSender crashHandler;
    @Nullable
    private ReporterLifecycle[] crashReporters;
    /**
     * Null unless enableCrash is true, in which case logException attaches no session ID.
     */
    @Nullable
    private AbstractSession sessionTracker;

    LoggerService(@NonNull Context context, @NonNull String appKey, @NonNull ServiceZone zone, boolean enableCrash) {
        logger = getOrCreateLogger(context, appKey, zone);
        // The forwarder is installed before the session starts, so any session log this
        // constructor triggers already reports through it.
        logger.setLoggerListener(new LoggerEventForwarder());
        keyValueStore = new StackTraceDumpFormatter(new DeviceInfoCollector(context));

        if (enableCrash) {

            sessionTracker = new SessionTracker();
            sessionTracker.startSession();

            crashHandler = new CrashReportSender(logger, sessionTracker);
            // The reporters get the application context rather than the given context, and each
            // one is started right after the array is built.
            crashReporters = createCrashReporters(context.getApplicationContext(), keyValueStore, crashHandler);

            for (ReporterLifecycle reporter : crashReporters) {
                reporter.start();
            }
        }
    }

    void setUserFieldsProvider(@Nullable CrashInfo crashInfo) {
        if (crashHandler != null) {
            crashHandler.setUserFieldsProvider(crashInfo);
        }
    }

    void logCrash(@NonNull CrashLog crashLog) {
        logEvent(crashLog);
    }

    void logEvent(@NonNull Log logEvent) {
        logger.log(logEvent);
    }

    void setEventListener(@Nullable LogEventListener eventListener) {
        this.eventListener = eventListener;
    }

    void setField(@NonNull String name, @Nullable Object value) {
        logger.putField(name, value);
    }

    void logException(@NonNull String message, @NonNull Throwable error, @Nullable Map<String, Object> extraFields) {
        String sessionId = null;
        // A session ID is attached only when a tracker exists and has started; otherwise the
        // handled crash log carries null.
        if (sessionTracker != null && sessionTracker.isStarted()) {
            sessionId = sessionTracker.getSessionId();
        }
        // The dump bytes are Base64 encoded with NO_WRAP, which gives a single string with no line
        // breaks.
        byte[] dmpData = keyValueStore.format(error);
        HandledCrashLog handledCrashLog = new HandledCrashLog.HandledCrashLogBuilder()
                .setMessage(message)
                .setDumpData(Base64.encodeToString(dmpData, Base64.NO_WRAP))
                .setSessionId(sessionId)
                .setUserFields(extraFields)
                .build();
        logCrash(handledCrashLog);
    }

    private class LoggerEventForwarder implements Logger.LoggerListener {

        private void sendToCrashReporter(@NonNull Log logEvent) {
            if (crashHandler != null) {
                crashHandler.onLogTransferred(logEvent);
            }
        }

        /**
         * Only CRASH and CRASH_FROM_INACTIVATED_STATE count, compared case-insensitively. Other
         * types such as HANDLED go to the event listener like any other log.
         */
        private boolean isCrashLog(@NonNull Log logEvent) {
            String logType = logEvent.getLogType();
            return "CRASH".equalsIgnoreCase(logType)
                    || "CRASH_FROM_INACTIVATED_STATE".equalsIgnoreCase(logType);
        }

        @Override
        public void onLogFiltered(@NonNull Logger logger, @NonNull Log logEvent,
                @NonNull LogFilter filter) {
            // For crash logs, each outcome is handed to the crash sender in the same way, and the
            // event listener is not told.
            if (isCrashLog(logEvent)) {
                sendToCrashReporter(logEvent);
            } else {
                // eventListener is read per callback, so a listener set later through
                // setEventListener applies to later outcomes only.
                if (eventListener != null) {
                    eventListener.onFiltered(logEvent, filter);
                }
            }
        }

        @Override
        public void onLogSaved(@NonNull Logger logger, @NonNull Log logEvent) {
            if (isCrashLog(logEvent)) {
                sendToCrashReporter(logEvent);
            } else {
                if (eventListener != null) {
                    eventListener.onSaved(logEvent);
                }
            }
        }

        @Override
        public void onLogFailed(@NonNull Logger logger, @NonNull Log logEvent, @NonNull Exception e) {
            if (isCrashLog(logEvent)) {
                sendToCrashReporter(logEvent);
            } else {
                if (eventListener != null) {
                    eventListener.onError(logEvent, e);
                }
            }
        }

        @Override
        public void onLogDropped(@NonNull Logger logger, @NonNull Log logEvent) {
            if (isCrashLog(logEvent)) {
                sendToCrashReporter(logEvent);
            } else {
                if (eventListener != null) {
                    eventListener.onSent(logEvent);
                }
            }
        }
    }

    private class SessionTracker extends AbstractSession {

        /**
         * Each new session ID becomes a SessionLog sent through logEvent, so it passes through the
         * same logger and forwarder as other logs.
         */
        @Override
        protected void onSessionIdCreated(@NonNull String sessionId) {
            SessionLog sessionLog = new SessionLog.Builder().setSessionId(sessionId).build();
            logEvent(sessionLog);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Functions
    ///////////////////////////////////////////////////////////////////////////

    private static Logger getOrCreateLogger(@NonNull Context context, @NonNull String appKey,
                                            @NonNull ServiceZone zone) {
        Logger loggerService;
        LoggerManager loggerManager = LoggerManager.getInstance();
        // A reused logger keeps its original settings and zone, and the zone passed here matters
        // only for a new logger. A new logger gets fresh ConsoleSettings and no cloud environment
        // from this builder.
        if (loggerManager.hasLogger(appKey)) {
            loggerService = loggerManager.getLogger(appKey);
        } else {
            ConsoleSettings consoleSettings = new ConsoleSettings();

            LoggerOptions options = new LoggerOptions.LoggerOptionsBuilder()
                    .setAppKey(appKey)
                    .setSettings(consoleSettings)
                    .setZone(zone)
                    .build();
            loggerService = loggerManager.createLogger(context, options);
        }
        return loggerService;
    }

    private static ReporterLifecycle[] createCrashReporters(@NonNull Context context,
                                                            @NonNull CrashDumpFormatter formatter,
                                                            @NonNull CrashReportHandler handler) {
        // NDK reporting stays off unless the manifest meta-data sets the key to true; missing
        // meta-data or a failed package lookup leaves it false.
        boolean ndkEnabled = false;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                ndkEnabled = info.metaData.getBoolean(NDK_ENABLED_KEY, false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            InternalLogger.debug(LOGGER_SERVICE_TAG,
                    "Unable to get PackageManager while determining if Crash reporter NDK should be initialized.");
        }
        // The uncaught exception reporter is created in every case and comes first in the returned
        // array.
        UncaughtExceptionReporter exceptionReporter = UncaughtExceptionReporter.create(formatter, handler);

        if (ndkEnabled) {
            // The audit call runs before the native reporter is created, so it is recorded even if
            // creation fails. Any Throwable from creation, including Errors, falls back to the
            // single-reporter array.
            SdkUsageAudit.logFunction(context, "crash-reporter-ndk");
            try {
                ReporterLifecycle nativeCrashReporter = NativeCrashReporter.create(context, handler);
                return new ReporterLifecycle[] { exceptionReporter, nativeCrashReporter };
            } catch (Throwable e) {
                InternalLogger.error(LOGGER_SERVICE_TAG, "Failed to initialize NDK crash reporting.");
            }
        }
        return new ReporterLifecycle[] { exceptionReporter };
    }

}
