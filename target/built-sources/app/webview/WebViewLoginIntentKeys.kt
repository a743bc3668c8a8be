package app.webview

/**
 * Sender and reader of these extras must use identical strings, or lookups silently return
 * nothing.
 */
const val MEMBER_WEBVIEW_LOGIN_INTENT_KEY_TITLE = "title"
const val MEMBER_WEBVIEW_LOGIN_INTENT_KEY_TITLE_BG_COLOR = "titleBgColor"
const val MEMBER_WEBVIEW_LOGIN_INTENT_KEY_TITLE_TEXT_COLOR = "titleTextColor"
const val MEMBER_WEBVIEW_LOGIN_INTENT_KEY_URL = "url"
const val MEMBER_WEBVIEW_LOGIN_INTENT_KEY_SERVICE_CALLBACK_URL = "serviceCallbackUrl"
const val MEMBER_WEBVIEW_LOGIN_INTENT_KEY_AUTH_SESSION = "authSession"
const val MEMBER_WEBVIEW_LOGIN_INTENT_KEY_ACCESS_TOKEN = "accessToken"
const val MEMBER_WEBVIEW_LOGIN_INTENT_KEY_AUTH_CODE = "authCode"
const val MEMBER_WEBVIEW_LOGIN_INTENT_KEY_ERROR_STRING = "errorJsonString"

/**
 * Unlike the keys above, this names the login URL among exception extras.
 */
const val MEMBER_WEBVIEW_LOGIN_EXCEPTION_EXTRA_KEY_URL = "loginUrl"
