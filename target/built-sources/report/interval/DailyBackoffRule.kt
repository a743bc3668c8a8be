package report.interval

/**
 * @param intervalUnit       간격의 최소 단위
 * @param maxStep   간격이 늘어나는 최대 단계. step n 의 간격은 intervalUnit * 2^n
 */
class DailyBackoffRule(
    intervalUnit: Long = 86400000L, // one day
    maxStep: Int = 3, // 최대 단계
) : ExponentialIntervalRule(false, intervalUnit, maxStep = maxStep)
