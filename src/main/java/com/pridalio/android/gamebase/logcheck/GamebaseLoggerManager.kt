/*
 * Runs Gamebase logging on the CynoVio logger from a single object. initialize starts the CynoVio
 * SDK when it is not yet running, configures the logger from the Gamebase configuration, and then
 * attaches any stored listeners. Log, exception and user-field calls are passed on only once the
 * logger is initialised; before that they log a warning and are dropped. Both listener setters
 * store their listener first, so a later initialize can attach it, and they attach it at once when
 * the logger is already running.
 */
package com.pridalio.android.gamebase.logcheck

import android.app.Activity
import android.content.Context
import com.cynovio.android.CynoVio
import com.cynovio.android.application.ActivityLifecycleMonitor
import com.cynovio.android.ServiceZone
import com.cynovio.android.crash.CrashInfo
import com.cynovio.android.logger.CynoVioLogger
import com.cynovio.android.logger.CynoVioLoggerConfiguration
import com.cynovio.android.logger.Log
import com.cynovio.android.logger.LogEventListener
import com.cynovio.android.logger.LogLevel
import com.pridalio.android.gamebase.GamebaseCore
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration
import com.pridalio.android.gamebase.toastlogger.data.CrashListener
import com.pridalio.android.gamebase.toastlogger.data.LogEntry
import com.pridalio.android.gamebase.toastlogger.data.LogFilter
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener

/**
 * Gamebase.Logger on the CynoVio logger: initialises it, hands logs, user fields and exceptions on,
 * and turns its events into the Gamebase listener's. Listeners set before initialize are applied
 * when it runs.
 */
internal object GamebaseLoggerManager {
    private const val TAG = "GamebaseLoggerManager"
    private const val DOMAIN = "GamebaseLoggerManager"

    private var loggerListener: LoggerListener? = null
    private var crashListener: CrashListener? = null

    /**
     * initialize and both setters share the object lock, so no setter can run between configuring
     * the logger and attaching the stored listeners.
     */
    @Synchronized
    fun initialize(context: Context, configuration: LoggerConfiguration) {
        // The core SDK is initialised only once, so a repeated initialize call reconfigures only
        // the logger.
        if (!CynoVio.isInitialized()) {
            CynoVio.initialize(context)
            // Counts the game's running screen, created before the monitor started.
            (context as? Activity ?: GamebaseCore.getInstance().currentActivity)?.let { ActivityLifecycleMonitor.register(it) }
        }
        // The crash-reporter flag goes to setEnabled, and REAL is passed as the zone to fall back
        // on when zoneType matches no ServiceZone.
        CynoVioLogger.initialize(
            CynoVioLoggerConfiguration.builder(configuration.appKey)
                .setEnabled(configuration.enableCrashReporter)
                .setZone(ServiceZone.findOrDefault(configuration.zoneType, ServiceZone.REAL))
                .build()
        )
        // These re-run the setters because both setters skip attaching while the logger is not
        // initialised.
        loggerListener?.let { setLoggerListener(it) }
        crashListener?.let { setCrashListener(it) }
    }

    fun logMessage(level: LogLevel, message: String, extraFields: Map<String, String>) {
        if (checkInitialized("log")) {
            // extraFields is copied into a HashMap<String, Any> to match the type that putFields
            // takes.
            CynoVioLogger.log(Log.builder().setLevel(level).setBody(message).putFields(HashMap<String, Any>(extraFields)).build())
        }
    }

    fun logException(message: String, throwable: Throwable, extraFields: Map<String, String>) {
        if (checkInitialized("report")) {
            CynoVioLogger.logExceptionWithFields(message, throwable, HashMap<String, Any>(extraFields))
        }
    }

    fun setUserField(field: String, value: Any) {
        if (checkInitialized("setUserField")) {
            CynoVioLogger.setField(field, value)
        }
    }

    @Synchronized
    fun setCrashListener(listener: CrashListener) {
        crashListener = listener
        if (CynoVioLogger.isInitialized()) {
            // The CrashInfo asks the listener for user fields on every getUserFields call, so it
            // reflects the listener's values at that moment rather than at registration.
            CynoVioLogger.logCrash(object : CrashInfo {
                override fun getUserFields(): Map<String, Any> = listener.getUserFields()
            })
        }
    }

    @Synchronized
    fun setLoggerListener(listener: LoggerListener) {
        loggerListener = listener
        if (!CynoVioLogger.isInitialized()) {
            return
        }
        // Each CynoVio event is wrapped in a LogEntry. Errors become a GamebaseException with
        // LOGGER_EXTERNAL_LIBRARY_ERROR that carries the library's message and exception.
        CynoVioLogger.setListener(object : LogEventListener {
            override fun onSaved(log: Log) = listener.onSave(LogEntry(log))

            override fun onSent(log: Log) = listener.onSuccess(LogEntry(log))

            override fun onFiltered(log: Log, filter: com.cynovio.android.logger.filter.LogFilter) = listener.onFilter(LogEntry(log), LogFilter(filter.name))

            override fun onError(log: Log, exception: Exception) = listener.onError(
                LogEntry(log),
                GamebaseException(DOMAIN, GamebaseError.LOGGER_EXTERNAL_LIBRARY_ERROR, exception.message, exception)
            )
        })
    }

    /**
     * The caller's name goes into the warning, so for example logMessage logs "log() failed"
     * before returning false.
     */
    private fun checkInitialized(function: String): Boolean {
        if (!CynoVioLogger.isInitialized()) {
            Logger.w(TAG, "$function() failed : the logger is not initialized (${GamebaseError.LOGGER_NOT_INITIALIZED})")
            return false
        }
        return true
    }
}
