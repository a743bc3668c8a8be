package com.cynovio.android.unity.core.actions;

import androidx.annotation.NonNull;

import com.cynovio.android.CynoVio;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

/**
 * 디버그 모드 여부 획득 플러그인 액션
 */
public class IsDebugModeCoreAction extends UnityAction {
    private static final String TAG = "CynoVioUnityCore.IsDebugModeAction";
    public static final CynoVioUnityUri ACTION_URI = CynoVioUnityUri.parse("toast://core/isDebugMode");

    private static final String DEBUG_MODE_KEY = "debugMode";

    @NonNull
    @Override
    protected NativeMessage action(@NonNull CynoVioUnityRequest request) {
        // Reports the SDK's debug flag under "debugMode", the same key SetDebugModeCoreAction
        // reads. The request payload is ignored, so any request gets the same reply.
        return NativeMessage
                .newBuilder(this)
                .put(DEBUG_MODE_KEY, CynoVio.isDebugMode())
                .build();
    }

    @Override
    protected CynoVioUnityUri getUri() {
        return ACTION_URI;
    }
}
