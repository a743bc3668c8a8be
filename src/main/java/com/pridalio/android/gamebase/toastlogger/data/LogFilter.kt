package com.pridalio.android.gamebase.toastlogger.data

/**
 * The logger filter that held a log back, by name (the type aliases stand in LogFilterKt.kt).
 */
class LogFilter(val name: String) {
    override fun toString(): String = name
}
