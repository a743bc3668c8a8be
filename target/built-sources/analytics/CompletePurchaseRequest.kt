package analytics

import com.pridalio.android.gamebase.analytics.data.GameUserData

/**
 *
 * request of external analytics service
 */
class CompletePurchaseRequest constructor(
    paymentSeq: String,
    gameUserData: GameUserData?,
    baseInfo: BaseInfo
) : AnalyticsRequest(Companion.API_ID, baseInfo) {

    /**
     * Meta data is sent only when user data is given; paySeq is always sent.
     */
    init {
        gameUserData?.let {
            putPayload(TAA_META_DATA_KEY, it.toMap())
        }

        putPayload(Companion.Key.PAY_SEQ, paymentSeq)
    }

    companion object {
        private const val API_ID = "completePurchase"

        internal object Key {
            const val PAY_SEQ = "paySeq"
        }
    }
}
