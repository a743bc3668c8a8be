package com.pridalio.android.gamebase

/**
 * The platform's websocket hosts by zone. The built-in hosts are not part of this build, so each
 * list is empty: a game points the SDK at its server with GamebaseConfiguration's server URL.
 */
object ServerUrlSource {
    fun realUrls(): Array<String> = emptyArray()
    fun betaUrls(): Array<String> = emptyArray()
    fun alphaUrls(): Array<String> = emptyArray()
}
