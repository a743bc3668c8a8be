package com.pridalio.android.gamebase.base.auth

/**
 * Key for IDP credential information to perform login within Gamebase in the provider credential object.
 */
object AuthProviderCredentialConstants {
    /**
     * Key for accessToken
     */
    const val ACCESS_TOKEN = "access_token"

    /**
     * Key for accessTokenSecret
     */
    const val ACCESS_TOKEN_SECRET = "access_token_secret"

    /**
     * Key for authorizationCode
     */
    const val AUTHORIZATION_CODE = "authorization_code"

    /**
     * Key for authorizationProtocol
     */
    const val AUTHORIZATION_PROTOCOL = "authorization_protocol"

    /**
     * Key for clientId
     */
    const val CLIENT_ID = "client_id"

    /**
     * Key for codeVerifier
     */
    const val CODE_VERIFIER = "code_verifier"

    /**
     * Key for extraParams
     */
    const val EXTRA_PARAMS = "extra_params"

    /**
     * Key for gamebaseAccessToken
     */
    const val GAMEBASE_ACCESS_TOKEN = "gamebase_access_token"

    /**
     * Key for ignoreAlreadyLoggedIn
     */
    const val IGNORE_ALREADY_LOGGED_IN = "ignore_already_logged_in"

    /**
     * Key for lineChannelRegion
     *
     * Shares its value with [SUB_CODE].
     */
    const val LINE_CHANNEL_REGION = "sub_code"

    /**
     * Key for memberOneTimeSession
     */
    const val MEMBER_ONE_TIME_SESSION = "member_one_time_session"

    /**
     * Key for providerName
     */
    const val PROVIDER_NAME = "provider_name"

    /**
     * Key for showLoadingAnimation
     */
    const val SHOW_LOADING_ANIMATION = "show_loading_animation"

    /**
     * Key for subCode
     */
    const val SUB_CODE = "sub_code"

    /**
     * Key for thirdIdPCode
     */
    const val THIRD_IDP_CODE = "thirdIdPCode"
}
