package com.pridalio.android.gamebase.base.push

/**
 * What the push module is set up with: the push app key from launching, the Gamebase zone type
 * and the push type the game configured.
 */
data class GamebaseToastPushInitSettings(val appKey: String, val zoneType: String, val pushType: String)
