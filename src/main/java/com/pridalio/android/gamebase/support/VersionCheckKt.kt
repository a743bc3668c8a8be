/*
 * Compares two version strings by wrapping both in Version and using its ordering.
 */
package com.pridalio.android.gamebase.support

import com.pridalio.android.gamebase.common.Version

internal fun String.isVersionAtLeast(other: String): Boolean = Version(this) >= Version(other)
