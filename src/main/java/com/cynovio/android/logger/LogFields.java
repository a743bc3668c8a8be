package com.cynovio.android.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.InternalLogger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * Logger에서 사용되는 예약된 필드 항목
 */
public class LogFields {

    /**
     * 개별 로그 송부할 때 로그에 담기는 필드 명
     */
    @ReservedField public static final String PROJECT_NAME = "projectName";

    /**
     * 개별 로그 송부할 때 로그에 담기는 필드 명
     */
    @ReservedField public static final String PROJECT_VERSION = "projectVersion";

    /**
     * 개별 로그 송부할 때 로그에 담기는 필드 명
     */
    @ReservedField public static final String LOG_VERSION = "logVersion";

    /**
     * 개별 로그 송부 및 저장 시에 사용되는 필드 명
     */
    @ReservedField public static final String LOG_TYPE = "logType";

    /**
     * 개별 로그 송부 시 로그에 담기는 필드 명
     */
    @ReservedField public static final String LOG_SOURCE = "logSource";

    /**
     * 개별 로그 송부 시에 사용되는 필드 명
     */
    @ReservedField public static final String LOG_LEVEL = "logLevel";

    /**
     * 개별 로그 송부 시에 사용되는 필드 명
     */
    @ReservedField public static final String BODY = "body";

    /**
     * 개별 로그 송부 및 로그에 담기는 필드 명
     */
    @ReservedField public static final String SEND_TIME = "sendTime";

    /**
     * 개별 로그 송부 및 로그에 담기는 필드 명
     */
    @ReservedField public static final String CREATE_TIME = "createTime";

    /**
     * 개별 로그 송부 및 로그에 담기는 필드 명
     */
    @ReservedField public static final String LNC_BULK_INDEX = "lncBulkIndex";

    /**
     * 개별 로그 송부 및 로그에 담기는 필드 명
     */
    @ReservedField public static final String TRANSACTION_ID = "transactionID";

    /**
     * 로그에 담기는 단말기 정보 관련 필드 명
     */
    @ReservedField public static final String DEVICE_MODEL = "DeviceModel";

    /**
     * 로그에 담기는 단말기 정보 관련 필드 명
     */
    @ReservedField public static final String CARRIER = "Carrier";

    /**
     * 로그에 담기는 단말기 정보 관련 필드 명
     */
    @ReservedField public static final String COUNTRY_CODE = "CountryCode";

    /**
     * 로그에 담기는 단말기 정보 관련 필드 명
     */
    @ReservedField public static final String PLATFORM = "Platform";

    /**
     * 로그에 담기는 단말기 정보 관련 필드 명
     */
    @ReservedField public static final String NETWORK_TYPE = "NetworkType";

    /**
     * 로그에 담기는 단말기 정보 관련 필드 명
     */
    @ReservedField public static final String DEVICE_ID = "DeviceID";

    /**
     * 로그에 담기는 세션 관련 필드 명
     */
    @ReservedField public static final String SESSION_ID = "SessionID";

    /**
     * 로그에 담기는 단말기 정보 관련 필드 명
     */
    @ReservedField public static final String LAUNCHED_ID = "launchedID";

    /**
     * 로그에 담기는 사용자 식별 정보 관련 필드 명
     */
    @ReservedField public static final String USER_ID = "UserID";

    /**
     * 로그에 담기는 SDK Version 정보 관련 필드 명
     */
    @ReservedField public static final String SDK_VERSION = "SdkVersion";

    @ReservedField public static final String SINK_VERSION = "SinkVersion";

    /**
     * Not annotated, so a user field with this name keeps its name.
     */
    public static final String FREE_MEMORY = "FreeMemory";

    public static final String FREE_DISK_SPACE = "FreeDiskSpace";

    /**
     * Crash 로그에 담기는 Crash Meta 정보 관련 필드 명
     */
    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String CRASH_META = "crashMeta";

