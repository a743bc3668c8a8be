package com.pridalio.android.gamebase.purchase.toastiap.callback

import com.cynovio.android.iap.IapResult
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus

/**
 * 구독 상태 요청에 대한 콜백입니다.
 */
fun interface SubscriptionStatusCallback {

    /**
     * 구독 상태 요청을 수행하는 작업의 결과를 전달합니다.
     *
     * @param storeCode 결제 처리하는 스토어 값
     * @param result 결제 처리 결과
     * @param subscriptionsStatus 구독 상태 목록
     */
    fun onSubscriptionStatus(
        storeCode: String,
        result: IapResult,
        subscriptionsStatus: List<PurchasableSubscriptionStatus>?
    )
}
