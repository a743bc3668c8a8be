/*
 * Moves analytics events queued by the older SDK into the current one, provided the old queue file
 * exists. A background thread reads each entry, deserializes it with Java serialization as the
 * deprecated AnalyticsEvent, converts it with AnalyticsEventConverter and sends it with
 * PushAnalytics.sendEvent. Afterwards the queue file is closed and deleted.
 */
package com.pridalio.android.push.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.analytics.PushAnalytics;
import com.cynovio.android.push.analytics.util.QueueFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * 이전 버전 SDK 에서 쌓여있던 분석 이벤트를 현재 버전 SDK 로 이관한다.
 */
public class AnalyticsEventMigrator {

    private static final String TAG = "AnalyticsEventMigrator";
    private static final String QUEUE_PATH = "toast/push/analytics-queue";

    private static final int BUFFER_SIZE = 20480;

    public void migrate(@NonNull Context context) {
        File queueFile = new File(context.getFilesDir(), QUEUE_PATH);
        if (!queueFile.exists()) {
            return;
        }
        // The thread keeps the application context, not the context the caller passed in.
        Context appContext = context.getApplicationContext();

        QueueFile queue = new QueueFile(queueFile, BUFFER_SIZE, true);
        MigrationThread thread = new MigrationThread(appContext, queue);
        thread.start();
    }

    private static class MigrationThread extends Thread {
        @NonNull
        private final Context context;
        @NonNull
        private final QueueFile queue;

        public MigrationThread(@NonNull Context context, @NonNull QueueFile queue) {
            this.context = context;
            this.queue = queue;
        }

        @Override
        public void run() {
            try {
                queue.open();
                // The loop ends only once isEmpty reports true, so it depends on poll taking each
                // entry off the queue; an entry that fails to read, convert or send is logged and
                // skipped.
                while (!queue.isEmpty()) {
                    try {
                        ByteArrayInputStream bais = new ByteArrayInputStream(queue.poll());
                        ObjectInputStream ois = new ObjectInputStream(bais);
                        AnalyticsEvent oldEvent = (AnalyticsEvent) ois.readObject();

                        PushAnalytics.sendEvent(context, AnalyticsEventConverter.convert(context, oldEvent));
                    } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
                        PushLog.warn(TAG, "Failed to send event");
                    }
                }

                // If open, isEmpty or close throws, the file is kept, so a later migrate call
                // finds it and tries again.
                queue.close();
                if (!queue.getFile().delete()) {
                    PushLog.warn(TAG, "Failed to delete toast analytics event queue file.");
                }
            } catch (IOException e) {
                PushLog.error(TAG, "An error occurred during analytics event migration.", e);
            }
        }
    }
}
