@file:JvmName("LogFilterKt")

package com.pridalio.android.gamebase.toastlogger.data

// Gamebase와 NHN Cloud 로그 필터 타입 별칭
typealias GbLogFilter = LogFilter
/**
 * This alias lets code name the library filter type beside GbLogFilter.
 */
typealias CynoVioLogFilter = com.cynovio.android.logger.filter.LogFilter
