package com.pridalio.android.gamebase.toastlogger.data

import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Per-entry callbacks: filtered, saved, succeeded, or failed with an exception.
 */
internal interface LoggerListener {

    fun onFilter(gbLogEntry: LogEntry, gbLogFilter: LogFilter)

    fun onSave(gbLogEntry: LogEntry)

    fun onSuccess(gbLogEntry: LogEntry)

    fun onError(gbLogEntry: LogEntry, exception: GamebaseException)
}
