/*
 * Handles the fixed log URI by sending one log through the global CynoVioLogger. The payload must
 * contain level and message, and optional userFields are converted into a map with JsonWrapper.
 * The action builds a Log, passes it to CynoVioLogger.log and replies with an empty success
 * message. It does not check here whether InitializeAction ran.
 */
package com.cynovio.android.unity.logger.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.logger.Log;
import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.logger.CynoVioLogger;
import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.UnityLog;
import com.cynovio.android.unity.core.ValidatePayload;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

import app.util.JsonWrapper;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a log through the global CynoVioLogger set up by InitializeAction.
 */
public class LogAction extends UnityAction {

    private static final String TAG = "CynoVioUnityLogger.LogAction";

    private static final String KEY_LEVEL = "level";
    private static final String KEY_MESSAGE = "message";
    private static final CynoVioUnityUri LOG_URI = CynoVioUnityUri.parse("toast://logger/log");

    /**
     * The log type is always NORMAL, whereas InstanceLogAction takes the type from the payload.
     * User fields are attached to the built Log through putUserFields rather than through the
     * builder.
     */
    private static void sendLog(
            @NonNull LogLevel logLevel,
            @NonNull String message,
            @Nullable Map<String, Object> userFields) {
        Log.LogBuilder logBuilder = Log.builder()
                .setLevel(logLevel)
                .setType("NORMAL")
                .setBody(message);

        Log log = logBuilder.build();
        if (userFields != null) {
            log.putUserFields(userFields);
        }
        CynoVioLogger.log(log);
    }

    @NonNull
    @Override
    protected NativeMessage action(@NonNull CynoVioUnityRequest request) {
        JSONObject payload = request.getPayload();
        UnityLog.d(TAG, "payload: " + payload);

        if (payload == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        // Both keys are checked in one hasParameters call. If either key is missing, the reply is
        // INVALID_PARAMETER.
        if (!ValidatePayload.hasParameters(payload, KEY_LEVEL, KEY_MESSAGE)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("Log must have %s, %s parameters", KEY_LEVEL, KEY_MESSAGE))
                    .build();
        }

        String levelString = payload.optString(KEY_LEVEL);
        String message = payload.optString(KEY_MESSAGE);
        JSONObject params = payload.optJSONObject("userFields");

        // A JSONException during conversion is logged, and the log is still sent without user
        // fields because userFieldMap stays null.
        Map<String, Object> userFieldMap = null;
        if (params != null) {
            try {
                JsonWrapper jsonWrapper = new JsonWrapper(params);
                userFieldMap = jsonWrapper.toMap();
            } catch (JSONException e) {
                UnityLog.e(TAG, e.getMessage(), e);
            }
        }

        // The level is upper-cased with Locale.ROOT before LogLevel.of, so "error" is looked up as
        // "ERROR". Unlike the instance path, no fallback level is supplied here.
        sendLog(LogLevel.of(levelString.toUpperCase(Locale.ROOT)), message, userFieldMap);
        return NativeMessage.newBuilder(this).build();
    }

    @Override
    protected CynoVioUnityUri getUri() {
        return LOG_URI;
    }
}
