package com.cynovio.android.iap.google;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.google.billing.BillingException;

/**
 * 구글 Billing 모듈에서 발생한 예외 객체를 IAP SDK의 예외 객체로 변환하는 매퍼 클래스입니다.
 */
public class GoogleExceptionMapper {

    /**
     * 구글 결제 모듈에서 사용하는 {@link BillingException} 예외 객체를 {@link IapException} 변환합니다.
     *
     * @param e 변환 대상 예외 객체.
     * @return 변환된 예외 객체.
     */
    static IapException toIapException(@NonNull final BillingException e) {
        // The IapResult takes its code and message from the billing result and also carries the
        // original exception.
        return new IapException(BillingResultMapper.fromBillingException(e));
    }

}
