package report.interval

import com.pridalio.android.gamebase.internalreport.DAY_MS

/**
 * @param intervalUnit       간격의 최소 단위
 * @param maxStep   간격이 늘어나는 최대 단계. step n 의 간격은 intervalUnit * 2^n
 */
class DailyBackoffRule(
    intervalUnit: Long = DAY_MS, // one day
    maxStep: Int = 3, // 최대 단계
) : ExponentialIntervalRule(false, intervalUnit, maxStep = maxStep)
