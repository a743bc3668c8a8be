package com.pridalio.android.gamebase.solvalix.util

import com.pridalio.android.gamebase.solvalix.data.IMAGE_NOTICE_HIDE_TYPE_HIDE_24_HOURS

/** One entry of the old "hidden for 24 hours" list. */
data class HideIdInfo(
    val id: Long,
    val hideTimeMs: Long = System.currentTimeMillis(),
    val hideType: String = IMAGE_NOTICE_HIDE_TYPE_HIDE_24_HOURS
)

/** The old list's stored JSON form; older entries may lack the time or type. */
class HideInfoConverter(val hideIdList: List<Entry>?) {
    class Entry(val id: Long, val hideTimeMs: Long?, val hideType: String?)
}
