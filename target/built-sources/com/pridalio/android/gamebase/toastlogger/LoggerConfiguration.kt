package com.pridalio.android.gamebase.toastlogger

import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.ValueObject

/**
 * Initial settings of the logger.
 *
 * @property appKey              App key.
 * @property enableCrashReporter Whether the crash reporter is enabled.
 * @property zoneType            Zone type, "real" unless set on the [Builder].
 */
class LoggerConfiguration private constructor(
    val appKey: String,
    val enableCrashReporter: Boolean,
    val zoneType: String
) : ValueObject() {

    companion object {
        @Keep
        @JvmStatic
        @JvmOverloads
        fun newBuilder(appKey: String, enableCrashReporter: Boolean = true): Builder {
            return Builder(appKey, enableCrashReporter)
        }
    }

    /**
     * Data-class equality and copy cover only appKey and enableCrashReporter, not zoneType.
     */
    @Keep
    data class Builder(private val appKey: String, private val enableCrashReporter: Boolean) {
        private var zoneType: String = "real"

        /**
         * The primary constructor sets zoneType to "real" before this override runs.
         */
        constructor(appKey: String, enableCrashReporter: Boolean, zoneType: String) : this(appKey, enableCrashReporter) {
            this.zoneType = zoneType
        }

        fun setZoneType(zoneType: String): Builder {
            this.zoneType = zoneType
            return this
        }

        fun build(): LoggerConfiguration {
            return LoggerConfiguration(appKey, enableCrashReporter, zoneType)
        }
    }
}
