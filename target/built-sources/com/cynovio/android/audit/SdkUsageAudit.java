package com.cynovio.android.audit;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.application.ApplicationUtils;
import com.cynovio.android.logger.LogLevel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK 사용 로그를 남기기 위한 클래스입니다.
 * 앱 버전이 변경된 경우에만 기능별로 한번 로그가 남겨지도록 합니다.
 * 유니크의 범위는 한번의 Application 실행되는 동안을 뜻합니다.
 */
public class SdkUsageAudit {

    /**
     * 로그 카테고리
     */
    private static final String LOG_CATEGORY = "sdk-audit";

    /**
     * 로그 메시지
     */
    private static final String LOG_MESSAGE = "NHN Cloud SDK usage log.";

    /**
     * Per-process map from function to whether a change still needs reporting. Once a key exists,
     * stored versions are not read again until the process restarts. It is only touched from
     * static synchronized methods, which hold the class lock.
     */
    private static final Map<String, Boolean> checkedFunctions = new HashMap<String, Boolean>();

    /**
     * SDK 사용 기능 정보
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SdkFunction {

        String NBI = "nbi";

        String LOG_AND_CRASH = "l&c";

        String CRASH_REPORTER_NDK = "crash-reporter-ndk";

        String IAP_GOOGLE = "iap-google";

        String IAP_ONESTORE = "iap-onestore";

        String IAP_ONESTORE_V16 = "iap-onestore-v16";

        String IAP_ONESTORE_V19 = "iap-onestore-v19";

        String IAP_ONESTORE_V21 = "iap-onestore-v21";

        String IAP_GALAXY = "iap-galaxy";

        String IAP_AMAZON = "iap-amazon";

        String IAP_HUAWEI = "iap-huawei";

        String IAP_MYCARD = "iap-mycard";

        String PUSH_FCM = "push-fcm";

        String PUSH_ADM = "push-adm";

        String OCR_CREDIT_CARD = "ocr-credit-card";

        String OCR_ID_CARD = "ocr-id-card";

    }

    /**
     * 앱 버전이 변경된 경우 SDK 사용 정보 로그를 남깁니다.
     *
     * @param context     Context
     * @param sdkFunction SDK 기능 정보
     * @param properties  부가 정보
     */
    public static synchronized void logUsage(@NonNull Context context,
                                             @NonNull @SdkFunction String sdkFunction,
                                             @Nullable Map<String, Object> properties) {

        if (isVersionChanged(context, sdkFunction)) {
            Map<String, Object> logData = new HashMap<String, Object>();
            logData.put(AuditKeys.SDK_FUNCTION, sdkFunction);

            if (properties != null) {
                logData.putAll(properties);
            }

            logAudit(context, logData);
            // Marks the function as reported, so further calls in this process send nothing.
            setChecked(sdkFunction, false);
        }
    }

    /**
     * SDK 사용 정보 로그를 남깁니다.
     *
     * @param context Context
     * @param properties Audit Log 데이터
     */
    private static synchronized void logAudit(@NonNull Context context, @NonNull Map<String, Object> properties) {
        AuditLogger.getInstance(context).log(LOG_CATEGORY, LogLevel.INFO, LOG_MESSAGE, properties);
    }

    private static synchronized void setChecked(@NonNull String sdkFunction, boolean isChanged) {
        checkedFunctions.put(sdkFunction, isChanged);
    }

    /**
     * 앱 버전 변경 여부 확인
     *
     * @param context Context
     * @param sdkFunction Audit Log Key
     * @return is version changed
     */
    private static synchronized boolean isVersionChanged(@NonNull Context context, @NonNull String sdkFunction) {
        // Stored versions are read and overwritten only on the first check of a function per
        // process.
        if (!checkedFunctions.containsKey(sdkFunction)) {

            int appVersionCode = ApplicationUtils.getVersionCode(context);
            String appVersionName = ApplicationUtils.getVersionName(context);

            if (appVersionName == null) {
                // saveVersionName takes a non-null name, so a missing name is stored as "unknown".
                appVersionName = "unknown";
            }

            VersionPreferences preferences = new VersionPreferences(context);
            // A difference in either value counts as a change, and names are compared ignoring
            // case. On first use the stored code is 0 and the stored name is null, and
            // equalsIgnoreCase(null) is false, so the first check always reports a change.
            boolean isChanged = (appVersionCode != preferences.getVersionCode(sdkFunction) || !appVersionName.equalsIgnoreCase(preferences.getVersionName(sdkFunction)));

            // The new version is saved before any log is sent. If sending fails or there is no
            // dispatcher, this version is not reported on later launches.
            preferences.saveVersionCode(sdkFunction, appVersionCode);
            preferences.saveVersionName(sdkFunction, appVersionName);

            checkedFunctions.put(sdkFunction, isChanged);
        }

        Boolean isChanged = checkedFunctions.get(sdkFunction);
        // The key was put above, so the null branch only guards the unboxing.
        return isChanged != null ? isChanged : false;
    }

    /**
     * SDK 기능 사용을 기록합니다. 앱 버전이 변경된 후 처음 호출되었을 때만 로그가 전송됩니다.
     *
     * @param context     application context
     * @param sdkFunction SDK 기능 정보
     */
    public static synchronized void logFunction(@NonNull Context context, @SdkFunction String sdkFunction) {
        logUsage(context, sdkFunction, null);
    }

}
