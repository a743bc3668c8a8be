package com.cynovio.android.unity.logger.actions;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.CynoVioLogger;
import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Installs a listener on the global CynoVioLogger that reports logger events to the Unity methods
 * named in the payload.
 */
public class SetLoggerListenerAction extends UnityAction {
    private static final String TAG = "f";

    @NonNull
    @Override
    protected NativeMessage action(@NonNull CynoVioUnityRequest request) {
        JSONObject payload = request.getPayload();
        if (payload == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        LoggerCallbackListener.CallbackNames callbackNames;
        // CallbackNames throws JSONException when the payload lacks the method names. That is
        // returned as INVALID_PARAMETER and no listener is set.
        try {
            callbackNames = new LoggerCallbackListener.CallbackNames(payload);
        } catch (JSONException e) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Logger.SetLoggerListener must have method names of listener")
                    .build();
        }

        // The listener keeps this action so it can reach Unity when callbacks fire.
        LoggerCallbackListener listener = new LoggerCallbackListener(this, callbackNames);
        CynoVioLogger.setListener(listener);
        return NativeMessage.newBuilder(this).build();
    }

    @Override
    protected CynoVioUnityUri getUri() {
        return CynoVioUnityUri.parse("toast://logger/setLoggerListener");
    }
}
