package com.cynovio.android.unity.core.actions;

import androidx.annotation.NonNull;

import com.cynovio.android.CynoVio;
import com.cynovio.android.unity.core.NativeMessage;
import com.cynovio.android.unity.core.CynoVioUnityRequest;
import com.cynovio.android.unity.core.UnityAction;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;

/**
 * 유저 식별자 획득 플러그인 액션
 */
public class GetUserIdCoreAction extends UnityAction {
    private static final String TAG = "CynoVioUnityCore.GetUserIdAction";
    public static final CynoVioUnityUri ACTION_URI = CynoVioUnityUri.parse("toast://core/getUserId");

    @NonNull
    @Override
    protected NativeMessage action(@NonNull CynoVioUnityRequest request) {
        // Replies with the SDK's current user ID under "userId". The request payload is never
        // read, so every request to this URI gets the same reply.
        return NativeMessage
                .newBuilder(this)
                .put("userId", CynoVio.getUserId())
                .build();
    }

    @Override
    protected CynoVioUnityUri getUri() {
        return ACTION_URI;
    }
}
