/*
 * Downloads and decodes a bitmap from a web URL as a task on the shared push executor, retrying a
 * failed download a fixed number of times. The returned Future holds the bitmap, or null when
 * every attempt fails or the wait is interrupted.
 */
package com.cynovio.android.push.notification.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.concurrent.PushExecutors;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import util.CloseableUtils;

/**
 * URL로부터 {@link Bitmap} 객체를 로딩하는 클래스
 */
public class UrlBitmapLoader implements BitmapLoader {
    private static final String TAG = "nncje";

    /**
     * Number of extra attempts after the first; 0 means a single try.
     */
    private final int maxRetries;

    public UrlBitmapLoader() {
        maxRetries = 0;
    }

    public UrlBitmapLoader(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @WorkerThread
    @Nullable
    private Bitmap fetchBitmap(URL imageUrl) {
        Bitmap bitmap = null;
        InputStream stream = null;
        try {
            // Failures while opening or reading are logged and give null, and the stream is closed
            // in every case.
            stream = imageUrl.openStream();
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            PushLog.error(TAG, "Failed to get image from url", e);
        } finally {
            CloseableUtils.closeQuietly(stream);
        }

        return bitmap;
    }

    @WorkerThread
    @NonNull
    @Override
    public Future<Bitmap> loadBitmap(@NonNull Context context, @NonNull String src) {

        return PushExecutors.getExecutor().submit(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {

                // The string is parsed as a URI and converted to its ASCII form first. A malformed
                // string throws here, and the error surfaces through Future.get as an
                // ExecutionException.
                URL imageUrl = new URL(new URI(src).toASCIIString());

                int i = 0;
                Bitmap bitmap;

                // Makes maxRetries + 1 attempts, with a 500 ms pause after each failure. With
                // maxRetries 2, i reaches 1, 2 and 3, and the loop stops after the third attempt.
                do {
                    i++;
                    bitmap = fetchBitmap(imageUrl);
                    if (bitmap != null) {
                        return bitmap;
                    }

                    try {
                        // Interruption stops the retries and keeps the interrupt flag set.
                        Thread.sleep(500);
                    } catch (InterruptedException ignored) {
                        Thread.currentThread().interrupt();
                        return null;
                    }
                } while (i <= maxRetries);

                return bitmap;
            }
        });
    }
}
