package com.cynovio.android.push.notification.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Bitmap scaler
 */
public class BitmapScaler {
    private BitmapScaler() {
    }

    /**
     * 알림의 큰 아이콘으로 사용 될 이미지(Bitmap) 리사이즈한다.
     *
     * @param context 컨텍스트
     * @param bitmap  리사이즈할 이미지
     * @return 변환된 이미지
     */
    @Nullable
    public static Bitmap scaleLargeIcon(@NonNull Context context, @Nullable Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Scales to a 64dp square in pixels, so density 3.0 gives 192x192. The aspect ratio is not
        // preserved.
        final int largeIconSize = (int) (64 * context.getResources().getDisplayMetrics().density);
        return Bitmap.createScaledBitmap(bitmap, largeIconSize, largeIconSize, true);
    }
}
