/*
 * Keeps the Gamebase token, the last logged-in provider name and the third-party IdP code in
 * shared preferences, each under its own fixed key, and rebuilds them into a LastLoggedInInfo on
 * request. The save, set and clear overrides each write or remove a single key. The private
 * loaders read those keys back and are called only from requestLastLoggedInInfo. That method sets
 * the base class's in-progress flag, stores the combined info, clears the flag and then passes
 * createResult() to the callback on the calling thread.
 */
package com.pridalio.android.gamebase.auth.strategy

import com.pridalio.android.gamebase.auth.data.AuthGamebaseToken
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.solvalix.util.getCurrentTimeMillis
import com.pridalio.android.gamebase.lastloggedin.LastLoggedInInfo
import com.pridalio.android.gamebase.reportErrorLog
import java.util.Locale

/**
 * [GBTokenManager] implementation that stores tokens into SharedPreference.
 */
internal class PreferencesTokenManager: GBTokenManagerBase() {
    override fun saveGamebaseToken(authToken: AuthToken) {
        Logger.v("GBTokenManagerByPreferences", "saveGamebaseToken($authToken)")
        PreferencesUtil.putString(
            "auth_gamebase_token",
            authToken.gamebaseToken.toJsonString()
        )
    }

    /**
     * userId is ignored, so the one stored token is removed no matter which user is passed.
     */
    override fun clearGamebaseToken(userId: String?) {
        PreferencesUtil.remove("auth_gamebase_token")
    }

    private fun loadGamebaseToken(): AuthGamebaseToken {
        Logger.v("GBTokenManagerByPreferences", "loadGamebaseToken()")
        val gamebaseTokenString = PreferencesUtil.getString("auth_gamebase_token", null)
        // The stored token itself is not written to the log.
        Logger.v(
            "GBTokenManagerByPreferences",
            "Gamebase token from preference: " + if (gamebaseTokenString.isNullOrEmpty()) "empty" else "exists"
        )
        // A missing or empty string gives a default AuthGamebaseToken, so only non-empty text is
        // ever parsed as JSON.
        return when (gamebaseTokenString) {
            null, "" -> AuthGamebaseToken() // empty GamebaseToken.
            else -> ValueObject.fromJson(gamebaseTokenString, AuthGamebaseToken::class.java)
        }
    }

    override fun setLastLoggedInProvider(providerName: String?) {
        Logger.v("GBTokenManagerByPreferences", "setLastLoggedInProvider($providerName)")
        PreferencesUtil.putString("auth_last_logged_in_provider", providerName)
    }

    private fun loadLastLoggedInProvider(): String? {
        Logger.v("GBTokenManagerByPreferences", "loadLastLoggedInProvider()")
        val stringValue = PreferencesUtil.getString(
            "auth_last_logged_in_provider",
            null
        )
        return stringValue
    }

    override fun saveLastLoggedInThirdIdPCode(thirdIdPCode: String) {
        Logger.v("GBTokenManagerByPreferences", "saveLastLoggedInThirdIdPCode($thirdIdPCode)")
        PreferencesUtil.putString(
            "auth_last_logged_in_third_idp_code",
            thirdIdPCode
        )
    }

    private fun loadLastLoggedInThirdIdPCode(idpInfoMap: Map<String, Any>?): String? {
        Logger.v("GBTokenManagerByPreferences", "loadLastLoggedInThirdIdPCode()")
        val thirdIdPCode = PreferencesUtil.getString(
            "auth_last_logged_in_third_idp_code",
            null
        )

        if (thirdIdPCode.isNullOrEmpty()) {
            return null
        }

        // Without an IdP map the code cannot be checked, so null is returned but the stored value
        // is kept.
        if (idpInfoMap.isNullOrEmpty()) {
            return null
        }

        // The stored code is lowercased with Locale.ROOT before the lookup, so the map keys must
        // be lowercase: a stored "ABC" matches the key "abc", yet "ABC" is what gets returned. An
        // unknown code is removed, logged and reported, so later calls return null at the empty
        // check without reporting it again.
        if (false == idpInfoMap.containsKey(thirdIdPCode.toLowerCase(Locale.ROOT))) {
            clearLastLoggedInThirdIdPCode()
            val errorMessage = "Invalid thirdIdPCode : $thirdIdPCode"
            Logger.e("GBTokenManagerByPreferences", errorMessage)
            reportErrorLog(errorMessage)
            return null
        }

        return thirdIdPCode
    }

    override fun clearLastLoggedInThirdIdPCode() {
        PreferencesUtil.remove("auth_last_logged_in_third_idp_code")
    }

    override fun requestLastLoggedInInfo(idpInfoMap: Map<String, Any>?, callback: (LastLoggedInInfo) -> Unit) {
        Logger.v("GBTokenManagerByPreferences", "requestLastLoggedInInfo()")
        val startTs = getCurrentTimeMillis()

        // The flag covers only the three synchronous preference reads and the store.
        setInProgress(true)
        setLastLoggedInInfo(LastLoggedInInfo(loadGamebaseToken(), loadLastLoggedInProvider(), loadLastLoggedInThirdIdPCode(idpInfoMap)))
        setInProgress(false)

        Logger.v("GBTokenManagerByPreferences", "requestLastLoggedInInfo() finished : " + (getCurrentTimeMillis() - startTs) + "ms")

        // The callback runs after the flag is cleared, so createResult() sees the info just
        // stored.
        callback(createResult())
    }
}
