package app.auth.mapping

/**
 * Shared log tag for every Logger call in AuthMapping.
 */
internal const val TAG = "AuthMapping"
