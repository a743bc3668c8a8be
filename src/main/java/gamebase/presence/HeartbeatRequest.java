/*
 * Builds the presence heartbeat message sent over a websocket. The super call sets service
 * "presence", name "heartbeat", the server API version, the app id, the access token and the
 * number 10. The constructor then adds the app id as a parameter, and the user, app, device,
 * country and store details read from GamebaseSystemInfo as payload.
 */
package gamebase.presence;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.common.Validator;
import com.pridalio.android.gamebase.websocket2.WebSocketRequest;

public final class HeartbeatRequest extends WebSocketRequest {

    public static final String HEARTBEAT_NAME = "heartbeat";

    public HeartbeatRequest(@NonNull String userId, @NonNull String accessToken, @NonNull String idPCode, @NonNull String thirdIdPCode) {
        super(
                "presence", HEARTBEAT_NAME,
                GamebaseSystemInfo.getInstance().getServerApiVersion(),
                GamebaseSystemInfo.getInstance().getAppId(),
                accessToken,
                10
        );
        String appId = GamebaseSystemInfo.getInstance().getAppId();
        // Both checks run only after the super call, because Java requires that call first, so the
        // token has already been handed to the superclass when it is checked.
        Validator.assertNotNullOrEmpty(userId, "userId");
        Validator.assertNotNullOrEmpty(accessToken, "accessToken");

        putParameter("appId", appId);
        putPayload("appId", appId);
        putPayload("userId", userId);
        putPayload("clientVersion", GamebaseSystemInfo.getInstance().getAppVersion());
        putPayload("osCode", GamebaseSystemInfo.getInstance().getOsCodeForGamebaseServer());
        putPayload("deviceCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfDevice());
        putPayload("usimCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM());
        putPayload("storeCode", GamebaseSystemInfo.getInstance().getStoreCode());
        putPayload("deviceModel", GamebaseSystemInfo.getInstance().getDeviceModel());
        // Unlike userId and accessToken, the two IdP codes go through no Validator check.
        putPayload("idPCode", idPCode);
        putPayload("thirdIdPCode", thirdIdPCode);
    }

}
