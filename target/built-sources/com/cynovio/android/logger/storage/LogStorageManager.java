package com.cynovio.android.logger.storage;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.cynovio.android.logger.LogBatch;
import com.pridalio.android.logger.ToastLogRegistry;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Class to manage log storage.
 */
public final class LogStorageManager {
    /**
     * Yields <filesDir>/cynovio/logger/<appKey>, one directory per app key.
     */
    private static final String PATH_FORMAT = "%1$s/cynovio/logger/%2$s";

    /**
     * A callback that notifies the removal of the file.
     */
    public interface BooleanCallback {
        /**
         * Called when an file has been removed. The boolean value represents whether an file has been removed.
         *
         * @param removed Whether an file has been removed.
         */
        void onResult(boolean removed);
    }

    /**
     * A callback that notifies the file has been added.
     */
    public interface CompletionCallback {
        /**
         * Called when the file is added. If there is an error, this method delivers an error indicating
         * that it failed.
         *
         * @param ex The {@link Exception} error that occurred.
         */
        void onCompleted(@Nullable Exception ex);
    }

    /**
     * A callback that notifies you of data retrieved from the storage.
     */
    public interface FetchCallback {
        /**
         * Called when the data is retrieved. If there is an error, the exception is delivered
         * instead of the data.
         */
        void onFetched(@Nullable LogBatch logBatch, @Nullable Exception ex);
    }

    // Single instance implementation
    private static class SingletonHolder {
        /**
         * Created on the first getInstance call; class initialization makes this thread-safe.
         */
        private static final LogStorageManager INSTANCE = new LogStorageManager();
    }

    /**
     * One storage per app key, reused for the life of the process.
     */
    @NonNull
    private final Map<String, LogStorage> files = new ConcurrentHashMap<>();

    // Single-threaded executor; storage operations run one after another.
    @NonNull
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @NonNull
    private static String buildDirectory(@NonNull Context context, @NonNull String appKey) {
        return String.format(PATH_FORMAT, context.getFilesDir().getAbsolutePath(), appKey);
    }

    @NonNull
    public static LogStorageManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Synchronized so concurrent callers cannot create two FileLogStorage objects, and so two
     * queues, for one app key.
     */
    @WorkerThread
    @NonNull
    private synchronized LogStorage getStorage(@NonNull Context context,
                                               @NonNull String appKey) {
        LogStorage storage = null;

        if (files.containsKey(appKey)) {
            storage = files.get(appKey);
        }

        if (storage == null) {
            // Runs only when no storage exists yet for this key.
            ToastLogRegistry.register(context, appKey);

            storage = new FileLogStorage(buildDirectory(context, appKey));
            files.put(appKey, storage);
        }

        return storage;
    }

    private LogStorageManager() {
    }

    /**
     * Callbacks run on the single executor thread, after every operation submitted earlier.
     */
    public void removeAsync(@NonNull final Context context, @NonNull final String appKey, @NonNull final LogBatch logBatch,
                            @NonNull final BooleanCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean singleRemoved = getStorage(context, appKey).remove(logBatch);
                callback.onResult(singleRemoved);
            }
        });
    }

    /**
     * onCompleted gets null on success, or the exception thrown by add.
     */
    public void addAsync(@NonNull final Context context, @NonNull final String appKey, @NonNull final LogBatch logBatch,
                         @NonNull final CompletionCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    getStorage(context, appKey).add(logBatch);
                    callback.onCompleted(null);
                } catch (Exception ex) {
                    callback.onCompleted(ex);
                }
            }
        });
    }

    /**
     * The returned logs stay on disk until remove is called with that batch.
     */
    public void pollAsync(@NonNull final Context context, @NonNull final String appKey,
                          @NonNull final FetchCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogBatch result = getStorage(context, appKey).poll();
                    callback.onFetched(result, null);
                } catch (Exception ex) {
                    callback.onFetched(null, ex);
                }
            }
        });
    }

    /**
     * Waits on the single-thread executor. Calling this from a callback or task on that executor
     * deadlocks, because its only thread would wait on itself. Task failures surface as
     * LogStorageException. Interruption propagates while the task still runs.
     */
    @WorkerThread
    public boolean removeBlocking(@NonNull final Context context, @NonNull final String appKey,
                                  @NonNull final LogBatch logBatch) throws InterruptedException, LogStorageException {
        Future<Boolean> removeFuture = executor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return getStorage(context, appKey).remove(logBatch);
            }
        });
        try {
            return removeFuture.get();
        } catch (ExecutionException ex) {
            throw new LogStorageException(ex);
        }
    }

    /**
     * Same waiting rules as removeBlocking; interruption does not cancel the add.
     */
    @WorkerThread
    public void addBlocking(@NonNull final Context context, @NonNull final String appKey, @NonNull final LogBatch logBatch)
            throws InterruptedException, LogStorageException {
        Future<Void> addFuture = executor.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                getStorage(context, appKey).add(logBatch);
                return null;
            }
        });
        try {
            addFuture.get();
        } catch (ExecutionException ex) {
            throw new LogStorageException(ex);
        }
    }

    /**
     * Returns null when storage is empty. The polled file leaves the queue even if the caller is
     * interrupted before receiving it.
     */
    @WorkerThread
    @Nullable
    public LogBatch pollBlocking(@NonNull final Context context, @NonNull final String appKey)
            throws InterruptedException, LogStorageException {
        Future<LogBatch> pollFuture = executor.submit(new Callable<LogBatch>() {
            @Override
            public LogBatch call() throws Exception {
                return getStorage(context, appKey).poll();
            }
        });
        try {
            return pollFuture.get();
        } catch (ExecutionException ex) {
            throw new LogStorageException(ex);
        }
    }
}
