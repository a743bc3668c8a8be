package app.webviewlogin

// Title related keys
const val MEMBER_WEBVIEW_LOGIN_INTENT_KEY_TITLE = "title"
/**
 * Values, not constant names, are what gets stored and looked up, so changing a value breaks
 * readers of the old key.
 */
const val MEMBER_WEBVIEW_LOGIN_INTENT_KEY_TITLE_BG_COLOR = "titleBgColor"
const val MEMBER_WEBVIEW_LOGIN_INTENT_KEY_TITLE_TEXT_COLOR = "titleTextColor"

// URL related keys
const val MEMBER_WEBVIEW_LOGIN_INTENT_KEY_URL = "url"
const val MEMBER_WEBVIEW_LOGIN_INTENT_KEY_SERVICE_CALLBACK_URL = "serviceCallbackUrl"

// Login result related keys
const val MEMBER_WEBVIEW_LOGIN_INTENT_KEY_AUTH_SESSION = "authSession"
const val MEMBER_WEBVIEW_LOGIN_INTENT_KEY_ACCESS_TOKEN = "accessToken"
const val MEMBER_WEBVIEW_LOGIN_INTENT_KEY_AUTH_CODE = "authCode"
const val MEMBER_WEBVIEW_LOGIN_INTENT_KEY_ERROR_STRING = "errorJsonString"

// Exception extra keys
const val MEMBER_WEBVIEW_LOGIN_EXCEPTION_EXTRA_KEY_URL = "loginUrl"
