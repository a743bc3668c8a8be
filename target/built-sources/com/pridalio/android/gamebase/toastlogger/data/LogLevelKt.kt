package com.pridalio.android.gamebase.toastlogger.data

typealias CynoVioLogLevel = com.cynovio.android.logger.c

typealias GbLogLevel = LogLevel

/**
 * Builds a Gamebase LogLevel from this level's c() and d() values.
 */
internal fun CynoVioLogLevel.toGbLogLevel(): GbLogLevel {
    return LogLevel(c(), d())
}
