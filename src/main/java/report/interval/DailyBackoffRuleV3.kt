/*
 * Same backoff: one-day default unit, three steps max, command only on reset.
 */
package report.interval

import com.pridalio.android.gamebase.internalreport.DAY_MS

class DailyBackoffRuleV3(
    intervalUnit: Long = DAY_MS,
    maxStep: Int = 3,
): ExponentialIntervalRule(false, intervalUnit, maxStep = maxStep)
