package com.pridalio.android.gamebase.webview

import android.net.Uri

/** The parts of a link a web view page handed over. */
class CustomUri(uri: String) {
    private val parsed: Uri = Uri.parse(uri)
    val scheme: String? get() = parsed.scheme
}
