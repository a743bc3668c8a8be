package com.pridalio.android.gamebase.toastlogger.data

typealias CynoVioLogLevel = com.cynovio.android.logger.LogLevel

typealias GbLogLevel = LogLevel

/**
 * Builds a Gamebase LogLevel from this level's name and priority.
 */
internal fun CynoVioLogLevel.toGbLogLevel(): GbLogLevel {
    return LogLevel(name, priority)
}
