package analytics.listener

import com.pridalio.android.gamebase.base.GamebaseException

/**
 * paymentSeq is never null; level and exception may be null.
 */
interface PaymentListener : AnalyticsListener {
    fun reportPayment(
        taaUserLevel: Int?,
        paymentSeq: String,
        gbException: GamebaseException?
    )
}
