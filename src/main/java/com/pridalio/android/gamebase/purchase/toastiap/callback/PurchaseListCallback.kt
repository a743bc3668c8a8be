package com.pridalio.android.gamebase.purchase.toastiap.callback

import com.cynovio.android.iap.IapResult
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * 결제 요청의 멀티 작업에 대한 콜백입니다.
 */
fun interface PurchaseListCallback {

    /**
     * 결제 요청을 수행하는 작업의 결과를 전달합니다.
     *
     * @param storeCode 결제 처리하는 스토어 값
     * @param result 결제 처리 결과
     * @param purchaseList [PurchasableReceipt] 형식의 영수증 데이터 목록
     */
    fun onPurchaseListResult(storeCode: String, result: IapResult, purchaseList: List<PurchasableReceipt>?)
}
