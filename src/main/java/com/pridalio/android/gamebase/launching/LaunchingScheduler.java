/*
 * Polls the launching status from one background thread and passes each status that arrives
 * without error and is not null to the current listener. start and stop share the object lock, and
 * start always stops any earlier task first, so each scheduler runs at most one polling task. The
 * first request goes out one full interval after start, not at once.
 */
package com.pridalio.android.gamebase.launching;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.listeners.LaunchingStatusUpdateListener;
import com.pridalio.android.gamebase.launchingmanager.LaunchingClient;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Asks the launching server for the status every interval and hands each status it gets to the
 * listener. start() restarts the period; stop() ends it.
 */
public class LaunchingScheduler {
    private final LaunchingClient client;
    private final long intervalMillis;
    @Nullable
    private ScheduledExecutorService executor;
    @Nullable
    private ScheduledFuture<?> task;
    @Nullable
    private LaunchingStatusUpdateListener listener;

    public LaunchingScheduler(LaunchingClient client, long intervalMillis) {
        this.client = client;
        this.intervalMillis = intervalMillis;
    }

    public void setListener(@Nullable LaunchingStatusUpdateListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        stop();
        Logger.d("LaunchingScheduler", "start(" + intervalMillis + "ms)");
        executor = Executors.newSingleThreadScheduledExecutor();
        // With fixed delay, each wait counts from the end of the previous requestStatus call. With
        // 30000 ms, the first request goes out 30000 ms after start.
        task = executor.scheduleWithFixedDelay(this::requestStatus, intervalMillis, intervalMillis, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (task != null) {
            // Passing false lets a run already in progress finish instead of interrupting it.
            task.cancel(false);
            task = null;
        }
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    private void requestStatus() {
        client.requestLaunchingStatus((status, exception) -> {
            // The listener is read once into a local, so a setListener(null) between the check and
            // the call cannot lead to a call on null.
            LaunchingStatusUpdateListener l = listener;
            if (exception == null && status != null && l != null) {
                l.onUpdate(status);
            }
        });
    }
}
