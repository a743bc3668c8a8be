/*
 * Sets a user field on one logger, chosen by the project key in the request path. It checks three
 * things in order: that a payload exists, that the payload has both key and value entries, and
 * that a logger is registered under that project key. Each failed check returns a failed
 * NativeMessage with its own result code and message. Only after all three checks pass does it
 * call putField and return a default reply built from the request.
 */
package com.cynovio.android.unity.logger.actions;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.Logger;
import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.UnityLog;
import com.cynovio.android.unity.core.ValidatePayload;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;
import com.cynovio.android.unity.logger.LoggerPluginResultCode;
import com.cynovio.android.unity.logger.LoggerRegistry;

import org.json.JSONObject;

public class InstanceSetUserFieldAction extends UnityAction {
    /**
     * The {projectKey} segment is a path variable, which action reads back through
     * getPathVariable("projectKey") to pick the logger.
     */
    private static final CynoVioUnityUri URI_TEMPLATE = CynoVioUnityUri.parse("toast://logger/{projectKey}/setUserField");
    private static final String LOG_TAG = "g";
    private static final String KEY_PARAM = "key";
    private static final String VALUE_PARAM = "value";

    @NonNull
    @Override
    protected NativeMessage action(@NonNull CynoVioUnityRequest request) {
        final JSONObject payload = request.getPayload();
        UnityLog.d(LOG_TAG, "payload: " + payload);

        if (payload == null) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        // Both names must pass ValidatePayload.hasParameters, so the optString reads further down
        // run only on a payload that was checked for them.
        if (!ValidatePayload.hasParameters(payload, KEY_PARAM, VALUE_PARAM)) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("InstanceLogger.SetUserField must have %s, %s parameters", KEY_PARAM, VALUE_PARAM))
                    .build();
        }

        final String projectKey = request.getPathVariable("projectKey");
        // A null result means no logger is registered under this project key, which is reported as
        // NOT_INITIALIZE rather than as a bad parameter.
        final Logger logger = LoggerRegistry.getInstance().getLogger(projectKey);
        if (logger == null) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(LoggerPluginResultCode.NOT_INITIALIZE.getCode())
                    .setResultMessage("MUST construct logger")
                    .build();
        }

        // The key and value are passed to this one logger's putField rather than to the shared
        // CynoVioLogger.
        logger.putField(payload.optString(KEY_PARAM), payload.optString(VALUE_PARAM));

        // The success reply sets no success flag, result code or message itself and carries
        // whatever defaults the builder gives.
        return NativeMessage.newBuilder(request).build();
    }

    @Override
    protected CynoVioUnityUri getUri() {
        return URI_TEMPLATE;
    }

}
