package com.pridalio.android.gamebase.support

import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

private const val DEFAULT_THROWABLE_ERROR_CODE = -1

internal fun Throwable?.throwableToJsonString(): String {
    return throwableToJson().toString()
}

internal fun Throwable?.throwableToJson(): JSONObject {
    return when (this) {
        // A null throwable becomes an empty object, so throwableToJsonString returns "{}".
        null -> JSONObject()
        is GamebaseException -> this.toJson()
        else -> {
            JSONObject().apply {
                put("domain", this@throwableToJson::class.java.toString())
                put("code", DEFAULT_THROWABLE_ERROR_CODE)
                put("message", this@throwableToJson.message)

                val cause = this@throwableToJson.cause
                // This identity check keeps a throwable that names itself as its own cause from
                // recursing without end. Each other cause is nested under "error".
                if (cause != null && cause !== this@throwableToJson) {
                    put("error", cause.throwableToJson())
                }
            }
        }
    }
}
