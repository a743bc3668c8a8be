package com.cynovio.android.push.analytics.internal;

import android.content.Context;
import android.net.NetworkInfo;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.analytics.AnalyticsEvent;
import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.concurrent.NamedExecutorFactory;
import com.cynovio.android.push.analytics.util.BlockingObjectQueue;
import com.cynovio.android.push.analytics.util.QueueFile;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

import network.NetworkListener;
import network.NetworkMonitor;

/**
 * A class that manages the queue to send to the server.
 */
public class AnalyticsQueue {

    private static final String TAG = "nnckd";

    private static final String QUEUE_DIR = "cynovio/push/analytics-queue";
    /**
     * The queue file is capped at 20 * 1024 = 20480 bytes.
     */
    private static final int MAX_QUEUE_BYTES = 20 * 1024;

    /**
     * Guarded by the synchronized getInstance. It stays null if the constructor throws, so the
     * next call retries.
     */
    private static AnalyticsQueue instance;

    /**
     * Thread to send events to server.
     */
    private class SenderThread extends Thread {

        @NonNull
        private final Context context;

        SenderThread(@NonNull Context context) {
            this.context = context;
        }

        void stopThread() {
            interrupt();
        }

        boolean isRunning() {
            // Turns false once interrupted, so stopThread ends the loop after the current pass.
            return isAlive() && !isInterrupted();
        }

        @Override
        public void run() {
            while (isRunning()) {
                try {
                    synchronized (sendLock) {
                        if (!isRunning()) {
                            break;
                        }
                        // Peek rather than remove: the event stays on disk until a send succeeds, so a
                        // stop or crash mid-send resends it.
                        final AnalyticsEvent current = queue.peekBlocking();
                        if (current != null && current.isValid()) {
                            final EventSender sender = new EventSender(context, current);
                            boolean success = sender.send();
                            if (success) {
                                queue.removeFirst();
                            } else {
                                // The event stays at the head and is tried again on the next pass,
                                // after the 10 ms sleep.
                                PushLog.warn(TAG, "Failed to send analytics event. remaining event count is " + queue.size());
                            }
                        }
                    }

                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so isRunning sees it and the loop exits.
                    Thread.currentThread().interrupt();
                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }

    // A task queue for clients to put analytics event.
    private final Executor executor;
    private final BlockingObjectQueue<AnalyticsEvent> queue;

    // Currently executing thread.
    @Nullable
    private SenderThread senderThread;

    // Held around peek, send and remove so an old sender finishing its send and a new sender
    // never work on the same head event.
    private final Object sendLock = new Object();

    /**
     * Returns an instance of {@link AnalyticsQueue}.
     *
     * @param context A context.
     * @return The instance of {@link AnalyticsQueue}.
     * @throws IOException if failed to create the queue.
     */
    public synchronized static AnalyticsQueue getInstance(@NonNull Context context) throws IOException {
        if (instance == null) {
            instance = new AnalyticsQueue(context);
        }
        return instance;
    }

    private AnalyticsQueue(@NonNull Context context) throws IOException {
        final NamedExecutorFactory factory = new NamedExecutorFactory("push-analytics");
        executor = factory.getExecutor();

        final File queueFile = new File(context.getFilesDir(), QUEUE_DIR);
        final QueueFile file = new QueueFile(queueFile, MAX_QUEUE_BYTES, true);
        try {
            queue = new BlockingObjectQueue<>(file, new EventSerializer());
        } catch (IOException e) {
            file.close();
            throw e;
        }

        // The application context is kept because the listener and the sender thread outlive the
        // caller.
        final Context appContext = context.getApplicationContext();
        // If the device is online, start the sender thread.
        if (NetworkMonitor.isConnected(appContext)) {
            startSender(appContext);
        }

        // Listen for network connections.
        NetworkMonitor.addListener(appContext, new NetworkListener() {
            @Override
            public void onNetworkChanged(NetworkInfo network) {
                // A null NetworkInfo counts as offline and stops the sender.
                final boolean isConnected = network != null && network.isConnected();
                if (isConnected) {
                    startSender(appContext);
                } else {
                    stopSender();
                }
            }
        });
    }

    private void startSender(@NonNull Context context) {
        // The constructor and network callbacks both call this; the lock keeps one live sender
        // thread at a time.
        synchronized (this) {
            if (senderThread == null || !senderThread.isRunning()) {
                senderThread = new SenderThread(context);
                senderThread.start();
            }
        }
    }

    private void stopSender() {
        synchronized (this) {
            if (senderThread != null) {
                // Interrupts without waiting, so the old thread may finish its current send after
                // this returns.
                senderThread.stopThread();
                senderThread = null;
            }
        }
    }

    /**
     * Put the analytics event in this queue.
     * The queue sends analytics events in sequence by starting from the first enqueued event.
     *
     * @param event The analytics event.
     */
    @AnyThread
    public void enqueue(@NonNull final AnalyticsEvent event) {
        // Checked again because enqueue is public and may be called without
        // PushAnalytics.sendEvent.
        if (!event.isValid()) {
            return;
        }

        // Disk writes run on the executor, so callers on any thread return at once, even while
        // putBlocking waits.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    queue.putBlocking(event);
                } catch (InterruptedException e) {
                    PushLog.error(TAG, "Failed to put event", e);
                }
            }
        });
    }
}
