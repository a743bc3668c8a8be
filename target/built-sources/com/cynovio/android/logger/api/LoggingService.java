package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 * 로그 전송 인터페이스.
 */
interface LoggingService {

    /**
     * 로그를 전송하고, 결과를 반환한다.
     * <p/>
     * 해당 메소드는 반드시 BackgroundThread 실행되어야 한다.
     *
     * @param request 로그 전송 요청 객체
     * @return 로그 전송 응답 객체
     * @throws LoggingException 오류 발생 시 throw, {@link LoggingResult} 참조
     */
    @WorkerThread
    @NonNull
    LoggingResponseData send(@NonNull final LoggingRequest request) throws LoggingException;

    /**
     * LoggingService팩토리
     */
    class LoggingServiceFactory {
        /**
         * LoggingService 생성
         *
         * @return LoggingService객체
         */
        public LoggingService create() {
            // Every call returns a new instance. LoggingManager calls it once and keeps the
            // result. LoggingManager maps only LoggingException to a failure, so send must report
            // every failure that way.
            return new DefaultLoggingService();
        }
    }
}
