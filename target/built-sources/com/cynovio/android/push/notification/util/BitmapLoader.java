package com.cynovio.android.push.notification.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.util.concurrent.Future;

/**
 * 이미지로부터 Bitmap을 로딩하는 인터페이스
 */
public interface BitmapLoader {

    /**
     * Bitmap을 비동기적으로 로딩한다.
     *
     * @param context 컨텍스트
     * @param src 이미지 고유 값
     * @return Bitmap 비동기 처리 객체
     */
    @NonNull
    Future<Bitmap> loadBitmap(@NonNull Context context, @NonNull String src);
}
