package report.interval

/**
 * Step-ups skip the command. Default intervals grow 1, 2, 4, 8 days.
 */
class DailyBackoffRuleV3(
    intervalUnit: Long = 86400000L,
    maxStep: Int = 3,
): ExponentialIntervalRule(false, intervalUnit, maxStep = maxStep)
