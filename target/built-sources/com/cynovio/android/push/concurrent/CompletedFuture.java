package com.cynovio.android.push.concurrent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Generic {@link Future} that is completed when the result has appeared.
 *
 * @param <TResult> 결과 타입
 */
final class CompletedFuture<TResult> implements Future<TResult> {

    /**
     * Set once in the constructor and may be null.
     */
    private TResult result;

    /**
     * Constructs a new {@link Future} with a {@code result}.
     *
     * @param result 결과 값
     */
    public CompletedFuture(@Nullable TResult result) {
        this.result = result;
    }

    /**
     * 취소 여부를 조회한다.
     *
     * @param mayInterruptIfRunning 인터럽트 허용 여부
     * @return 취소 여부를 반환한다. 항상 {@code false}를 반환한다.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // The future is already complete, so cancellation always fails and isCancelled stays
        // false.
        return false;
    }

    /**
     * 결과 값을 반환한다.
     *
     * @return 결과값
     * @throws InterruptedException 쓰레드가 인터럽트된 경우
     * @throws ExecutionException   실행을 시도하다 예외가 발생한 경우
     */
    @Override
    public TResult get() throws InterruptedException, ExecutionException {
        // Returns immediately. Despite the signature, it never throws InterruptedException or
        // ExecutionException.
        return this.result;
    }

    /**
     * 취소 여부를 조회한다.
     *
     * @return 취소 여부를 반환한다. 항상 {@code false}를 반환한다.
     */
    @Override
    public boolean isCancelled() {
        return false;
    }

    /**
     * 완료되었음을 나타낸다.
     *
     * @return 항상 {@code true} 를 반환한다.
     */
    @Override
    public boolean isDone() {
        // Always done, so callers that poll isDone never wait.
        return true;
    }

    /**
     * 결과 값을 반환한다.
     *
     * @param timeout 쓰레드가 대기하는 최대시간
     * @param unit    시간 단위
     * @return 결과 값
     * @throws InterruptedException 쓰레드가 인터럽트된 경우
     * @throws ExecutionException   실행을 시도하다 예외가 발생한 경우
     * @throws TimeoutException     타임아웃
     */
    @Override
    public TResult get(long timeout, @NonNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // Timeout and unit are ignored; the result is returned at once and TimeoutException is
        // never thrown.
        return this.result;
    }
}
