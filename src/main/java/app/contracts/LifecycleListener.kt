package app.contracts

import com.pridalio.android.gamebase.auth.data.AuthToken

/**
 * Told by GamebaseAuthImpl each time the session's token changes: login, mapping to a guest,
 * logout and withdrawal (then with an empty token and a null idPCode).
 */
interface LifecycleListener : EmptyMarker {
    fun onAuthTokenUpdate(authToken: AuthToken, idPCode: String?, thirdIdPCode: String?)
}
