package app.contracts

import com.pridalio.android.gamebase.auth.data.AuthToken

/**
 * Told by GamebaseAuthImpl each time the session's token changes: login, mapping to a guest,
 * logout and withdrawal (then with an empty token and a null idPCode); and told when the app
 * goes to the foreground and to the background. A listener overrides what it hears.
 */
interface LifecycleListener : EmptyMarker {
    fun onAuthTokenUpdate(authToken: AuthToken, idPCode: String?, thirdIdPCode: String?) {}

    fun onEnterForeground() {}

    fun onEnterBackground() {}
}
