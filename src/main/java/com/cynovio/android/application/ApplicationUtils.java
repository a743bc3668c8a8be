package com.cynovio.android.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Application에 대한 공통적인 정보를 편리하게 얻을 수 있는 유틸리티 모음
 */
public final class ApplicationUtils {

    /**
     * Only static helpers live here, so the class is never instantiated.
     */
    private ApplicationUtils() {
        // Not called.
    }

    /**
     * Context에 대한 Application 이름을 가져온다.
     *
     * @param context Context를 전달합니다. NonNull
     * @return 어플리케이션 이름 값을 가져옵니다. 가져오는 과정에서 오류가 발생한다면 {@code null}을 반환합니다.
     */
    @Nullable
    public static String getAppName(@NonNull final Context context) {
        final ApplicationInfo applicationInfo = getApplicationInfo(context);
        if (applicationInfo == null) {
            return null;
        }

        // The label is read from the ApplicationInfo looked up for this context's own package
        // name.
        return (String) context.getPackageManager().getApplicationLabel(applicationInfo);
    }

    /**
     * Context에 대한 패키지 정보를 가져옵니다.
     *
     * @param context Context에 대한 패키지 정보를 가져옵니다. NonNull
     * @return 패키지 정보를 가져옵니다. 가져오는 과정에서 오류가 발생한다면 {@code null}을 반환합니다.
     */
    @SuppressLint("PackageManagerGetSignatures")
    @Nullable
    public static PackageInfo getPackageInfo(@NonNull final Context context) {
        final String packageName = getPackageName(context);
        try {
            // GET_SIGNATURES also fills signature data, which the lint suppression above covers.
            // versionCode and versionName come from this same result.
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is printed and turned into null rather than thrown. getVersionCode
            // maps that null to 0 and getVersionName keeps it as null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Context에 대한 패키지 이름을 가져옵니다.
     *
     * @param context 패키지 이름을 가져오기 위해 사용되는 Context NonNull.
     * @return 패키지 이름 값을 가져옵니다.
     */
    public static String getPackageName(@NonNull final Context context) {
        return context.getPackageName();
    }

    /**
     * Context에 대한 패키지 버전 코드를 가져옵니다.
     *
     * @param context 버전 코드를 가져오기 위해 사용되는 Context. NonNull
     * @return 버전 코드 값을 가져옵니다. 가져오는 과정에서 오류가 발생한다면 0을 반환합니다.
     */
    public static int getVersionCode(@NonNull final Context context) {
        final PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo == null) {
            return 0;
        }

        return packageInfo.versionCode;
    }

    /**
     * Context에 대한 패키지 버전 이름을 가져옵니다.
     *
     * @param context 버전 이름을 가져오기 위해 사용되는 Context. NonNull
     * @return 버전 이름 값을 가져옵니다. 가져오는 과정에서 오류가 발생한다면 {@code null}을 반환합니다.
     */
    @Nullable
    public static String getVersionName(@NonNull final Context context) {
        final PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo == null) {
            return null;
        }

        return packageInfo.versionName;
    }

    /**
     * Returns null when the package cannot be found, so getAppName returns null too.
     */
    @Nullable
    private static ApplicationInfo getApplicationInfo(@NonNull final Context context) {
        final String packageName = getPackageName(context);
        try {
            // Flags 0 ask for the basic ApplicationInfo only, which is enough for the label.
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
