/*
 * Names the log entry fields and gives aliases for the Gamebase log entry and for the logger
 * library's log and log type classes.
 */
@file:JvmName("LogEntryKt")

package com.pridalio.android.gamebase.toastlogger.data

import com.cynovio.android.logger.Log
import com.cynovio.android.logger.LogType

/**
 * These keys equal the literal strings LogEntry writes into its data map, so a key changed on only
 * one side no longer matches the other.
 */
private const val GAMEBASE_TOAST_LOGGER_FILED_LOG_TYPE = "logType"
private const val GAMEBASE_TOAST_LOGGER_FILED_LOG_LEVEL = "logLevel"
private const val GAMEBASE_TOAST_LOGGER_FILED_LOG_MESSAGE = "body"
private const val GAMEBASE_TOAST_LOGGER_FILED_LOG_CREATE_TIME = "createTime"
private const val GAMEBASE_TOAST_LOGGER_FILED_LOG_TRANSACTION_ID = "transactionID"

// Gamebase와 NHN Cloud 로그 타입 별칭
typealias GbLogEntry = LogEntry
typealias CynoVioLogEntry = Log
typealias CynoVioLogType = LogType
