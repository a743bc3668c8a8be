package com.pridalio.android.gamebase.support

import android.content.Context

/**
 * The prefix an app may give its encrypted preference keys. No app setting supplies one in this
 * build, so it is null and the default prefix applies.
 */
object PrefixUtil {
    @JvmStatic
    fun getPrefix(context: Context): String? = null
}
