package com.pridalio.android.gamebase.language

import app.language.LocalizedStringContainer

/** The outcome of loading one localized string file: its text, or why it failed. */
class LocalizedStringsResult private constructor(
    val jsonString: String?,
    val exception: Exception?,
    private val succeeded: Boolean
) {
    fun isSucceeded(): Boolean = succeeded

    /** The loaded strings by language; empty when loading failed. */
    fun getContainer(): LocalizedStringContainer =
        jsonString?.let { LocalizedStringContainer(it) } ?: LocalizedStringContainer()

    companion object {
        fun success(jsonString: String) = LocalizedStringsResult(jsonString, null, true)
        fun failure(jsonString: String?) = LocalizedStringsResult(jsonString, null, false)
        fun fromException(jsonString: String?, e: Exception) = LocalizedStringsResult(jsonString, e, false)
    }
}
