package com.pridalio.android.gamebase.toastlogger.data

/**
 * Fully qualified so this alias cannot resolve to another imported LogFilter.
 */
internal typealias GbLogFilter = com.pridalio.android.gamebase.toastlogger.data.LogFilter

internal typealias CynoVioLogFilter = com.cynovio.android.logger.filter.a
