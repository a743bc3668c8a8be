package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.websocket2.WebSocketResponse

internal class GamebaseAnalytics(
    gamebaseSystemInfo: GamebaseSystemInfo,
    private val networkStore: NetworkStore,
    moduleManager: ModuleManager?,
    sessionStore: SessionStore,
    authProvider: GamebaseAuthProvider
) {

    /**
     * Failures are only logged as warnings, never rethrown. A null response with no exception logs
     * nothing.
     */
    internal class SetGameUserDataCallback : GamebaseAnalytics.ResponseCallback() {
        override fun onResponse(response: WebSocketResponse?, gamebaseException: GamebaseException?) {
            if (gamebaseException != null) {
                Logger.w("GamebaseAnalytics", "RequestCompleteSetGameUserData is failed.")
                Logger.w("GamebaseAnalytics", gamebaseException.toString())
            }
            // An exception and an unsuccessful response can both be present, so both warnings may
            // be written.
            if (response != null && !response.isSuccess) {
                Logger.w("GamebaseAnalytics", "RequestCompleteSetGameUserData is failed.")
                Logger.w("GamebaseAnalytics", response.resultMessage)
            }
        }
    }

    internal class SetLevelUpDataCallback : GamebaseAnalytics.ResponseCallback() {
        override fun onResponse(response: WebSocketResponse?, gamebaseException: GamebaseException?) {
            logSetLevelUpFailure(response, gamebaseException)
        }

        /**
         * Same rules as SetGameUserDataCallback, but with the level-up message.
         */
        fun logSetLevelUpFailure(response: WebSocketResponse?, gamebaseException: GamebaseException?) {
            if (gamebaseException != null) {
                Logger.w("GamebaseAnalytics", "RequestCompleteSetLevelUpData is failed.")
                Logger.w("GamebaseAnalytics", gamebaseException.toString())
            }
            if (response != null && !response.isSuccess) {
                Logger.w("GamebaseAnalytics", "RequestCompleteSetLevelUpData is failed.")
                Logger.w("GamebaseAnalytics", response.resultMessage)
            }
        }
    }
}
