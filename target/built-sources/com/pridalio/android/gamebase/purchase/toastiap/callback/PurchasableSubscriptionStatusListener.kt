package com.pridalio.android.gamebase.purchase.toastiap.callback

import com.cynovio.android.iap.IapResult
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus

/**
 * 구독 상품 조회 결과를 받기 위한 리스너
 */
interface PurchasableSubscriptionStatusListener {
    /**
     * 구독 상품 정보를 조회한 요청에 결과를 받는 콜백.
     *
     * @param storeCode 스토어 코드
     * @param result 조회 요청의 결과
     * @param subscriptionsStatus 구독 상태 정보들
     */
    fun onSubscriptionStatusResult(
        storeCode: String,
        result: IapResult,
        subscriptionsStatus: List<PurchasableSubscriptionStatus>?
    )
}
