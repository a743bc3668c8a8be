package com.cynovio.android.iap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * NHN Cloud In-app purchase 서비스 상수 값을 정의합니다.
 */
public final class IapConstants {

    /**
     * 거래 상태를 정의합니다.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TransactionStatus {
        /**
         * 거래 예약
         */
        String RESERVED = "RESERVED";

        /**
         * 거래 진행
         */
        String PURCHASING = "PURCHASING";

        /**
         * 영수증 발급
         */
        String PURCHASED = "PURCHASED";

        /**
         * 인증 확인
         */
        String ACKNOWLEDGED = "ACKNOWLEDGED";

        /**
         * 서버 검증
         */
        String VERIFIED = "VERIFIED";

        /**
         * 상태변경
         */
        String STATUS_CHANGED = "STATUS_CHANGED";

        /**
         * 소비 확인
         */
        String CONSUMED = "CONSUMED";

        /**
         * 재처리 대상
         */
        String REPROCESS = "REPROCESS";
    }

    /**
     * 거래 결과 코드를 정의합니다.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultCode {
        /**
         * 거래 취소.
         */
        String CANCELED = "canceled";

        /**
         * 처리중.
         */
        String PENDING = "pending";

        /**
         * 거래 실패.
         */
        String FAIL = "fail";

        /**
         * 거래 시작.
         */
        String START = "start";

        /**
         * 거래 완료.
         */
        String END = "end";

        /**
         * 거래 성공.
         */
        String SUCCESS = "success";
    }

    /**
     * 오류 원인을 나타냅니다.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorOrigin {
        /**
         * 애플리케이션.
         */
        String ORIGIN_CLIENT = "CLIENT";

        /**
         * 서버.
         */
        String ORIGIN_SERVER = "SERVER";
    }

    /**
     * 거래 출처를 나타냅니다.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Origin {
        /**
         * SDK 호출
         */
        String SOURCE_SDK = "SDK";

        /**
         * 스토어를 통해 들어온 거래
         */
        String SOURCE_STORE = "STORE";
    }

}
