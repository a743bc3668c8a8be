package com.cynovio.android.push.concurrent;

import java.util.concurrent.Future;

/**
 * Factory in charge of creating a {@link Future}.
 */
public class CompletedFutures {

    private CompletedFutures() {
        //Hide constructor
    }

    /**
     * 결과를 담아 생성한다.
     *
     * @param result 결과 값
     * @param <TResult> 결과 타입
     * @return task that finished with a result
     */
    @androidx.annotation.AnyThread
    public static <TResult> Future<TResult> completed(TResult result) {
        // The returned future is already finished. get never blocks, cancel has no effect, and a
        // null result is allowed.
        return new CompletedFuture<>(result);
    }
}
