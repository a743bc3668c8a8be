package com.cynovio.android.unity.logger.actions;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.CynoVioLogger;
import com.cynovio.android.logger.CynoVioLoggerConfiguration;
import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.UnityLog;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

import org.json.JSONObject;

/**
 * Initializes the global CynoVioLogger that LogAction and LogExceptionAction send through.
 */
public class InitializeAction extends UnityAction {
    private static final String TAG = "CynoVioUnityLogger.InitializeAction";
    private static final CynoVioUnityUri INITIALIZE_URI = CynoVioUnityUri.parse("toast://logger/initialize");

    /**
     * The flag is passed to the configuration's setEnabled.
     */
    private void initializeLogger(
            @NonNull String projectKey,
            @NonNull ServiceZone serviceZone,
            boolean enableCrashReporter) {
        CynoVioLogger.initialize(CynoVioLoggerConfiguration
                .builder()
                .setAppKey(projectKey)
                .setZone(serviceZone)
                .setEnabled(enableCrashReporter)
                .build());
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

        // optString and optBoolean never throw here. A missing key gives "" or false, so crash
        // reporting is off unless the payload says true.
        String projectKey = payload.optString("projectKey");
        String serviceZone = payload.optString("serviceZone");
        boolean enableCrashReporter = payload.optBoolean("enableCrashReporter");

        // Only the project key is required. A missing or unknown service zone falls back to
        // ServiceZone.REAL.
        if (TextUtils.isEmpty(projectKey)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Project key does not exist.")
                    .build();
        }

        initializeLogger(projectKey,
                ServiceZone.findOrDefault(serviceZone, ServiceZone.REAL),
                enableCrashReporter);
        return NativeMessage.newBuilder(this).build();
    }

    @Override
    protected CynoVioUnityUri getUri() {
        return INITIALIZE_URI;
    }
}
