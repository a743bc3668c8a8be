/*
 * Runs work on the Android main thread and blocks the caller until it finishes. postSync runs the
 * task inline when already on the main thread. Otherwise it posts the task to a Handler bound to
 * the main Looper and waits on a one-count latch.
 */
package com.cynovio.android.unity.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * Handle event main thread.
 */
public class Dispatcher {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private Dispatcher() {
    }

    /**
     * @return Returns is this thread main thread.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().isCurrentThread();
    }

    /**
     * Run {@link Runnable} function and wait.
     *
     * @param runnable runnable function
     */
    public static void postSync(final Runnable runnable) {
        // Running inline here avoids the main thread posting to itself and then waiting for
        // itself, which would never finish.
        if (isMainThread()) {
            runnable.run();
            return;
        }

        final CountDownLatch latch = new CountDownLatch(1);
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                runnable.run();
                latch.countDown();
            }
        });

        boolean interrupted = false;
        // Interrupts do not cut the wait short: the loop keeps waiting, and afterwards it sets the
        // interrupt flag again so callers can still see it.
        while (true) {
            try {
                latch.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
