package app.report.rule

/**
 * 장애 메세지/푸시가 등록된 이후에
 * 하루 이내에 서비스를 한번도 호출하지 않았다면
 * 이후 서비스 호출 시 메세지/푸시가 갱신되도록하고,
 * 만약 서비스를 한번이라도 호출 했다면 이후로 메세지/푸시 갱신을 생략하는 역할을 합니다.
 */
internal class DailyIntervalRule(intervalUnit: Long = 86400000L, maxStep: Int = 3) :
        BaseIntervalRule(false, intervalUnit, maxStep = maxStep)
