/*
 * Provides a device id that is created once and then kept in PushPreferences. getDeviceId returns
 * the stored id, or creates and stores one. setDeviceId stores the given id, or a newly created
 * one when given null or empty. A created id comes from CoreManager; when the app's manifest
 * metadata holds a salt, it is replaced by a name-based UUID of "id-salt". Both public methods are
 * synchronized on the class, so creating and storing do not interleave.
 */
package app.deviceid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.CoreManager;
import com.cynovio.android.push.PushLog;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import app.util.StringUtils;
import sydalor.PushPreferences;

public class DeviceIdProvider {

    /**
     * Also used as the log tag when salting fails.
     */
    private static final String DEVICE_ID_KEY = "DeviceId";
    private static final String SALT_META_KEY = "com.cynovio.sdk.push.deviceId.salt";

    private DeviceIdProvider() {
    }

    @NonNull
    private static String createDeviceId(@NonNull Context context) {
        String deviceId = CoreManager.getInstance().getDeviceId(context);
        String salt = getSaltFromMetadata(context);
        if (salt != null) {
            // Example: id "abc" with salt "s" hashes "abc-s", so the same pair always gives the
            // same UUID; if UTF-8 encoding fails, the unsalted id is kept.
            String saltedId = deviceId + '-' + salt;
            try {
                deviceId = UUID.nameUUIDFromBytes(saltedId.getBytes("UTF-8")).toString();
            } catch (UnsupportedEncodingException e) {
                PushLog.error(DEVICE_ID_KEY, "fail to create deviceId with salt", e);
            }
        }
        return deviceId;
    }

    public static synchronized void setDeviceId(@NonNull Context context, @Nullable String deviceId) {
        if (StringUtils.isNullOrEmpty(deviceId)) {
            deviceId = createDeviceId(context);
        }
        PushPreferences.getInstance(context).setDid(deviceId);
    }

    @NonNull
    public static synchronized String getDeviceId(@NonNull Context context) {
        PushPreferences persistentMap = PushPreferences.getInstance(context);
        String deviceId = persistentMap.getDid();
        // Only null triggers creation here; an empty stored string is returned as is.
        if (deviceId == null) {
            deviceId = createDeviceId(context);
            persistentMap.setDid(deviceId);
        }
        return deviceId;
    }

    @Nullable
    private static String getSaltFromMetadata(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = appContext.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        BaseBundle metaData = applicationInfo.metaData;
        if (metaData == null) {
            return null;
        }
        return metaData.getString(SALT_META_KEY);
    }

}
