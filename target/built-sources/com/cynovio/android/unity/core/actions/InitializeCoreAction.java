package com.cynovio.android.unity.core.actions;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.application.ActivityLifecycleMonitor;
import com.cynovio.android.CynoVio;
import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

/**
 * CynoVio SDK 초기화 플러그인 액션
 */
public class InitializeCoreAction extends UnityAction {
    private static final String TAG = "CynoVioUnityCore.InitializeAction";
    public static final CynoVioUnityUri ACTION_URI = CynoVioUnityUri.parse("toast://core/initialize");

    @NonNull
    private final Activity mActivity;

    public InitializeCoreAction(@NonNull Activity activity) {
        mActivity = activity;
    }

    @NonNull
    @Override
    protected NativeMessage action(@NonNull CynoVioUnityRequest request) {

        // The SDK is initialized with this context's application context, so without one the
        // action ends with PLUGIN_INTERNAL_ERROR and nothing is initialized.
        Context unityActivity = getUnityActivity();
        if (unityActivity == null) {
            return NativeMessage
                    .newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode())
                    .setResultMessage("UnityActivity is null")
                    .build();
        }

        // Guarded so that repeat calls leave the SDK and the lifecycle registration as they are
        // and still report success. The monitor is given the constructor's activity, not the
        // context from getUnityActivity.
        if (!CynoVio.isInitialized()) {
            CynoVio.initialize(unityActivity.getApplicationContext());
            ActivityLifecycleMonitor.register(mActivity);
        }

        return NativeMessage
                .newBuilder(this)
                .build();
    }

    @Override
    protected CynoVioUnityUri getUri() {
        return ACTION_URI;
    }
}
