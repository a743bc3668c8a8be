/*
 * Stateless helpers for building notifications and acting on taps; each works on its own. The
 * resource and icon lookups give 0 for an empty name or a missing icon instead of throwing, and
 * the deep-link opener prefers matching broadcast receivers over an activity.
 */
package com.cynovio.android.push.notification.util;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.DrawableRes;

import app.util.StringUtils;

import com.cynovio.android.push.PushLog;

import java.security.SecureRandom;
import java.util.List;

/**
 * Notification 정보 생성 관련 유틸리티
 */
public final class NotificationUtils {
    private static final String TAG = "NotificationUtils";

    private NotificationUtils() {
        // no instances.
    }

    /**
     * 알람을 식별할수 있는 랜덤한 ID 값을 생성한다.
     *
     * @return 알림 Id(int)
     */
    public static int createRandomNotificationId() {
        // Masking with 0x7FFFFFFF clears the sign bit, so the id falls in 0..2147483647; for
        // example, -1 becomes 2147483647.
        return new SecureRandom().nextInt() & 0x7FFFFFFF;
    }

    /**
     * 기본 작은 아이콘 리소스 ID 값.
     *
     * @param context context
     * @return 기본 작은 아이콘 리소스 ID 값
     */
    @DrawableRes
    public static int getDefaultSmallIcon(@NonNull Context context) {
        try {
            // Reads the icon attribute of the app's own application entry. A value of 0 means it
            // is unset, and any lookup failure is logged and also yields 0.
            int result = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).icon;
            if (result > 0) {
                return result;
            }
        } catch (Exception e) {
            PushLog.error(TAG, "getDefaultSmallIcon,fail to find icon(icon must be set in <application> of AndroidManifest.xml)!", e);
        }

        return 0;
    }

    @NonNull
    public static String getAppLabel(@NonNull Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Convert push message importance value to notification importance value.
     *
     * @param messageImportance push message importance
     * @return notification importance
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static int toNotificationImportance(int messageImportance) {
        // Values outside -2..2 fall through default into the case 1 branch, so for example 5 maps
        // to IMPORTANCE_HIGH.
        switch (messageImportance) {
            case -2:
                return NotificationManager.IMPORTANCE_MIN;
            case -1:
                return NotificationManager.IMPORTANCE_LOW;
            case 0:
                return NotificationManager.IMPORTANCE_DEFAULT;
            case 2:
                return NotificationManager.IMPORTANCE_MAX;
            default:
            case 1:
                return NotificationManager.IMPORTANCE_HIGH;
        }
    }

    /**
     * 리소스 명에 해당하는 리소스 아이디(Resource Id)를 리턴한다.
     *
     * @param context            context
     * @param resourceName       리소스명
     * @param defaultResourceKey Default resource key (raw or drawable)
     * @return 리소스 아이디
     */
    public static int getResourceId(@NonNull Context context, @Nullable String resourceName, @NonNull String defaultResourceKey) {
        if (TextUtils.isEmpty(resourceName)) {
            return 0;
        }
        // Only the last path segment is kept, so with separator / the name img/push_icon.png
        // becomes push_icon.png.
        String fileSeparator = System.getProperty("file.separator");

        if (!StringUtils.isNullOrEmpty(fileSeparator)) {
            int separatorIndex = resourceName.lastIndexOf(fileSeparator);
            if (separatorIndex != -1) {
                resourceName = resourceName.substring(separatorIndex + 1);
            }
        }

        // The last dot ends the name, so push_icon.png becomes push_icon, the form getIdentifier
        // expects. getIdentifier returns 0 when no resource of that type and name exists in the
        // app package.
        int extensionIndex = resourceName.lastIndexOf(".");
        if (extensionIndex >= 0) {
            resourceName = resourceName.substring(0, extensionIndex);
        }

        return context.getResources().getIdentifier(resourceName, defaultResourceKey, context.getPackageName());
    }

    /**
     * Open a URI via Intent.
     *
     * @param context   Context
     * @param deepLink  URI
     * @return true if successful otherwise false
     */
    public static boolean openUri(@NonNull Context context, @Nullable String deepLink) {
        if (StringUtils.isNullOrEmpty(deepLink)) {
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            PushLog.warn(TAG, "Context has no PackageManager.");
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        // NEW_TASK lets the activity start from a non-activity context such as a service or the
        // application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Receivers that match the VIEW intent take priority. Each receiver whose class loads gets
        // an explicit broadcast, and one whose class cannot be loaded is skipped. The method
        // returns true once the query finds at least one receiver, without trying an activity.
        List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, 0);
        if (receivers.size() > 0) {
            for (ResolveInfo info : receivers) {
                try {
                    Class<?> cls = Class.forName(info.activityInfo.name);
                    intent.setClass(context, cls);
                    intent.setData(Uri.parse(deepLink));
                    context.sendBroadcast(intent);
                } catch (ClassNotFoundException e) {
                    // skip
                }
            }

            return true;
        }

        // With no matching receiver, the URI goes to an activity; the result is false only when no
        // activity can handle it.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PushLog.warn(TAG, "No activity found to handle the URI.");
            return false;
        }

        return true;
    }
}
