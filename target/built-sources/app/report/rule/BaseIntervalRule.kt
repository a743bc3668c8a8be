package app.report.rule

import com.pridalio.android.gamebase.internalreport.rule.ReportedInfoContainer
import kotlin.math.pow

/**
 * 장애 메세지/푸시가 등록된 이후에
 * 설정된 시간 이내에 서비스를 한번도 호출하지 않았다면
 * 이후 서비스 호출 시 메세지/푸시가 갱신되도록하고,
 * 만약 서비스를 한번이라도 호출 했다면 이후로 메세지/푸시 갱신을 생략하는 역할을 합니다.
 * expBase 필드로 지수승 백오프도 수행합니다.
 */
internal open class BaseIntervalRule(
    private val runCommandWhenUpdateStep: Boolean = true,
    val intervalUnit: Long = 86400000L,
    val expBase: Double = 2.0,
    val maxStep: Int = 3
) : ReportRule {
    override fun evaluate(
        currTime: Long,
        reportedInfo: ReportedInfoContainer,
        saveHistoryFunc: (ReportedInfoContainer) -> Unit,
        resetHistoryFunc: () -> Unit,
        commandFunc: () -> Unit,
        onIgnored: (() -> Unit)?,
        onFinished: (() -> Unit)?
    ) {
        // With defaults, step 0 waits one day, step 2 waits four days (86400000 * 2^2).
        val backoffTime =
            intervalUnit * expBase.pow(reportedInfo.intervalStep).toLong()
        val minVal =
            reportedInfo.initIssueTime + backoffTime
        // Before the backoff ends, only mark the issue as seen and skip the command.
        if (currTime < minVal) {
            saveHistoryFunc.invoke(
                reportedInfo.copy(
                    issueOccurred = true
                )
            )
            onFinished?.invoke()
            return
        }

        // The step stops at maxStep, so the wait never grows past intervalUnit * expBase^maxStep.
        val nextStep = if (reportedInfo.intervalStep < maxStep) reportedInfo.intervalStep + 1 else reportedInfo.intervalStep
        val intervalTimeRange =
            minVal + (intervalUnit * expBase.pow(nextStep).toLong())

        /**
         * 장애 상황에서 이 메소드가 호출되기 전인 상태가 아래와 같다면,
         * 1. currTime >= minVal && currTime < intervalTimeRange
         * 2. reportedInfo.issueOccurred == false
         * UI 가 표시되고 있지 않을 가능성이 더 크므로 intervalStep 값 및 db 에 저장된 값을
         * 초기화 하기 위함입니다.
         * reportedInfo.issueOccurred 가 false 가 아니면 이 메서드를 실행하기 전에 UI 가 표시되었을
         * 수도 있기 때문에 초기화 하지 않습니다.
         * 업데이트 패턴 commandFunc 핸들러로 전달되는지도 업데이트 패턴 custom 값에 의해 결정됩니다.
         */
        val (nextStep2, runCommandFuncFlag) =
            if (currTime < intervalTimeRange && reportedInfo.issueOccurred) {
                nextStep to runCommandWhenUpdateStep
            } else {
                // Outside the next window, or with no issue seen, restart at step 0 and always run
                // the command.
                0 to true
            }

        // A fresh container drops issueOccurred, so the next window starts from currTime.
        saveHistoryFunc.invoke(
            ReportedInfoContainer(
            initIssueTime = currTime,
            intervalStep = nextStep2
        )
        )
        if (runCommandFuncFlag) {
            commandFunc.invoke()
        }
        onFinished?.invoke()
    }
}
