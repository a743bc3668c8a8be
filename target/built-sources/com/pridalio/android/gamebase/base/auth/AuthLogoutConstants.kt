package com.pridalio.android.gamebase.base.auth

/**
 * Constants related to Logout
 */
object AuthLogoutConstants {
    /**
     * Key for an optional property that marks whether the logout originated internally (within the SDK).
     */
    const val IS_INTERNAL_CALL = "is_internal_call"

    /**
     * Key for an optional property to specify whether to skip expiring the Gamebase token during logout.
     */
    const val SKIP_EXPIRE_GAMEBASE_TOKEN = "skip_expire_gamebase_token"

    /**
     * Key for an optional property used to specify whether to skip the logout of an IDP (Identity Provider).
     */
    const val SKIP_IDP_LOGOUT = "skip_idp_logout"
}
