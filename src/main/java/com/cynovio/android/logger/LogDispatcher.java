/*
 * Takes logs from any thread and holds them in a waiting list until start. After that, all work
 * runs on one worker thread. Each log is merged with device fields, stamped with project, version
 * and time data, checked against the filters in order, stored as a one-log batch, and followed by
 * a send pass. The send pass polls stored batches one at a time, posts each to the collector URL
 * and reports each log's outcome to the listener. It then removes the batch, or puts it back and
 * stops when the post throws. The listener and field provider are read again on the worker at each
 * use, so they can be set at any time.
 */
package com.cynovio.android.logger;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.cynovio.android.InternalLogger;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.api.LoggingException;
import com.cynovio.android.logger.api.LoggingManager;
import com.cynovio.android.logger.api.LoggingRequest;
import com.cynovio.android.logger.api.LoggingResponseData;
import com.cynovio.android.logger.api.LoggingResult;
import com.cynovio.android.logger.api.LoggingUrls;
import com.cynovio.android.logger.filter.LogFilter;
import com.cynovio.android.logger.storage.LogStorageManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import provider.FieldProvider;

/**
 * Stamps each log, passes it through the filters, stores it and sends the stored logs to the log
 * collector. Logs given before {@link #start()} wait until it is called. Logs that could not be
 * sent stay in storage and go out with the next send.
 */
public class LogDispatcher {
    /**
     * Tag for InternalLogger errors from storage reads, re-stores and removals during a send pass.
     */
    private static final String TAG = "LogDispatcher";

    /**
     * Every callback runs on the worker thread. Dispatch gives a log onLogFiltered or
     * onLogCreated; onLogSent or onLogFailed follow once per log in each send attempt, so a log
     * whose sends keep throwing can get onLogFailed more than once.
     */
    public interface Listener {
        void onLogCreated(@NonNull LogData log);

        void onLogFiltered(@NonNull LogData log, @NonNull LogFilter filter);

        void onLogSent(@NonNull LogData log);

        void onLogFailed(@NonNull LogData log, @NonNull Exception error);
    }

    @NonNull
    private final Context context;
    @NonNull
    private final URL url;
    @NonNull
    private final ApiVersion apiVersion;
    @NonNull
    private final String appKey;
    @NonNull
    private final String appVersion;
    /**
     * Copy-on-write, so addFilter can run on any thread while the worker iterates; filters are
     * asked in the order they were added.
     */
    private final List<LogFilter> filters = new CopyOnWriteArrayList<>();
    /**
     * Logs added before start; only read or changed while holding this object's lock.
     */
    private final List<LogData> waiting = new ArrayList<>();
    /**
     * A single worker thread, so this dispatcher's dispatches and send passes run one at a time in
     * the order submitted and never overlap in storage or network calls.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    @Nullable
    private volatile Listener listener;
    @Nullable
    private volatile FieldProvider fieldProvider;
    /**
     * Guarded by the same lock as waiting; once true it stays true.
     */
    private boolean started;

    public LogDispatcher(@NonNull Context context, @NonNull String cloudEnvironment, @NonNull ServiceZone zone,
                         @NonNull ApiVersion apiVersion, @NonNull String appKey, @NonNull String appVersion)
            throws MalformedURLException {
        // LoggingUrls may throw MalformedURLException here, before any field is set.
        this(context, LoggingUrls.buildUrl(cloudEnvironment, zone, apiVersion), apiVersion, appKey, appVersion);
    }

    public LogDispatcher(@NonNull Context context, @NonNull String baseUrl, @NonNull ApiVersion apiVersion,
                         @NonNull String appKey, @NonNull String appVersion) throws MalformedURLException {
        this(context, LoggingUrls.buildUrlFromString(baseUrl, apiVersion), apiVersion, appKey, appVersion);
    }

