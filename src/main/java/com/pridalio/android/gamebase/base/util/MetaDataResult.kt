package com.pridalio.android.gamebase.base.util

/**
 * A meta-data lookup: what is asked for (a string or a boolean under a key) and what was read.
 */
sealed class MetaDataResult(open val key: String) {
    object Missing : MetaDataResult("")

    data class StringValue(override val key: String, val value: String? = null) : MetaDataResult(key)

    data class BooleanValue(override val key: String, val value: Boolean = false) : MetaDataResult(key)
}
