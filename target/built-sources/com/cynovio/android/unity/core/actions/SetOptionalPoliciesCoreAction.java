package com.cynovio.android.unity.core.actions;

import androidx.annotation.NonNull;

import com.cynovio.android.CynoVio;
import com.cynovio.android.unity.core.CommonPluginResultCode;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.ValidatePayload;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 선택 정책 적용 플러그인 액션
 */
public class SetOptionalPoliciesCoreAction extends UnityAction {
    private static final String TAG = "CynoVioUnityCore.SetOptionalPoliciesAction";
    public static final CynoVioUnityUri ACTION_URI = CynoVioUnityUri.parse("toast://core/setOptionalPolicies");

    private static final String PROPERTIES_KEY = "properties";

    @NonNull
    @Override
    protected NativeMessage action(@NonNull CynoVioUnityRequest request) {
        JSONObject payload = request.getPayload();

        // Every rejection below uses INVALID_PARAMETER, and only the message tells them apart.
        if (payload == null) {
            return NativeMessage
                    .newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        // A payload that fails the presence check for "properties" is rejected before the value's
        // type is examined.
        if (!ValidatePayload.hasParameters(payload, PROPERTIES_KEY)) {
            return NativeMessage
                    .newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("setOptionalPolicies must have %s parameters", PROPERTIES_KEY))
                    .build();
        }

        // optJSONArray returns null when the value is not a JSON array, for example a single
        // string. That case gets its own message, separate from a missing key.
        JSONArray propertiesArray = payload.optJSONArray(PROPERTIES_KEY);
        if (propertiesArray == null) {
            return NativeMessage
                    .newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("properties must be array")
                    .build();
        }

        int length = propertiesArray.length();
        List<String> properties = new ArrayList<>();

        // Any element that getString rejects aborts the whole action. In that case setPolicies is
        // never called, so a partly valid array applies no policies at all.
        for (int i = 0; i < length; ++i) {
            try {
                properties.add(propertiesArray.getString(i));
            } catch (JSONException e) {
                return NativeMessage
                        .newBuilder(this)
                        .setSuccess(false)
                        .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                        .setResultMessage("Value at properties cannot get string : "  + e.getMessage())
                        .build();
            }
        }

        // Elements are passed in array order, duplicates included. An empty array still reaches
        // setPolicies, as an empty list.
        CynoVio.setPolicies(properties);

        return NativeMessage
                .newBuilder(this)
                .build();
    }

    @Override
    protected CynoVioUnityUri getUri() {
        return ACTION_URI;
    }
}
