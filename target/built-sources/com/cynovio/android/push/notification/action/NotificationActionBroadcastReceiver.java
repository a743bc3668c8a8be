package com.cynovio.android.push.notification.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 푸시 메시지의 Notification에 포함된 버튼을 선택할 때 이에 대한 처리를 수행하는 {@link BroadcastReceiver}이다.
 * <p>
 * SDK에서 자동으로 추가한 푸시 메시지 버튼 동작을 수행할 때만 처리된다.
 */
public class NotificationActionBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(@NonNull Context context, @Nullable Intent intent) {
        // The intent may be null. handleIntent returns without acting when it is null or any
        // required extra is missing.
        new NotificationActionIntentHandler(context).handleIntent(intent);
    }
}
