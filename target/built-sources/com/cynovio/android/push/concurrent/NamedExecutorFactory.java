package com.cynovio.android.push.concurrent;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Factory capable of creating {@link ExecutorService}.
 */
public class NamedExecutorFactory {

    /**
     * The counter belongs to each factory, so two factories with the same prefix both start
     * numbering at 0.
     */
    private AtomicLong threadCounter = new AtomicLong(0);

    private String namePrefix;

    private ExecutorService executor;

    /**
     * Instantiates a new Executor factory.
     *
     * @param namePrefix 쓰레드 prefix
     */
    public NamedExecutorFactory(@NonNull String namePrefix) {
        this.namePrefix = namePrefix;
        // A cached pool creates threads on demand with no upper bound and reuses idle ones.
        this.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable runnable) {
                Thread thread = new Thread(runnable);
                // Daemon threads do not keep the process's VM alive when only they remain.
                thread.setDaemon(true);
                // For the prefix push-default, names run push-default-0, push-default-1 and so on.
                // getAndIncrement is atomic, so concurrent thread creation never repeats a number.
                thread.setName(namePrefix + "-" + threadCounter.getAndIncrement());
                return thread;
            }
        });
    }

    /**
     * Executor
     *
     * @return ExecutorService
     */
    public ExecutorService getExecutor() {
        return executor;
    }
}
