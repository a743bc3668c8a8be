package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Logging Client API
 */
public final class LoggingManager {

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final LoggingManager INSTANCE = new LoggingManager();
    }

    public static LoggingManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @NonNull
    private final LoggingService mService;

    @NonNull
    private final ExecutorService mExecutor;

    private LoggingManager() {
        mService = new LoggingService.LoggingServiceFactory().create();
        // One worker thread runs both blocking and async requests one at a time, in submit order.
        mExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * 로그를 전송한다.
     * 작업의 실행을 마칠 때까지 대기한다.
     *
     * @param request 로깅 요청 객체.
     * @throws InterruptedException 실행을 마치기 전에 일시 중단된 경우
     * @throws LoggingException     오류 발생 시 throw, {@link LoggingResult} 참조 (메소드 내에서 try-catch로 오류 처리 권장)
     */
    public LoggingResponseData sendBlocking(@NonNull final LoggingRequest request) throws InterruptedException, LoggingException {
        Future<LoggingResponseData> future = mExecutor.submit(new Callable<LoggingResponseData>() {
            @Override
            public LoggingResponseData call() throws Exception {
                return mService.send(request);
            }
        });
        try {
            // Blocks the caller until the worker finishes. A request queued earlier delays this
            // one.
            return future.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // Only LoggingException is unwrapped. Any other cause is rethrown inside a
            // RuntimeException.
            if (cause instanceof LoggingException) {
                throw (LoggingException) cause;
            } else {
                throw new RuntimeException(cause);
            }
        }
    }

    /**
     * 로그를 전송한다.
     *
     * @param request  로깅 요청 객체.
     * @param callback 로깅 콜백 (전송 작업 스레드에서 콜백 수행)
     */
    public void sendAsync(@NonNull final LoggingRequest request, @NonNull final LoggingCallback callback) {
        // Callbacks run on the worker thread, not the caller's thread, so a slow callback delays
        // later requests.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LoggingResponseData response = mService.send(request);
                    callback.onSuccess(request, response);
                } catch (LoggingException e) {
                    callback.onFailure(e.getResult());
                }
            }
        });
    }

    /**
     * 로그 전송 콜백
     */
    public interface LoggingCallback {
        /**
         * 로그 전송 성공 시 호출됩니다.
         *
         * @param request  로깅 요청 객체
         * @param response 로깅 응답 객체
         */
        void onSuccess(@NonNull final LoggingRequest request, @NonNull final LoggingResponseData response);

        /**
         * 로그 전송 실패 시 호출됩니다.
         *
         * @param result 전송 실패 정보
         */
        void onFailure(@NonNull final LoggingResult result);
    }
}
