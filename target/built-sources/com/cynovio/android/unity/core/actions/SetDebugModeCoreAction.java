package com.cynovio.android.unity.core.actions;

import androidx.annotation.NonNull;

import com.cynovio.android.CynoVio;
import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

import org.json.JSONObject;

/**
 * 디버그 모드 설정 플러그인 액션
 */
public class SetDebugModeCoreAction extends UnityAction {
    private static final String TAG = "CynoVioUnityCore.SetDebugModeAction";
    public static final CynoVioUnityUri ACTION_URI = CynoVioUnityUri.parse("toast://core/setDebugMode");

    @NonNull
    @Override
    protected NativeMessage action(@NonNull CynoVioUnityRequest request) {
        JSONObject payload = request.getPayload();
        // A missing payload is rejected with INVALID_PARAMETER before the SDK is touched.
        if (payload == null) {
            return NativeMessage
                    .newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        // optBoolean yields false when "debugMode" is missing or cannot be read as a boolean. A
        // payload without the key therefore turns debug mode off instead of failing.
        CynoVio.setDebugMode(payload.optBoolean("debugMode"));

        return NativeMessage
                .newBuilder(this)
                .build();
    }

    @Override
    protected CynoVioUnityUri getUri() {
        return ACTION_URI;
    }
}
