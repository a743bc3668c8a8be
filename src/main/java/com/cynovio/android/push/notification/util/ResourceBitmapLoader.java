/*
 * Loads a bitmap synchronously from an app asset or a drawable resource and returns it in an
 * already completed Future. A source that starts with the asset URL prefix is read from the assets
 * folder. Any other source is treated as a drawable name and resolved through
 * NotificationUtils.getResourceId.
 */
package com.cynovio.android.push.notification.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.concurrent.CompletedFutures;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Future;

public class ResourceBitmapLoader implements BitmapLoader {
    private static final String TAG = "nncjd";

    private static final String ASSET_PREFIX = "file:///android_asset/";

    @Nullable
    private Bitmap loadBitmapFromSource(@NonNull Context context, @NonNull String src) {
        // asset 리소스 스킴을 지원한다.
        if (src.startsWith(ASSET_PREFIX)) {
            return loadAssetBitmap(context, src.replace(ASSET_PREFIX, ""));
        }

        return loadResourceBitmap(context, src);
    }

    @Nullable
    private Bitmap loadAssetBitmap(@NonNull Context context, @NonNull String assetFilePath) {
        Bitmap bitmap = null;
        // try-with-resources closes the stream. A failure to open is logged and gives null, and so
        // does data that BitmapFactory cannot decode.
        try (InputStream in = context.getAssets().open(assetFilePath)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            PushLog.error(TAG, "Failed to create image from assets", e);
        }

        return bitmap;
    }

    @Nullable
    private Bitmap loadResourceBitmap(@NonNull Context context, @NonNull String src) {
        int resourceId = NotificationUtils.getResourceId(context, src, "drawable");
        Resources resources = context.getResources();
        Bitmap bitmap = null;

        Drawable drawable = resources.getDrawable(resourceId, null);
        // Only bitmap and vector drawables produce a bitmap; any other drawable type leaves the
        // result null.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawable) {
            // VectorDrawable을 Bitmap으로 변환한다.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
            // The vector is drawn onto a fresh ARGB_8888 bitmap sized to its intrinsic width and
            // height.
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }

    @androidx.annotation.AnyThread
    @NonNull
    @Override
    public Future<Bitmap> loadBitmap(@NonNull Context context, @NonNull String src) {
        // Loading happens on the calling thread before the Future is created, so exceptions from
        // the lookup reach the caller directly.
        return CompletedFutures.completed(loadBitmapFromSource(context, src));
    }
}
