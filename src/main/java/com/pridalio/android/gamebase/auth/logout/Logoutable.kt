package com.pridalio.android.gamebase.auth.logout

import com.pridalio.android.gamebase.GamebaseCallback

/**
 * Ends the member's session on the Gamebase server.
 */
interface Logoutable {
    fun logout(userId: String, accessToken: String, callback: GamebaseCallback?)
}
