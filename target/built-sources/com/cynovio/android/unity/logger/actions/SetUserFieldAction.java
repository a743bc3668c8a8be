package com.cynovio.android.unity.logger.actions;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.CynoVioLogger;
import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.UnityLog;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

import org.json.JSONObject;

public class SetUserFieldAction extends UnityAction {
    private static final String LOG_TAG = "CynoVioUnityLogger.SetUserFieldAction";

    /**
     * Unlike the per-instance action, this URI has no project key, and the field goes to the
     * shared CynoVioLogger.
     */
    private static final CynoVioUnityUri URI = CynoVioUnityUri.parse("toast://logger/setUserField");

    private static final String KEY_PARAM = "key";
    private static final String VALUE_PARAM = "value";

    @NonNull
    @Override
    protected NativeMessage action(@NonNull CynoVioUnityRequest request) {
        final JSONObject payload = request.getPayload();
        UnityLog.d(LOG_TAG, "payload: " + payload);

        if (payload == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        // optString returns "" for an absent key, so a missing field and an empty string are
        // rejected alike by the checks below.
        final String key = payload.optString(KEY_PARAM);
        final String value = payload.optString(VALUE_PARAM);

        if (TextUtils.isEmpty(key)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("setUserField must have \"key\" parameter")
                    .build();
        }

        // Key is checked before value, so a request missing both reports only the key error.
        if (TextUtils.isEmpty(value)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("setUserField must have \"value\" parameter")
                    .build();
        }

        CynoVioLogger.setField(key, value);

        return NativeMessage.newBuilder(this).build();
    }

    @Override
    protected CynoVioUnityUri getUri() {
        return URI;
    }
}
