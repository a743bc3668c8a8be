package com.cynovio.android.unity.logger.actions;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.crash.CrashLog;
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

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogExceptionAction extends UnityAction {
    private static final String TAG = "a";

    private static final String LOG_LEVEL_KEY = "logLevel";
    private static final String LOG_TYPE_KEY = "logType";
    private static final String MESSAGE_KEY = "message";
    private static final String DMP_DATA_KEY = "dmpData";
    private static final String USER_FIELDS_KEY = "userFields";

    private static final CynoVioUnityUri EXCEPTION_URI = CynoVioUnityUri.parse("toast://logger/exception");

    /**
     * Pretty-prints the payload for error messages and falls back to the compact form if indenting
     * throws.
     */
    @NonNull
    private String toJsonString(@NonNull JSONObject object, int indentSpaces) {
        try {
            return object.toString(indentSpaces);
        } catch (JSONException e) {
            return object.toString();
        }
    }

    /**
     * Reports a crash log. The crash style is always "unity-cs" and the symbol method is always
     * "none".
     */
    private static void sendException(
            @NonNull String logType,
            @NonNull LogLevel logLevel,
            @NonNull String message,
            @NonNull String dumpData,
            @NonNull String transactionId,
            @Nullable Map<String, Object> userFields) {
        CynoVioLogger.logCrashReport(new CrashLog.CrashLogBuilder()
                .setLogType(logType)
                .setLogLevel(logLevel)
                .setLogMessage(message)
                .setCrashStyle("unity-cs")
                .setSymbolMethod("none")
                .setDumpData(dumpData)
                .setUserFields(userFields)
                .setTransactionId(transactionId)
                .build());
    }

    @NonNull
    @Override
    protected final NativeMessage action(@NonNull CynoVioUnityRequest request) {
        JSONObject payload = request.getPayload();
        UnityLog.d(TAG, "payload: " + payload);

        if (payload == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        if (!ValidatePayload.hasParameters(payload, LOG_LEVEL_KEY, LOG_TYPE_KEY, MESSAGE_KEY, DMP_DATA_KEY)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("Exception doesn't receive all parameters.\n%s", toJsonString(payload, 4)))
                    .build();
        }

        // Having the key present is not enough here: an empty dump string is rejected.
        String dumpData = payload.optString(DMP_DATA_KEY);
        if (TextUtils.isEmpty(dumpData)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("DumpData cannot be null or empty.")
                    .build();
        }

        // User fields are optional. If they cannot be converted, the error is logged and the
        // report is sent without them.
        JSONObject userFieldsObject = payload.optJSONObject(USER_FIELDS_KEY);
        Map<String, Object> userFields = null;
        if (userFieldsObject != null) {
            try {
                JsonWrapper jsonWrapper = new JsonWrapper(userFieldsObject);
                userFields = jsonWrapper.toMap();
            } catch (JSONException e) {
                UnityLog.e(TAG, e.getMessage(), e);
            }
        }

        // A missing or unknown level becomes LogLevel.NONE instead of failing the request.
        LogLevel logLevel = LogLevel.findOrDefault(payload.optString(LOG_LEVEL_KEY), LogLevel.NONE);
        String logType = payload.optString(LOG_TYPE_KEY);
        String message = payload.optString(MESSAGE_KEY);
        sendException(logType, logLevel, message, dumpData, getTransactionId(), userFields);
        return NativeMessage.newBuilder(this).build();
    }

    @Override
    protected CynoVioUnityUri getUri() {
        return EXCEPTION_URI;
    }
}
