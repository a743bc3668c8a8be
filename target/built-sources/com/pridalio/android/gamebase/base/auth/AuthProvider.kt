package com.pridalio.android.gamebase.base.auth

import android.app.Activity
import android.content.Intent
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.metadata.AuthProviderConfiguration
import com.pridalio.android.gamebase.metadata.Credential

/**
 * Interface for implementing authentication provider.
 */
interface AuthProvider {
    /**
     * Forwarded activity result events
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * Initializes the provider with its configuration
     */
    fun initialize(activity: Activity, authProviderConfiguration: AuthProviderConfiguration)

    /**
     * Login a gamebase
     *
     * @param activity activity to attach authentication
     * @param authProviderConfiguration A configuration which is needed for authorization
     * @param callback callback with result or error.
     */
    fun login(activity: Activity, authProviderConfiguration: AuthProviderConfiguration,
              callback: LoginCallback?)

    /**
     * Logs out from Gamebase
     *
     * @param activity activity to attach authentication
     * @param callback callback with result or error.
     */
    fun logout(activity: Activity?, callback: CompletionCallback?)

    /**
     * Unlink Gamebase.
     *
     * @param activity activity to attach authentication
     * @param callback callback with result or error.
     */
    fun unlink(activity: Activity, callback: UnlinkCallback?)

    /**
     * This app's `AuthProvider` has a user logged in
     */
    val isLoggedIn: Boolean

    /**
     * Get provider's user ID. Returns `null` if this app's `Provider` has no
     * user logged in
     */
    val userId: String?

    /**
     * Get provider's access token, or `null` if there is none
     */
    val accessToken: String?

    /**
     * Get last error information if it exists, otherwise `null`
     */
    val error: GamebaseException?

    /**
     * Get provider's version information
     */
    val adapterVersion: String

    /**
     * Get provider's name
     */
    val providerName: String

    /**
     * Returns the provider's profile, or `null` if there is none
     */
    val profile: AuthProviderProfile?

    /**
     * Callback interface used to deliver login request result.
     */
    interface LoginCallback {
        // A successful login always carries a credential, but the profile may be null, so success
        // handlers must work without one.
        fun onSuccess(credential: Credential, profile: AuthProviderProfile?)
        // The login error is never null here, unlike the logout and unlink error callbacks.
        fun onError(error: GamebaseException)

        /**
         * Event to be dispatched when android intent is received.
         *
         * @param data Intent from android activity result
         */
        fun onIntent(data: Intent?)
    }

    /**
     * Callback interface used to deliver logout request result.
     */
    interface CompletionCallback {
        /**
         * Logout reports three distinct outcomes, and a cancel is separate from an error, so
         * handlers should cover all three.
         */
        fun onSuccess()
        fun onCancel()
        /**
         * The error may be null, so handlers must not assume details are available when logout
         * fails.
         */
        fun onError(error: GamebaseException?)
    }

    /**
     * Callback interface used to deliver unlink request result.
     */
    interface UnlinkCallback {
        /**
         * Unlink follows the same three-outcome contract as logout.
         */
        fun onSuccess()
        fun onCancel()
        /**
         * The error may be null here as well, so failure handling cannot depend on an exception
         * being present.
         */
        fun onError(error: GamebaseException?)
    }

    /**
     * Each provider constant is a fixed lowercase string, so changing a value changes the
     * identifier every caller matching on it sees.
     */
    companion object {
        /**
         * provider string for GUEST
         */
        const val GUEST = "guest"

        /**
         * provider string for GPGS V2
         */
        const val GPGS_V2 = "gpgs_v2"

        /**
         * provider string for FACEBOOK
         */
        const val FACEBOOK = "facebook"

        /**
         * provider string for LINE
         */
        const val LINE = "line"

        /**
         * provider string for KAKAOGAME
         */
        const val KAKAOGAME = "kakaogame"

        /**
         * provider string for APPLEID
         */
        const val APPLEID = "appleid"

        /**
         * provider string for GOOGLE
         */
        const val GOOGLE = "google"

        /**
         * provider string for STEAM
         */
        const val STEAM = "steam"

        /**
         * provider string for TWITTER
         */
        const val TWITTER = "twitter"

        /**
         * provider string for NAVER
         */
        const val NAVER = "naver"

        /**
         * provider string for WEIBO
         */
        const val WEIBO = "weibo"

        /**
         * provider string for HANGAME
         */
        const val HANGAME = "hangame"
    }
}
