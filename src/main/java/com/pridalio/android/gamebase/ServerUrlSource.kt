package com.pridalio.android.gamebase

/**
 * The platform's websocket hosts by zone. The built-in hosts are not part of this build, so each
 * list holds only the system property gamebase.serverUrl when it is set (a game whose
 * configuration can't carry a server URL, such as a Unity game through the plugin bridge);
 * otherwise a game points the SDK at its server with GamebaseConfiguration's server URL.
 */
object ServerUrlSource {
    const val SERVER_URL_PROPERTY = "gamebase.serverUrl"

    fun realUrls(): Array<String> = urlSetting()
    fun betaUrls(): Array<String> = urlSetting()
    fun alphaUrls(): Array<String> = urlSetting()

    private fun urlSetting(): Array<String> = System.getProperty(SERVER_URL_PROPERTY)?.let { arrayOf(it) } ?: emptyArray()
}
