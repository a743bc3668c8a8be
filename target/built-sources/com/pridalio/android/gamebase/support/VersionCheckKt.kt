package com.pridalio.android.gamebase.support

/**
 * Ordering comes from Version, and equal versions count as at least.
 */
internal fun String.isVersionAtLeast(other: String): Boolean = Version(this) >= Version(other)
