package app.report.rule

import com.pridalio.android.gamebase.internalreport.rule.ReportedInfoContainer

internal class CountLimitRule(private val maxStep: Int = 5) : ReportRule {
    override fun isInactive(): Boolean = false
    override fun evaluate(
        currTime: Long,
        reportedInfo: ReportedInfoContainer,
        saveHistoryFunc: (ReportedInfoContainer) -> Unit,
        resetHistoryFunc: () -> Unit,
        commandFunc: () -> Unit,
        onIgnored: (() -> Unit)?,
        onFinished: (() -> Unit)?
    ) {
        // With the default of 5 and a stored step of 0, four calls only count up. The fifth call
        // reaches the else branch.
        if (reportedInfo.intervalStep + 1 < maxStep) {
            saveHistoryFunc.invoke(
                reportedInfo.copy(
                    initIssueTime = currTime,
                    issueTime = currTime,
                    intervalStep = reportedInfo.intervalStep + 1
                )
            )
            onFinished?.invoke()
        } else {
            // Clear the history before the command so counting restarts from zero.
            resetHistoryFunc.invoke()
            commandFunc.invoke()
            onFinished?.invoke()
        }
    }
}
