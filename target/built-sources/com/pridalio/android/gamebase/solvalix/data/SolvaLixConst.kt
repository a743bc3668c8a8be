package com.pridalio.android.gamebase.solvalix.data

internal const val URL_ENCODING = "utf-8"
internal const val SCHEME_CLICK = "gamebase://solvalix?action=click"
internal const val SCHEME_DISMISS = "gamebase://dismiss"
internal const val SCHEME_NEVER_SHOW_TODAY = "gamebase://solvalix?action=nevershowtoday"
internal const val PREF_KEY_HIDE_24_HOURS_ID_LIST = "gamebase.solvalix.disable.id.list"
internal const val PREF_KEY_NEXT_POPUP_TIME_ID_LIST = "gamebase.solvalix.next.show.time.id.list"
/**
 * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
 */
internal const val ONE_DAY_MILLI_SECONDS = 24L * 60L * 60L * 1000L
/**
 * Default for a missing next-show time. A lookup that returns it counts as "nothing stored".
 */
internal const val INVALID_SESSION_INDEX = -1L
internal const val IMAGE_NOTICE_HIDE_TYPE_HIDE_24_HOURS = "HIDE_24_HOURS"
internal const val CLICK_TYPE_CUSTOM = "custom"
internal const val CLICK_TYPE_OPEN_URL = "openUrl"
