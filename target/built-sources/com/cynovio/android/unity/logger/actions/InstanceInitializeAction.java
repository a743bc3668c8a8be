package com.cynovio.android.unity.logger.actions;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.settings.LoggerSettings;
import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.UnityLog;
import com.cynovio.android.unity.core.ValidatePayload;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;
import com.cynovio.android.unity.logger.LoggerRegistry;
import com.cynovio.android.unity.logger.LoggerSettingFactory;

import org.json.JSONObject;

/**
 * Creates or attaches the logger for one project key. Later instance actions look it up by that
 * key.
 */
public class InstanceInitializeAction extends UnityAction {
    private static final String TAG = "b";

    private static final String KEY_PROJECT_KEY = "projectKey";
    private static final String KEY_SERVICE_ZONE = "serviceZone";
    private static final String KEY_SETTING = "setting";

    private static final CynoVioUnityUri INSTANCE_INITIALIZE_URI = CynoVioUnityUri.parse("toast://logger/{projectKey}/initialize");

    @NonNull
    @Override
    protected NativeMessage action(@NonNull CynoVioUnityRequest request) {
        JSONObject payload = request.getPayload();
        UnityLog.d(TAG, "payload: " + payload);

        if (payload == null) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        // Only the presence of the keys is checked here. Empty or unknown values are mapped to
        // defaults below.
        if (!ValidatePayload.hasParameters(payload, KEY_PROJECT_KEY)
                || !ValidatePayload.hasParameters(payload, KEY_SERVICE_ZONE)
                || !ValidatePayload.hasParameters(payload, KEY_SETTING)) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("InstanceLogger.Initialize must have %s, %s, %s parameters", KEY_PROJECT_KEY, KEY_SETTING, KEY_SERVICE_ZONE))
                    .build();
        }

        // The activity is the Context passed to the new logger, so nothing is created without it.
        Activity activity = getUnityActivity();
        if (activity == null) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode())
                    .setResultMessage("UnityActivity is null")
                    .build();
        }

        String projectKey = payload.optString(KEY_PROJECT_KEY);
        // An empty or unrecognized setting gives DefaultSettings, and an unknown zone gives
        // ServiceZone.REAL.
        LoggerSettings settings = LoggerSettingFactory.toLoggerSettings(payload.optString(KEY_SETTING));
        ServiceZone serviceZone = ServiceZone.findOrDefault(payload.optString(KEY_SERVICE_ZONE), ServiceZone.REAL);

        boolean result = LoggerRegistry.getInstance().initialize(
                activity,
                projectKey,
                settings,
                serviceZone);

        // A false result also covers a project key that was already registered, so a second
        // initialize for the same key reports failure.
        if (result) {
            return NativeMessage.newBuilder(request)
                    .build();
        } else {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode())
                    .setResultMessage("Fail to create instance logger")
                    .build();
        }
    }

    @Override
    protected CynoVioUnityUri getUri() {
        return INSTANCE_INITIALIZE_URI;
    }
}
