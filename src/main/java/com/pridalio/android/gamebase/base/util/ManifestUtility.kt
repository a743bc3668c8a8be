/*
 * Reads values from the app's manifest meta-data bundle and turns failures into caller defaults.
 * readMetaDataValue takes a MetaDataResult naming the key and the wanted kind, fetches the bundle
 * anew on each call, and answers with a filled result or Missing. getMetaDataString and
 * getMetaDataBoolean wrap it, returning the value with a null error, or the default with an
 * INVALID_PARAMETER GamebaseException. showErrorLog only gates warnings and stack traces and never
 * changes what is returned.
 */
package com.pridalio.android.gamebase.base.util

import android.content.Context
import android.os.Bundle
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import gamebase.util.getApplicationInfoCompat
import android.content.pm.PackageManager

/**
 * Builds the same message for the logged warning and for the returned error.
 */
private val errorLog: (String) -> String = { key -> "Failed to read '$key' from meta-data." }

/**
 * Read meta-data string or boolean by key
 */
fun readMetaDataValue(context: Context, res: MetaDataResult, showErrorLog: Boolean = true): MetaDataResult {
    val key = res.key
    return try {
        val value = getApplicationMetaData(context)

        when {
            // Presence is checked first, so absent keys become Missing instead of a typed fallback
            // from the bundle getters.
            !value.containsKey(key) -> {
                logMetaDataError(key, showErrorLog)
                MetaDataResult.Missing
            }
            res is MetaDataResult.StringValue -> {
                // Bundle.getString gives null for a non-string entry; orEmpty then yields an empty
                // string, which the caller treats as blank.
                MetaDataResult.StringValue(key, value.getString(key).orEmpty())
            }
            res is MetaDataResult.BooleanValue -> {
                // Bundle.getBoolean gives false for an entry of another type, so such a key reads
                // as false rather than Missing.
                MetaDataResult.BooleanValue(key, value.getBoolean(key))
            }
            else -> {
                logMetaDataError(key, showErrorLog)
                res
            }
        }
    } catch (e: Exception) {
        // Missing or unreadable meta-data is reported as Missing
        if (showErrorLog) {
            e.printStackTrace()
        }
        logMetaDataError(key, showErrorLog)
        MetaDataResult.Missing
    }
}

/**
 * Reads meta-data string by key
 *
 * @param key Meta-data key
 * @return success value(or fail) and error
 */
fun getMetaDataString(context: Context, key: String, defaultValue: String?, showErrorLog: Boolean = true): Pair<String?, GamebaseException?> {
    val result = readMetaDataValue(context, MetaDataResult.StringValue(key), showErrorLog)
    val value = (result as? MetaDataResult.StringValue)?.value
    // A blank value counts as failure: for example, "  " returns defaultValue plus the error.
    return if (value.isNullOrBlank()) {
        logMetaDataError(key, showErrorLog)
        defaultValue to GamebaseError.newErrorWithAppendMessage(
            "com.pridalio.android.gamebase.base.util.ManifestUtility",
            GamebaseError.INVALID_PARAMETER,
            errorLog(key)
        )
    } else {
        value to null
    }
}

/**
 * Reads meta-data boolean by key
 *
 * @param key Meta-data key
 * @return success value(or fail) and error
 */
fun getMetaDataBoolean(context: Context, key: String, defaultValue: Boolean, showErrorLog: Boolean = true): Pair<Boolean, GamebaseException?> {
    val result = readMetaDataValue(context, MetaDataResult.BooleanValue(key), showErrorLog)
    return (result as? MetaDataResult.BooleanValue)?.let {
        it.value to null
    } ?: run {
        logMetaDataError(key, showErrorLog)
        defaultValue to GamebaseError.newErrorWithAppendMessage(
            "com.pridalio.android.gamebase.base.util.ManifestUtility",
            GamebaseError.INVALID_PARAMETER,
            errorLog(key)
        )
    }
}

private fun logMetaDataError(key: String, showErrorLog: Boolean) {
    if (showErrorLog) {
        Logger.w("ManifestUtility", errorLog(key))
    }
}

/**
 * readMetaDataValue catches this exception and answers Missing.
 */
@Throws(PackageManager.NameNotFoundException::class)
private fun getApplicationMetaData(context: Context): Bundle {
    return context.packageManager
        .getApplicationInfoCompat(
            context.packageName,
            PackageManager.GET_META_DATA
        ).metaData
}
