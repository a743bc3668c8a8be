package com.pridalio.android.gamebase.purchase.toastiap.callback

import purchase.PurchaseResult

/**
 * 결제 결과 관련 콜백입니다.
 */
fun interface PurchaseResultsCallback {

    /**
     * 결제 결과 목록을 전달합니다.
     *
     * @param storeCode 결제 처리하는 스토어 값
     * @param purchaseResultList 결제 결과 목록
     */
    fun onPurchaseResults(storeCode: String, purchaseResultList: List<PurchaseResult>)
}
