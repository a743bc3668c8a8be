package com.pridalio.android.gamebase.util2

import android.content.Context

fun <K, V> Map<out K, V>.getOrDefault(key: K, default: V): V {
    // A key mapped to null also falls back to default through the elvis below.
    if (!containsKey(key)) {
        return default
    }

    return get(key) ?: default
}

fun runUnlessTestPackage(context: Context, block: () -> Unit) {
    val testPackages = listOf(
        "com.pridalio.android.gamebase.base.test",
        "com.pridalio.android.gamebase.test",
        "com.pridalio.tapdev.test",
        "com.pridalio.gbhandev.test"
    )
    // Exceptions thrown inside block are swallowed as well, so its failures are silently dropped.
    try {
        val isTestPackage = testPackages.any { it == context.packageName }

        if (!isTestPackage) {
            block()
        }
    } catch (e: Exception) {
        // ignore
    }
}
