package com.pridalio.android.gamebase.language

/** Where a localized string file comes from: a raw resource, an asset, a URL, or the text itself. */
enum class GamebaseStringSourceType {
    FILE, ASSET, NETWORK, RAW
}
