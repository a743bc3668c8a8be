/*
 * Runs IapTask work on a wrapped ExecutorService, by default one thread, so queued tasks run one
 * at a time in the order given. Results come back through a callback or a Future.
 */
package com.cynovio.android.iap;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import java.util.function.BiConsumer;

public class IapExecutor {
    private final ExecutorService executor;

    public IapExecutor() {
        this(Executors.newSingleThreadExecutor());
    }

    /**
     * Package-private so code in this package can supply its own ExecutorService.
     */
    IapExecutor(@NonNull ExecutorService executor) {
        this.executor = executor;
    }

    public <T> void execute(@NonNull IapTask<T> task, @NonNull BiConsumer<IapResult, T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, so the callback is invoked there and not on the
                // caller's thread.
                task.deliverResult(callback);
            }
        });
    }

    public void shutdown() {
        executor.shutdown();
    }

    public List<Runnable> shutdownNow() {
        return executor.shutdownNow();
    }

    public <T> Future<T> submit(@NonNull IapTask<T> task) {
        return executor.submit(task);
    }
}
