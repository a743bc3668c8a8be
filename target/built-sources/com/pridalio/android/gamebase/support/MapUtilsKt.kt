package com.pridalio.android.gamebase.support

import android.content.Context

/**
 * Absent keys and keys mapped to null both yield defaultValue.
 */
internal fun <K, V> Map<out K, V>.getOrDefault(key: K, defaultValue: V): V =
    if (containsKey(key)) get(key) ?: defaultValue else defaultValue

/**
 * Retrieve [Map] value by ignoring key cases
 * e.g. "loadingClose" will retrieve same value from keys of "LOADINGCLOSE" and "loadingclose"
 *
 * Note: This method will return first matched value with ignoring case
 *
 * @param key case insensitive key
 * @return value of key
 */
internal fun <T> Map<String?, T?>.getIgnoreCase(key: String?): T? {
    val lowerCaseKey: String? = key?.lowercase()
    // A null key matches only a null map key. When several keys differ only by case, the first in
    // iteration order wins.
    return entries.firstOrNull { (k, _) -> k?.lowercase() == lowerCaseKey }?.value
}

internal inline fun runUnlessTestPackage(context: Context, block: () -> Unit) {
    val testPackages = listOf(
        "com.pridalio.android.gamebase.base.test",
        "com.pridalio.android.gamebase.test",
        "com.pridalio.tapdev.test",
        "com.pridalio.gbhandev.test",
    )
    // Exceptions from reading packageName or from block are swallowed, so a failing block fails
    // silently.
    try {
        if (testPackages.firstOrNull { it == context.packageName } == null) {
            block.invoke()
        }
    } catch (e: Exception) {
        // Errors are ignored
    }
}
