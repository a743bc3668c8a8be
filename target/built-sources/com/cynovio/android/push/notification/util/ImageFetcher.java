package com.cynovio.android.push.notification.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cynovio.android.push.concurrent.CompletedFutures;

import java.util.concurrent.Future;

/**
 * Image 로딩하기 위한 클래스
 */
public class ImageFetcher {

    private static final int RETRY_COUNT = 2;

    @NonNull
    private BitmapLoader loader;

    @NonNull
    private final String url;

    public ImageFetcher(@NonNull String url) {
        this.url = url;

        // http and https URLs are downloaded with up to 2 retries. Anything else is treated as an
        // asset path or a drawable name.
        String scheme = Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            loader = new UrlBitmapLoader(RETRY_COUNT);
        } else {
            loader = new ResourceBitmapLoader();
        }
    }

    @WorkerThread
    @NonNull
    public Future<Bitmap> fetch(@NonNull Context context) {
        // An exception thrown while starting the load yields an already-completed future holding
        // null instead of propagating.
        try {
            return loader.loadBitmap(context, url);
        } catch (Exception e) {
            return CompletedFutures.completed(null);
        }
    }
}