    /**
     * Reserved only for crash-type and HANDLED logs. In other types the name passes unchanged.
     */
    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String CRASH_STYLE = "CrashStyle";

    /**
     * 심볼 Upload 결과 값을 담는 필드명
     */
    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String SYM_RESULT = "SymResult";

    /**
     * 심볼 Upload 방식 값을 담는 필드명
     */
    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String SYM_METHOD = "SymMethod";

    /**
     * 크래쉬 덤프 데이터를 담는 필드명
     */
    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String DMP_DATA = "dmpData";

    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String ERROR_CODE = "errorCode";

    /**
     * 스택 Trace or 크래쉬가 발생한 java method Called Method
     */
    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String LOCATION = "Location";

    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String EXCEPTION_TYPE = "ExceptionType";

    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String LNC_ISSUE_ID = "lncIssueID";

    // NetworkInsights
    @ReservedField(logTypes = {"NETWORKINSIGHTS"}) public static final String STATUS = "Status";
    /**
     * Reserved only when the log type is NETWORKINSIGHTS, compared case-insensitively.
     */
    @ReservedField(logTypes = {"NETWORKINSIGHTS"}) public static final String LATENCY = "Latency";
    @ReservedField(logTypes = {"NETWORKINSIGHTS"}) public static final String URL = "Url";
    @ReservedField(logTypes = {"NETWORKINSIGHTS"}) public static final String NI_VERSION = "NIVersion";
    @ReservedField(logTypes = {"NETWORKINSIGHTS"}) public static final String STATUS_MESSAGE = "StatusMessage";

    ///////////////////////////////////////////////////////////////////////////
    // Private
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Log Fields 로깅 시 사용될 태그 값.
     */
    private static final String TAG = "LogField";

    /**
     * 예약 필드 애노테이션 클래스
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    @interface ReservedField {
        /**
         * An empty array reserves the name for every log type. Otherwise the name is reserved only
         * for the listed types, compared case-insensitively.
         */
        String[] logTypes() default {};
    }

    /**
     * Replaces only the space character. Tabs and other whitespace inside the name are kept.
     */
    private static String replaceSpaces(@NonNull String string) {
        return string.replace(' ', '_');
    }

    /**
     * rawFieldName must not be null. The name is checked after trimming and replacing spaces.
     * "Status" becomes "reserved_Status" under NETWORKINSIGHTS but stays "Status" under other
     * types.
     */
    static String toSafeFieldName(@NonNull String rawFieldName, @Nullable String logType) {
        String fieldName = replaceSpaces(rawFieldName.trim());
        if (!isReserved(fieldName, logType)) {
            return fieldName;
        }
        return "reserved_" + fieldName;
    }

    /**
     * Scans the class's declared fields by reflection on every call and considers only those
     * carrying ReservedField. Name matching ignores case, so "userid" matches "UserID".
     */
    private static boolean isReservedIn(@NonNull Class logFieldClass, @NonNull String fieldName, @Nullable String typeName) {

        for (final Field field : logFieldClass.getDeclaredFields()) {
            final ReservedField annotation = field.getAnnotation(ReservedField.class);
            if (annotation != null) {
                try {
                    final String objectField = (String) field.get(null);
                    if (fieldName.equalsIgnoreCase(objectField)) {
                        if (annotation.logTypes().length == 0) {
                            return true;
                        }

                        // A type-scoped name with a null log type is not treated as reserved.
                        if (typeName != null) {
                            for (String logType : annotation.logTypes()) {
                                if (logType.equalsIgnoreCase(typeName)) {
                                    // Only type-scoped matches print this error. A global match
                                    // returns silently.
                                    InternalLogger.error(TAG, "\"" + fieldName + "\" is a reserved field.");
                                    return true;
                                }
                            }
                        }
                    }
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is skipped, and the scan continues.
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    static boolean isReserved(@NonNull String fieldName, @Nullable String typeName) {
        return isReservedIn(LogFields.class, fieldName, typeName);
    }
}
