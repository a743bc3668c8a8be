/*
 * Supplies the FCM push type. Construction initializes PushAnalytics and records SDK usage.
 * requestToken gets a token through whichever TokenProvider the factory chose. Provider callbacks
 * arrive on a shared single-thread executor and are then moved to the main thread. There the
 * result is mapped to a PushResult and passed to the PushTokenCallback.
 */
package com.cynovio.android.push.fcm;

import android.content.Context;

import androidx.annotation.NonNull;

import app.util.ThreadUtils;
import com.cynovio.android.audit.SdkUsageAudit;
import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.PushResult;
import com.cynovio.android.push.PushTokenCallback;
import com.cynovio.android.push.WebSocketResponse;
import com.cynovio.android.push.analytics.PushAnalytics;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * FCM 푸시를 처리하는 외부 서비스
 */
public class FirebasePushService extends WebSocketResponse {

    private static final String TAG = FirebasePushService.class.getSimpleName();

    /**
     * One executor is shared by all instances, so provider callbacks run one at a time, in the
     * order they are submitted.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Instantiates a new Firebase push service.
     *
     * @param context the context
     */
    public FirebasePushService(@NonNull Context context) {
        super(context);
        PushAnalytics.init(context);
        SdkUsageAudit.logFunction(context, "push-fcm");
    }

    /**
     * 푸시 서비스 타입을 반환한다.
     *
     * @return 푸시 타입
     */
    @Override
    public String getPushType() {
        return "FCM";
    }

    /**
     * Google의 FCM 토큰을 가져온다.
     *
     * @param context  the app context
     * @param callback the token callback
     */
    @Override
    public void requestToken(@NonNull Context context, @NonNull final PushTokenCallback callback) {
        TokenProviderFactory.getProvider().requestToken(EXECUTOR, new TokenProvider.TokenCallback() {
            @Override
            public void onTokenResult(@NonNull final TokenProvider.TokenResult result) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure (a missing token or a set exception) is reported with code 101
                        // and a null token. The exception message is appended, for example "Fail
                        // to get a token caused by timeout".
                        if (!result.isSuccessful()) {
                            Exception exception = result.getException();

                            String message = "Fail to get a token";
                            if (exception != null) {
                                message += String.format(" caused by %s", exception.getMessage());
                            }

                            PushLog.error(TAG, message, exception);

                            PushResult pushResult = new PushResult(101, message, exception);
                            callback.onResult(pushResult, null);
                            return;
                        }

                        String token = result.getToken();
                        // Reaching this line means the provider reported success, which needs a
                        // non-null token, so PushResult.success() is the normal outcome.
                        PushResult pushResult = token != null ?
                                PushResult.success() : new PushResult(101, "Fail to get a token (token is null)");
                        callback.onResult(pushResult, token);
                    }
                });
            }
        });
    }
}
