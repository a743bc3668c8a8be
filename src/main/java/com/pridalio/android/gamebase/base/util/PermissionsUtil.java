/*
 * Requests Android runtime permissions by starting GetPermissionsActivity with the permission
 * names, then hands the outcome to a single pending callback when onRequestPermissionResult is
 * called. That callback is static state guarded by one lock, and a new request replaces any
 * callback still waiting from an earlier one. hasPermission checks whether the app's package
 * declares a permission. checkPermissions and isPermissionGranted check whether permissions are
 * currently granted.
 */
package com.pridalio.android.gamebase.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.activity.GetPermissionsActivity;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 권한을 획득하기 위한 유틸리티 클래스 입니다.
 */
public class PermissionsUtil {
    /**
     * Only SUCCESS reaches onSuccess; FAIL and DESTROY both reach onFailure with a USER_PERMISSION
     * error.
     */
    public enum RequestResultType {
        SUCCESS,
        FAIL,
        DESTROY
    }

    /**
     * Intent extra key under which the permission names travel to GetPermissionsActivity as a
     * string ArrayList.
     */
    public static final String PERMISSIONS_KEY = "permissions";

    /**
     * Guards every read and write of pendingCallback.
     */
    private static final Object lock = new Object();
    /**
     * Callback of the latest outstanding request, or null when none is waiting.
     */
    private static PermissionCallback pendingCallback = null;

    public interface PermissionCallback {
        void onSuccess();

        void onFailure(GamebaseException gamebaseException);
    }

    /**
     * Tests the package's declared (requested) permissions, not whether they are granted: a
     * declared CAMERA permission the user denied still yields true. It returns false when package
     * info cannot be read or declares nothing.
     */
    public static Boolean hasPermission(@NonNull Context context, String permission) {
        List<String> permissions = getRequestedPermissions(context);

        if (permissions.isEmpty()) {
            return false;
        }

        return permissions.contains(permission);
    }

    /**
     * Reads requestedPermissions with GET_PERMISSIONS and never returns null: a missing package,
     * null info or a zero-length array all give an empty list.
     */
    private static List<String> getRequestedPermissions(@NonNull Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo != null ? packageInfo.requestedPermissions : null;
            if (permissions != null && permissions.length > 0) {
                return Arrays.asList(permissions);
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Logger.w("PermissionsUtil", "PackageManager Name not found: " + ex);
        }

        return new ArrayList<String>();
    }

    /**
     * A null or empty list fails at once with INVALID_PARAMETER and starts no activity; otherwise
     * the callback is stored before the activity starts, so a result arriving afterwards finds it.
     */
    public static void requestPermissions(@NonNull Context context, @NonNull List<String> permissionList, @Nullable PermissionCallback callback) {
        Logger.d("PermissionsUtil", "requestPermission permissions : " + permissionList);

        if (permissionList == null || permissionList.isEmpty()) {
            Logger.w("PermissionsUtil", "Please put permissions in array.");

            if (callback != null) {
                callback.onFailure(GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.base.PermissionsUtil", GamebaseError.INVALID_PARAMETER, "Please put permissions in array."));
            }

            return;
        }

        synchronized (lock) {
            pendingCallback = callback;
        }

        // putStringArrayListExtra needs an ArrayList, so the caller's List is copied into one.
        ArrayList<String> permissions = new ArrayList<>(permissionList);
        Intent intent = new Intent(context, GetPermissionsActivity.class);
        intent.putStringArrayListExtra(PERMISSIONS_KEY, permissions);
        context.startActivity(intent);
    }

    // 권한 요청 결과 전달한다.
    public static void onRequestPermissionResult(RequestResultType resultType, @Nullable Exception exception)
    {
        // resultType must be non-null, since toString is called on it before anything else.
        Logger.d("PermissionsUtil", "onRequestPermission(" + resultType.toString() + ")");

        // The callback runs under the lock and is cleared before it runs, so each request gets
        // at most one result. A result with no pending callback is ignored.
        synchronized (lock) {
            // 콜백이 없는 경우 리턴한다.
            if (pendingCallback == null) {
                return;
            }

            PermissionCallback callback = pendingCallback;
            // 콜백은 여기서 종료된다.
            pendingCallback = null;

            if (resultType == RequestResultType.SUCCESS) {
                callback.onSuccess();
            } else {
                // The caller's exception is passed along as given and may be null.
                GamebaseException error = GamebaseError.newError("com.pridalio.android.gamebase.base.PermissionsUtil", GamebaseError.USER_PERMISSION, exception);
                callback.onFailure(error);
            }
        }
    }

    /**
     * Every permission must be granted, and the loop stops at the first that is not; an empty list
     * returns false. Example: with [CAMERA, RECORD_AUDIO] and CAMERA denied, it returns false
     * after one check.
     */
    public static boolean checkPermissions(@NonNull Context context, @NonNull List<String> permissionList) {
        Logger.d("PermissionsUtil", "checkPermissions ");

        if (permissionList.isEmpty()) {
            Logger.w("PermissionsUtil", "permissions are empty");
            return false;
        }

        for (String permission : permissionList) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                Logger.w("PermissionsUtil", "requestPermissions : " + permission);
                return false;
            }
        }

        return true;
    }

    /**
     * Single-permission grant check with no logging and no empty-input handling.
     */
    public static boolean isPermissionGranted(@NonNull Context context, @NonNull String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

}
