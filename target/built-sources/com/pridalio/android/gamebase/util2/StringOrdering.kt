package com.pridalio.android.gamebase.util2

/**
 * True when this string orders equal to or after other under StringComparable.
 */
fun String.isAtLeast(other: String) = StringComparable(this) >= StringComparable(other)
