package com.cynovio.android.unity.core.actions;

import androidx.annotation.NonNull;

import com.cynovio.android.CynoVio;
import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.UnityLog;
import com.cynovio.android.unity.core.ValidatePayload;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

import org.json.JSONObject;

/**
 * 유저 식별자 적용 플러그인 액션
 */
public class SetUserIdCoreAction extends UnityAction {
    private static final String TAG = "CynoVioUnityCore.SetUserIdAction";
    public static final CynoVioUnityUri ACTION_URI = CynoVioUnityUri.parse("toast://core/setUserId");

    private static final String USER_ID_KEY = "userId";


    @NonNull
    @Override
    protected NativeMessage action(@NonNull CynoVioUnityRequest request) {
        JSONObject payload = request.getPayload();
        // The payload is logged before the null check, so a null payload is logged as "payload:
        // null".
        UnityLog.d(TAG, "payload: " + payload);
        // A null payload and a missing userId both return INVALID_PARAMETER, so only the result
        // message tells the Unity side which check failed.
        if (payload == null) {
            return NativeMessage
                    .newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        if (!ValidatePayload.hasParameters(payload, USER_ID_KEY)) {
            return NativeMessage
                    .newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("SetUserId must have userId parameter")
                    .build();
        }

        // optString returns an empty string when the value is absent and stringifies other values,
        // so a numeric 42 is set as "42".
        CynoVio.setUserId(payload.optString(USER_ID_KEY));

        return NativeMessage
                .newBuilder(this)
                .build();
    }

    @Override
    protected CynoVioUnityUri getUri() {
        return ACTION_URI;
    }
}
