/*
 * Sends one log through the per-project Logger named by the {projectKey} URI path variable. The
 * payload must contain type, level and message. The logger must already be registered in
 * LoggerRegistry by InstanceInitializeAction, otherwise the reply is NOT_INITIALIZE. Optional
 * userFields are flattened to string values and put on the Log builder before Logger.log is
 * called.
 */
package com.cynovio.android.unity.logger.actions;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.logger.Logger;
import com.cynovio.android.logger.Log;
import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.UnityLog;
import com.cynovio.android.unity.core.ValidatePayload;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;
import com.cynovio.android.unity.logger.LoggerPluginResultCode;
import com.cynovio.android.unity.logger.LoggerRegistry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class InstanceLogAction extends UnityAction {

    private static final String TAG = "d";

    private static final String KEY_TYPE = "type";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_USER_FIELDS = "userFields";
    private static final CynoVioUnityUri INSTANCE_LOG_URI = CynoVioUnityUri.parse("toast://logger/{projectKey}/log");

    /**
     * Converts a JSON object into a map of string values. Every non-empty key is kept, and its
     * value is rendered with optString, so the number 3 becomes "3" and a nested object becomes
     * its JSON text. A null argument returns null, which the caller treats as having no user
     * fields.
     */
    private Map<String, Object> toUserFieldMap(@Nullable JSONObject jsonParams) {
        Map<String, Object> userFieldMap = new HashMap<>();
        if (jsonParams == null) {
            return null;
        }

        Iterator<String> keys = jsonParams.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!TextUtils.isEmpty(key)) {
                String value = jsonParams.optString(key);
                if (value != null) {
                    userFieldMap.put(key, value);
                }
            }
        }

        return userFieldMap;
    }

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

        if (!ValidatePayload.hasParameters(payload, KEY_TYPE)
                || !ValidatePayload.hasParameters(payload, KEY_LEVEL)
                || !ValidatePayload.hasParameters(payload, KEY_MESSAGE)) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("InstanceLogger.Log must have %s, %s, %s parameters", KEY_TYPE, KEY_LEVEL, KEY_MESSAGE))
                    .build();
        }

        // The logger is looked up by the path variable. A request for a key that was never
        // initialized, or whose creation stored null, stops here.
        String projectKey = request.getPathVariable("projectKey");
        Logger logger = LoggerRegistry.getInstance().getLogger(projectKey);
        if (logger == null) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(LoggerPluginResultCode.NOT_INITIALIZE.getCode())
                    .setResultMessage("MUST construct logger")
                    .build();
        }

        String levelString = payload.optString(KEY_LEVEL);
        String message = payload.optString(KEY_MESSAGE);
        String logType = payload.optString(KEY_TYPE);

        Map<String, Object> userFields = toUserFieldMap(payload.optJSONObject(KEY_USER_FIELDS));

        UnityLog.d(TAG, String.format("LogType:%s,Level:%s,Message:%s,UserFields:%s", logType, levelString, message, userFields));
        // The level is upper-cased with Locale.ROOT, so input such as "info" is compared as "INFO"
        // and device locale rules such as the Turkish dotless i cannot change the letters. DEBUG
        // is the fallback handed to findOrDefault.
        Log.LogBuilder logBuilder = Log.builder()
                .setType(logType)
                .setLevel(LogLevel.findOrDefault(levelString.toUpperCase(Locale.ROOT), LogLevel.DEBUG))
                .setBody(message);

        // User fields are put on the builder before build(), whereas LogAction adds them to the
        // already built Log.
        if (userFields != null) {
            logBuilder.putFields(userFields);
        }
        // The reply is an empty success once Logger.log returns; the code does not inspect any
        // result from it.
        logger.log(logBuilder.build());
        return NativeMessage.newBuilder(request).build();
    }

    @Override
    protected CynoVioUnityUri getUri() {
        return INSTANCE_LOG_URI;
    }
}
