package app.push

/**
 * Preference key for push notification options; renaming it loses saved values.
 */
internal const val PREF_KEY_PUSH_NOTIFICATION_OPTIONS = "gamebase.push.notification.options"
