package report.interval

import com.pridalio.android.gamebase.internalreport.DAY_MS
import com.pridalio.android.gamebase.internalreport.rule.ReportedInfoContainer
import kotlin.math.pow

/**
 * [intervalUnit] * [expBase]^step 간격을 기준으로 요청을 판단합니다.
 * 현재 step 의 간격이 지나기 전의 요청은 발생 여부만 기록하고,
 * 간격이 지난 뒤에는 기록을 갱신하며 command 실행 여부를 결정합니다.
 */
open class ExponentialIntervalRule(
    private val runCommandWhenUpdateStep: Boolean = true, // step이 추가될 때 command를 실행하는지 여부
    val intervalUnit: Long = DAY_MS, /** 특정 간격을 기본으로 하여 [expBase]^step 만큼 곱한 간격만큼 지났을 때 실행됨 */
    val expBase: Double = 2.0, /** 지수승간격을 어느정도로 둘것인지 */
    val maxStep: Int = 3 /** [maxStep] 부터 간격이 더 늘어나지 않음 */
) : ReportRule {

    /**
     * 현재시간 [currTime]에 대해 [reportedInfo]를 기반으로 판단한다.
     *
     * 1. 현재 step 의 간격이 지나기 전이면 발생 여부만 기록한다.
     * 2. 다음 step 의 간격 안이면서 이전에 발생이 기록된 경우 step 을 올리고,
     *    그 외에는 step 을 0 으로 되돌리고 command 를 실행한다.
     */
    override fun handleReport(
        currTime: Long,
        reportedInfo: ReportedInfoContainer,
        saveHistoryFunc: (ReportedInfoContainer) -> Unit,
        resetHistoryFunc: () -> Unit,
        commandFunc: () -> Unit,
        onIgnored: (() -> Unit)?,
        onFinished: (() -> Unit)?
    ) {

        // 현재 step 의 기준 시간
        val intervalInitTime : Long = reportedInfo.initIssueTime

        // 1-1. 현재 step 의 간격이 끝나는 시간을 계산한다.
        val intervalLimit = intervalInitTime + intervalUnit * expBase.pow(reportedInfo.intervalStep).toLong()

        // 1-2. 간격이 지나기 전인 경우 발생 여부만 기록한다.
        if (currTime < intervalLimit) {
            // Keeps initIssueTime and step, so repeats inside the interval never push its end
            // later.
            saveHistoryFunc.invoke(reportedInfo.copy(issueOccurred = true))

            onFinished?.invoke()
            return
        }

        /* 2. 간격이 지난 경우
         * => 다음 step 은 [maxStep] 을 넘지 않는다.
         */
        val nextStep = if (reportedInfo.intervalStep < maxStep) {
            reportedInfo.intervalStep + 1
        } else {
            reportedInfo.intervalStep
        }

        // With defaults at step 0, a report more than 1 day after initIssueTime and within the
        // next 2 days moves to step 1 if an issue was recorded. Later reports, or ones with no
        // recorded issue, reset to step 0 and run the command.
        val (updateStep, runCommandIfPossible) = if ((currTime < intervalLimit + intervalUnit * expBase.pow(nextStep).toLong())
            && reportedInfo.issueOccurred) {
            // 다음 step 간격 안에 있고 이전에 발생이 기록된 경우 step 을 올린다
            nextStep to this.runCommandWhenUpdateStep
        } else {
            0 to true
        }

        // Fields other than lastAccessed and intervalStep take constructor defaults rather than
        // carrying over.
        saveHistoryFunc.invoke(ReportedInfoContainer(
            lastAccessed = currTime,
            intervalStep = updateStep)
        )

        if (runCommandIfPossible) commandFunc.invoke()

        onFinished?.invoke()
    }
}
