package com.pridalio.android.gamebase.purchase.toastiap.callback

import purchase.PurchaseResult

/**
 * 결제 결과를 받기 위한 리스너
 */
interface PurchasesUpdatedListener {
    /**
     * 결제 결과 콜백 메서드
     *
     * @param storeCode 결제를 진행한 스토어 코드
     * @param purchaseResultList 결제 결과 리스트
     */
    fun onPurchaseResult(storeCode: String, purchaseResultList: List<PurchaseResult>)
}
