package com.pridalio.android.gamebase.util2

import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

private const val DEFAULT_THROWABLE_ERROR_CODE = -1

fun Throwable?.toJson(): JSONObject {
    return when {
        // A null throwable yields an empty object, never null.
        this == null -> JSONObject()
        this is GamebaseException -> this.toJson()
        else -> JSONObject().apply {
            put("domain", this@toJson::class.java.toString())
            put("code", DEFAULT_THROWABLE_ERROR_CODE)
            put("message", this@toJson.message)
            // Causes nest recursively under "error"; a cause identical to this throwable is
            // skipped to stop endless recursion.
            this@toJson.cause.let { cause ->
                if (cause != null && cause != this@toJson) {
                    put("error", cause.toJson())
                }
            }
        }
    }
}

fun Throwable?.toJsonString() = toJson().toString()
