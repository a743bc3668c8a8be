package report.interval

import com.pridalio.android.gamebase.internalreport.rule.ReportedInfoContainer

/**
 * Decides, from what was stored for a report key, whether a repeated report is sent now.
 */
interface ReportRule {
    /** True for a rule that runs the command at once, without looking at the stored history. */
    fun shouldRunCommand(): Boolean = false

    fun handleReport(
        currTime: Long,
        reportedInfo: ReportedInfoContainer,
        saveHistoryFunc: (ReportedInfoContainer) -> Unit,
        resetHistoryFunc: () -> Unit,
        commandFunc: () -> Unit,
        onIgnored: (() -> Unit)? = null,
        onFinished: (() -> Unit)? = null
    )

    companion object {
        fun applyRule(
            rule: ReportRule,
            currTime: Long,
            reportedInfo: ReportedInfoContainer,
            onSave: (ReportedInfoContainer) -> Unit,
            onRemove: () -> Unit,
            command: () -> Unit,
        ) {
            if (rule.shouldRunCommand()) {
                command()
                return
            }
            rule.handleReport(currTime, reportedInfo, onSave, onRemove, command)
        }
    }
}