    private LogDispatcher(@NonNull Context context, @NonNull URL url, @NonNull ApiVersion apiVersion,
                          @NonNull String appKey, @NonNull String appVersion) {
        // Keeping the application context avoids holding an Activity or other short-lived context
        // on the worker thread.
        this.context = context.getApplicationContext();
        this.url = url;
        this.apiVersion = apiVersion;
        this.appKey = appKey;
        this.appVersion = appVersion;
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public void setFieldProvider(@Nullable FieldProvider fieldProvider) {
        this.fieldProvider = fieldProvider;
    }

    public void addFilter(@NonNull LogFilter filter) {
        filters.add(filter);
    }

    /**
     * Dispatches the logs given so far, then sends what earlier runs left in storage.
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        // Waiting logs are submitted in arrival order, ahead of the extra send pass queued below.
        for (LogData log : waiting) {
            submit(log);
        }
        waiting.clear();
        // This pass sends batches left in storage even when no log was waiting; each dispatched
        // log also triggers its own pass.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendStoredLogs();
            }
        });
    }

    /**
     * Synchronized with start so that no log can be added to waiting after the list has been
     * drained.
     */
    public synchronized void addLog(@NonNull LogData log) {
        if (started) {
            submit(log);
        } else {
            waiting.add(log);
        }
    }

    public void log(@NonNull LogData log) {
        addLog(log);
    }

    private void submit(@NonNull final LogData log) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                dispatch(log);
            }
        });
    }

    @WorkerThread
    private void dispatch(@NonNull LogData log) {
        // A fresh map: device fields go in first, the log's own entries then overwrite any same
        // keys, and project name, version and log version overwrite whatever the log carried.
        LogData data = new LogData();
        FieldProvider provider = fieldProvider;
        if (provider != null) {
            data.putAll(provider.getDeviceFields(log));
        }
        data.putAll(log);
        data.setProjectName(appKey);
        data.setProjectVersion(appVersion);
        data.setLogVersion(apiVersion);
        // A caller-set create time is kept: a log made with create time 1000 still reads 1000
        // after dispatch, while one without it gets the current clock.
        if (!data.containsKey(LogData.CREATE_TIME_KEY)) {
            data.setCreateTime(System.currentTimeMillis());
        }
        // Only a missing id is filled, with a new random UUID for each log.
        if (data.getTransactionId() == null) {
            data.setTransactionId(UUID.randomUUID().toString());
        }

        // The first blocking filter wins: later filters are not asked, the log is not stored, and
        // only onLogFiltered is sent.
        for (LogFilter filter : filters) {
            if (filter.filter(data) == LogFilter.RESULT_BLOCK) {
                // Read once into a local so a concurrent setListener(null) can't clear it between
                // the check and the call.
                Listener current = listener;
                if (current != null) {
                    current.onLogFiltered(data, filter);
                }
                return;
            }
        }

        try {
            // Each log is stored as its own batch with a new random id before any send, so a later
            // send pass can pick it up even if this one fails.
            LogStorageManager.getInstance().addBlocking(context, appKey,
                    new LogBatch(UUID.randomUUID(), Collections.singletonList(data)));
        } catch (Exception e) {
            // A storage failure ends the log here: it is reported as failed and no send pass runs
            // for it.
            notifyFailed(Collections.singletonList(data), e);
            return;
        }
        Listener current = listener;
        if (current != null) {
            current.onLogCreated(data);
        }
        // Sends this log together with whatever else is stored.
        sendStoredLogs();
    }

    /**
     * Sends stored batches until storage is empty or the collector can't be reached; a batch that
     * could not be sent goes back to storage.
     */
    @WorkerThread
    private void sendStoredLogs() {
        LogStorageManager storage = LogStorageManager.getInstance();
        // Loops until poll gives null or an empty batch, a read or removal throws, or a send
        // throws.
        while (true) {
            LogBatch batch;
            try {
                batch = storage.pollBlocking(context, appKey);
            } catch (Exception e) {
                InternalLogger.error(TAG, "Failed to read stored logs.", e);
                return;
            }
            if (batch == null || batch.isEmpty()) {
                return;
            }

            // All logs in a batch share one send time and get their position as bulk index; a
            // batch of three gets 0, 1 and 2.
            long sendTime = System.currentTimeMillis();
            for (int i = 0; i < batch.size(); i++) {
                batch.get(i).setSendTime(sendTime);
                batch.get(i).put(LogData.bulkIndex, i);
            }

            LoggingResponseData response;
            try {
                response = LoggingManager.getInstance().sendBlocking(
                        LoggingRequest.newBuilderFromUrl(url).addAllData(batch).build());
            } catch (Exception e) {
                // When the send throws, every log in the batch is reported failed, the batch goes
                // back to storage and the pass ends, so the batch is retried on a later pass.
                notifyFailed(batch, e);
                try {
                    storage.addBlocking(context, appKey, batch);
                } catch (Exception storeError) {
                    InternalLogger.error(TAG, "Failed to keep unsent logs.", storeError);
                }
                return;
            }

            // Per-log results are reported first, then the batch is removed whatever those results
            // say; if the removal throws, the pass stops.
            notifyResults(batch, response);
            try {
                storage.removeBlocking(context, appKey, batch);
            } catch (Exception e) {
                InternalLogger.error(TAG, "Failed to remove sent logs.", e);
                return;
            }
        }
    }

    private void notifyResults(@NonNull List<LogData> logs, @NonNull LoggingResponseData response) {
        Listener current = listener;
        if (current == null) {
            return;
        }
        List<LoggingResult> results = response.getResultList();
        for (int i = 0; i < logs.size(); i++) {
            // Results are matched to logs by position; with three logs and two results, the third
            // log gets a failure built from the response's overall code and message.
            LoggingResult result = (results != null && i < results.size()) ? results.get(i) : null;
            if (result != null && result.isSuccess()) {
                current.onLogSent(logs.get(i));
            } else if (result != null) {
                current.onLogFailed(logs.get(i), new LoggingException(result.getCode(), result.getMessage()));
            } else {
                current.onLogFailed(logs.get(i),
                        new LoggingException(response.getResultCode(), response.getResultMessage()));
            }
        }
    }

    private void notifyFailed(@NonNull List<LogData> logs, @NonNull Exception error) {
        Listener current = listener;
        if (current != null) {
            for (LogData log : logs) {
                current.onLogFailed(log, error);
            }
        }
    }
}
