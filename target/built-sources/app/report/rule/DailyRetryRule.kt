package app.report.rule

/**
 * 장애 메세지가 등록된 이후에
 * 장애 메세지를 표시하고, expBase 지수승 간격으로 장애 메세지 재시도하는 역할을 합니다.
 */
internal class DailyRetryRule(intervalUnit: Long = 86400000L, maxStep: Int = 3) :
        BaseIntervalRule(false, intervalUnit, maxStep = maxStep)
