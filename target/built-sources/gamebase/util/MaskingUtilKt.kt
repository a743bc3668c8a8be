package gamebase.util

import com.pridalio.android.gamebase.base.log.Logger

fun maskField(key: String?, value: Any?, sensitiveFieldSet: Set<String>): Any? {
    // A sensitive key masks its whole value, even a map.
    return if (sensitiveFieldSet.contains(key)) {
        maskValue(value)
    } else {
        try {
            (value as? Map<String?, Any?>)?.let {
                maskMap(it, sensitiveFieldSet)
            } ?: value
        } catch (e: Exception) {
            Logger.d("MaskingUtil", e.toString())
            value
        }
    }
}

private fun maskValue(value: Any?): Any? {
    return when {
        value == null -> null
        // Null and empty strings are kept so absence stays visible; anything else becomes "...".
        value is String && value.isEmpty() -> ""
        else -> "..."
    }
}

private fun maskMap(map: Map<String?, Any?>, sensitiveFieldSet: Set<String>): Map<String?, Any?> {
    return map.mapValues { (key, value) ->
        if (sensitiveFieldSet.contains(key)) maskValue(value) else value
    }
}
