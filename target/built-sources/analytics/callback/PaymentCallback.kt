package analytics.callback

import com.pridalio.android.gamebase.base.GamebaseException

interface PaymentCallback : AnalyticsCallback {
    /**
     * Only paymentSeq is non-null; level and exception may each be absent.
     */
    fun onPaymentResult(taaUserLevel: Int?, paymentSeq: String, gbException: GamebaseException?)
}
