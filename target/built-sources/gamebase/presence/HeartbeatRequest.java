package gamebase.presence;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.i2$g;
import com.pridalio.android.gamebase.o1.l_2;

/**
 * Presence request named "heartbeat". The constructor fills in the app, user and device fields it
 * carries.
 */
public final class HeartbeatRequest extends l_2 {

    public static final String HEARTBEAT_NAME = "heartbeat";

    public HeartbeatRequest(@NonNull String userId, @NonNull String accessToken, @NonNull String idPCode, @NonNull String thirdIdPCode) {
        super(
                "presence", HEARTBEAT_NAME,
                GamebaseSystemInfo.getInstance().getServerApiVersion(),
                GamebaseSystemInfo.getInstance().getAppId(),
                accessToken,
                10
        );
        // The app id is read again here because nothing can run before the super call.
        String appId = GamebaseSystemInfo.getInstance().getAppId();
        i2$g.k(userId, "userId");
        i2$g.k(accessToken, "accessToken");

        // The app id is passed to both d and f under the same key.
        d("appId", appId);
        f("appId", appId);
        f("userId", userId);
        f("clientVersion", GamebaseSystemInfo.getInstance().getAppVersion());
        f("osCode", GamebaseSystemInfo.getInstance().getOsCodeForGamebaseServer());
        f("deviceCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfDevice());
        f("usimCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM());
        f("storeCode", GamebaseSystemInfo.getInstance().getStoreCode());
        f("deviceModel", GamebaseSystemInfo.getInstance().getDeviceModel());
        // Unlike userId and accessToken, the two IdP codes go through no i2$g.k call.
        f("idPCode", idPCode);
        f("thirdIdPCode", thirdIdPCode);
    }

}
