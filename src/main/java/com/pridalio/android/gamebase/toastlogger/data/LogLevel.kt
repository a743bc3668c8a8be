package com.pridalio.android.gamebase.toastlogger.data

/**
 * Level of a log entry as the logger listener reports it.
 */
data class LogLevel(val name: String, val priority: Int)
