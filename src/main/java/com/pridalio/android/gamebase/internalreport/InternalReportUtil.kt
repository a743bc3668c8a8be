/*
 * Runs a command through ReportRule.applyRule while keeping that rule's per-key state in
 * preferences. ignoreDuplicatedCommand prefixes the caller's key and loads any stored JSON, or
 * null if there is none. It then passes the rule the current time, that state, and save and remove
 * callbacks bound to the same key. resetDuplicationCheck deletes that entry.
 */
package com.pridalio.android.gamebase.internalreport

import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.internalreport.rule.ReportedInfoContainer
import report.interval.ReportRule

const val EXP_BASE = 2.0
const val MS = 1L
const val SECOND_MS = 1000L
const val MINUTE_MS = 60000L
const val HOUR_MS = 3600000L
const val DAY_MS = 86400000L
const val EXP_STEP_WEEK = 3
const val EXP_STEP_MONTH = 5

fun ignoreDuplicatedCommand(
    key: String, rule: ReportRule,
    command: Function0<Unit>,
) {
    val duplicationCheckKey = toDuplicationCheckerKey(key)

    ReportRule.applyRule(
        rule,
        System.currentTimeMillis(),
        ReportedInfoContainer.from(loadReportedInfo(duplicationCheckKey)),
        onSave = { PreferencesUtil.putString(duplicationCheckKey, it.toJsonString()) },
        onRemove = getRemovePreferenceFunc(duplicationCheckKey),
        command,
    )
}

/**
 * Uses the same prefixed key as ignoreDuplicatedCommand, so the next call for this key starts with
 * no stored state.
 */
fun resetDuplicationCheck(key: String) {
    getRemovePreferenceFunc(toDuplicationCheckerKey(key)).invoke()
}

/**
 * Returns null when no entry exists, and ReportedInfoContainer.from receives that null as is.
 */
private fun loadReportedInfo(key: String): String? {
    if (PreferencesUtil.contains(key).not()) {
        return null
    }

    return PreferencesUtil.getString(key, null)
}

private fun getRemovePreferenceFunc(key: String): () -> Unit = { PreferencesUtil.remove(key) }

/**
 * For example, "login" becomes gamebase.internal.report.duplication.checker.login. Saving, loading
 * and reset all go through this function, so they reach the same entry.
 */
private fun toDuplicationCheckerKey(key: String): String {
    return "gamebase.internal.report.duplication.checker.$key"
}
