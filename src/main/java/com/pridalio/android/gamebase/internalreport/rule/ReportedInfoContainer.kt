package com.pridalio.android.gamebase.internalreport.rule

import org.json.JSONObject

/**
 * What is stored for one report key between reports: when it was last seen, when its current
 * interval began, the interval step, and whether the issue came up again inside the interval.
 */
data class ReportedInfoContainer(
    val lastAccessed: Long = 0L,
    val initIssueTime: Long = lastAccessed,
    val intervalStep: Int = 0,
    val issueOccurred: Boolean = false
) {
    fun toJsonString(): String = JSONObject()
        .put("lastAccessed", lastAccessed)
        .put("initIssueTime", initIssueTime)
        .put("intervalStep", intervalStep)
        .put("issueOccurred", issueOccurred)
        .toString()

    companion object {
        /** Nothing stored, or a broken record, starts from an empty history. */
        fun from(json: String?): ReportedInfoContainer {
            if (json.isNullOrEmpty()) return ReportedInfoContainer()
            return try {
                val o = JSONObject(json)
                ReportedInfoContainer(
                    o.optLong("lastAccessed"),
                    o.optLong("initIssueTime"),
                    o.optInt("intervalStep"),
                    o.optBoolean("issueOccurred")
                )
            } catch (e: Exception) {
                ReportedInfoContainer()
            }
        }
    }
}
