package report.interval

import com.pridalio.android.gamebase.internalreport.rule.ReportedInfoContainer

/**
 * [maxStep] 회 동일 요청 발생시 1회 전송한다
 */
class StepCountRule(
    private val maxStep : Int = 5
): ReportRule {

    override fun shouldRunCommand(): Boolean = false

    override fun handleReport(
        currTime: Long,
        reportedInfo: ReportedInfoContainer,
        saveHistoryFunc: (ReportedInfoContainer) -> Unit,
        resetHistoryFunc: () -> Unit,
        commandFunc: () -> Unit,
        onIgnored: (() -> Unit)?,
        onFinished: (() -> Unit)?
    ) {
        // Each report under the limit only saves the incremented count. Starting from step 0 with
        // maxStep 5, the fifth report in a row resets the history and runs the command.
        val nextStep = reportedInfo.intervalStep + 1
        if (nextStep < maxStep) {
            saveHistoryFunc.invoke(reportedInfo.copy(lastAccessed = currTime, initIssueTime = currTime, intervalStep = nextStep))
            onFinished?.invoke()
        } else {
            resetHistoryFunc.invoke()
            commandFunc.invoke()
            onFinished?.invoke()
        }
    }
}
