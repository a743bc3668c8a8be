/*
 * Builds audit log records and sends them through one shared logger. The first getInstance call
 * creates the instance: it creates and starts a LogDispatcher and reads app, device, installation,
 * session and country values from the context it was given. Later calls return that same instance
 * and ignore their context argument. Each log call copies the stored values into a new LogData,
 * adds the caller's properties and passes the record to the dispatcher. When the dispatcher could
 * not be created, log does nothing.
 */
package com.cynovio.android.audit;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.CoreManager;
import com.cynovio.android.application.ApplicationUtils;
import com.cynovio.android.logger.ApiVersion;
import com.cynovio.android.logger.LogData;
import com.cynovio.android.logger.LogDispatcher;
import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.logger.api.LoggingUrls;

import app.telephony.TelephonyInfo;
import device.DeviceInfo;
import util.LocaleUtils;
import app.util.StringMerger;

import java.net.MalformedURLException;
import java.util.Map;

/**
 * 로그 시스템에 Audit 로그를 전송하기 위한 클래스입니다.
 */
public class AuditLogger {

    /**
     * 로그 앱 키
     */
    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * 로그 인증: 시크릿
     */
    private static final String APP_SECRET = "YOUR_APP_SECRET";

    /**
     * OS
     */
    private static final String OS_NAME = "Android";

    private static final String TAG = "AuditLogger";

    /**
     * Log 전송을 위한 기본 URL
     */
    private static final String LOG_URL = StringMerger.interleave("hts/ailgcahcodtatcm", "tp:/p-onrs.lu.os.o");

    /**
     * 로그 사용할 API 버전
     */
    private static final ApiVersion DEFAULT_LEVEL = ApiVersion.VERSION_2;

    /**
     * OS 버전
     */
    private static final String OS_RELEASE = Build.VERSION.RELEASE;

    /**
     * Guards the creation of instance, so callers racing on the first getInstance call end up with
     * a single AuditLogger.
     */
    private static final Object LOCK = new Object();

    /**
     * SDK 버전
     */
    private static final String SDK_VERSION = "1.9.2";

    private static AuditLogger instance;

    /**
     * Null when createLogger hit a MalformedURLException; log checks for null before every use.
     */
    @Nullable
    private LogDispatcher logger;

    private String appId;

    private String appName;

    private String appVersion;

    private String deviceId;

    private String setupId;

    private String launchedId;

    private String countryCode;

    private String deviceModel;

    private AuditLogger(@NonNull Context context) {
        this.logger = createLogger(context);
        this.appId = ApplicationUtils.getPackageName(context);
        this.appName = ApplicationUtils.getAppName(context);
        this.appVersion = ApplicationUtils.getVersionName(context);
        this.deviceId = CoreManager.getInstance().getDeviceId(context);
        this.setupId = CoreManager.getInstance().getInstallationId(context);
        // Each of these values is read once, here, and kept for the life of the instance, so later
        // changes are not reflected in logs.
        this.launchedId = CoreManager.getInstance().getSessionId();
        this.countryCode = TelephonyInfo.getSimCountryIso(context);
        this.deviceModel = DeviceInfo.getModel();

        // When the SIM country is null or empty, the country from the locale is used instead.
        if (TextUtils.isEmpty(countryCode)) {
            this.countryCode = LocaleUtils.getCountry();
        }
    }

    @NonNull
    public static AuditLogger getInstance(@NonNull Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                // Only the context from this first call decides the values that every later log
                // record carries.
                instance = new AuditLogger(context);
            }
        }

        return instance;
    }

    @Nullable
    private static LogDispatcher createLogger(@NonNull Context context) {
        LogDispatcher ret = null;
        try {
            // When the system property named by LoggingUrls.COLLECTOR_URL_PROPERTY is set, its
            // value replaces LOG_URL as the collector address; the application context is passed
            // rather than the caller's context.
            ret = new LogDispatcher(context.getApplicationContext(),
                    System.getProperty(LoggingUrls.COLLECTOR_URL_PROPERTY, LOG_URL), DEFAULT_LEVEL, APP_KEY, SDK_VERSION);
            // If the constructor throws, start is skipped and ret stays null.
            ret.start();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Audit 로그를 전송합니다.
     *
     * @param logType    로그 타입
     * @param level      로그 레벨
     * @param body       로그 메시지
     * @param properties 부가 정보
     */
    public void log(@NonNull String logType, @NonNull LogLevel level, @NonNull String body, @Nullable Map<String, Object> properties) {
        if (logger != null) {
            final LogData data = new LogData();
            data.setLogType(logType);
            data.setLogLevel(level);
            data.setBody(body);
            data.put(AuditKeys.APP_ID, appId);
            data.put(AuditKeys.APP_NAME, appName);
            data.put(AuditKeys.APP_VERSION, appVersion);
            data.put(AuditKeys.OS, OS_NAME);
            data.put(AuditKeys.OS_VERSION, OS_RELEASE);
            data.put(AuditKeys.DEVICE_ID, deviceId);
            data.put(AuditKeys.SETUP_ID, setupId);
            data.put(AuditKeys.LAUNCHED_ID, launchedId);
            data.put(AuditKeys.COUNTRY_CODE, countryCode);
            data.put(AuditKeys.DEVICE_MODEL, deviceModel);

            // Caller properties are added after the standard keys have been set.
            if (properties != null) {
                data.putAll(properties);
            }

            logger.log(data);
        }
    }
}
