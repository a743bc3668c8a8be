package gamebase.adapter.toastpush

/**
 * Renaming this key stops lookups from finding values stored under the old one.
 */
const val PREF_KEY_PUSH_NOTIFICATION_OPTIONS: String = "gamebase.push.notification.options"
