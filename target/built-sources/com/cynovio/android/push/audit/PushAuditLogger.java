package com.cynovio.android.push.audit;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.CynoVio;
import com.cynovio.android.audit.AuditLogger;
import com.cynovio.android.logger.LogLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * push audit 로그를 남긴다.
 */
public final class PushAuditLogger {
    /**
     * Every entry from every helper below is logged under this one tag.
     */
    private static final String TAG = "cynovio-push";

    /**
     * Only static helpers; the class is never instantiated.
     */
    private PushAuditLogger() {
        // hide constructor
    }

    /**
     * @param level     로그 레벨
     * @param action    {@link AuditAction} 값을 지정
     * @param message   로그 메시지
     * @param pushType  푸시타입. 없으면 null 지정
     * @param userId    userId 가 없으면 null 지정
     * @param token     token 이 없으면 null 지정
     * @param extras    action별로 별도의 데이터가 필요한 경우 지정. 별도 데이터가 필요 없는 경우에는 null 지정
     * @param throwable exception의 경우 발생한 exception 지정. 없으면 null
     */
    public static void log(@NonNull Context context, @NonNull LogLevel level, @NonNull String action, @NonNull String message,
                           @Nullable String pushType, @Nullable String userId, @Nullable String token, @Nullable Map<String, Object> extras, @Nullable Throwable throwable) {
        // A new map is built for each call, and caller-supplied extras are copied into it with
        // putAll rather than modified.
        Map<String, Object> auditMap = new HashMap<>();
        // An empty pushType is treated like null and left out. Token and userId are only checked
        // for null, so empty values for them are still recorded.
        if (!TextUtils.isEmpty(pushType)) {
            auditMap.put(AuditKeys.PUSH_TYPE, pushType);
        }
        if (token != null) {
            auditMap.put(AuditKeys.TOKEN, token);
        }
        // On duplicate keys the later put wins, so an extras entry named "pushType" or "token"
        // replaces the value set above.
        if (extras != null) {
            auditMap.putAll(extras);
        }

        if (throwable != null) { // stack trace 문자열로 변환
            // Log.getStackTraceString can return an empty string, for example when the cause chain
            // holds an UnknownHostException. Falling back to toString still keeps the exception
            // type and message.
            String stackTrace = Log.getStackTraceString(throwable);
            auditMap.put(AuditKeys.THROWABLE, TextUtils.isEmpty(stackTrace) ? throwable.toString() : stackTrace);
        }

        auditMap.put(AuditKeys.ACTION, action);
        if (userId != null) {
            auditMap.put(AuditKeys.USER_ID, userId);
        }
        if (extras != null) {
            auditMap.putAll(extras);
        }

        // The message travels separately from the map; the map carries every structured field as
        // one flat set of keys.
        AuditLogger.getInstance(context).log(TAG, level, message, auditMap);
    }

    /**
     * error 레벨로 log를 출력한다.
     *
     * @param context   the application context
     * @param action    {@link AuditAction} 값을 지정
     * @param message   로그 메시지
     * @param pushType  푸시타입. 없으면 null 지정
     * @param userId    userId 가 없으면 null 지정
     * @param token     token 이 없으면 null 지정
     * @param extras    action별로 별도의 데이터가 필요한 경우 지정. 별도 데이터가 필요 없는 경우에는 null 지정
     * @param throwable exception의 경우 발생한 exception 지정. 없으면 null
     */
    public static void logDefault(
            @NonNull Context context,
            @NonNull String action,
            @NonNull String message,
            @Nullable String pushType,
            @Nullable String userId,
            @Nullable String token,
            @Nullable Map<String, Object> extras,
            @Nullable Throwable throwable) {
        // Same as log with the level fixed at ERROR. Unlike the IfEnabled variants, this logs
        // whether or not debug mode is on.
        log(
                context,
                LogLevel.ERROR,
                action,
                message,
                pushType,
                userId,
                token,
                extras,
                throwable
        );
    }

    /**
     * error 레벨이고 pushType, userId, token 이 모두 생략된 데이터를 출력한다.
     *
     * @param context   the application context
     * @param action    {@link AuditAction} 값을 지정
     * @param message   로그 메시지
     * @param extras    action별로 별도의 데이터가 필요한 경우 지정. 별도 데이터가 필요 없는 경우에는 null 지정
     * @param throwable exception의 경우 발생한 exception 지정. 없으면 null
     */
    public static void logSimple(
            @NonNull Context context,
            @NonNull String action,
            @NonNull String message,
            @Nullable Map<String, Object> extras,
            @Nullable Throwable throwable) {
        // Passing null for pushType, userId and token leaves those keys out of the entry entirely.
        logDefault(context, action, message, null, null, null, extras, throwable);
    }

    /**
     * error 레벨로 http 관련 로그를 출력한다.
     *
     * @param context      the application context
     * @param action       {@link AuditAction} 값을 지정
     * @param message      로그 메시지
     * @param pushType     푸시타입. 없으면 null 지정
     * @param userId       userId 가 없으면 null 지정
     * @param token        token 이 없으면 null 지정
     * @param requestUrl   요청 URL
     * @param requestBody  요청 body
     * @param responseBody 응답 body. 없으면 null 지정
     * @param throwable    exception의 경우 발생한 exception 지정. 없으면 null
     */
    public static void logHttp(
            @NonNull Context context,
            @NonNull String action,
            @NonNull String message,
            @Nullable String pushType,
            @Nullable String userId,
            @Nullable String token,
            @NonNull String requestUrl,
            @NonNull String requestBody,
            @Nullable String responseBody,
            @Nullable Throwable throwable) {
        // URL and request body are always recorded. The response body is added only when non-null,
        // so a missing response produces no key rather than a null value.
        Map<String, Object> extras = new HashMap<>();
        extras.put(AuditKeys.REQUEST_URL, requestUrl);
        extras.put(AuditKeys.REQUEST_BODY, requestBody);
        if (responseBody != null) {
            extras.put(AuditKeys.RESPONSE_BODY, responseBody);
        }
        log(
                context,
                LogLevel.ERROR,
                action,
                message,
                pushType,
                userId,
                token,
                extras,
                throwable
        );
    }

    /**
     * debug mode 인 경우에만 log를 출력한다.
     *
     * @param context   the application context
     * @param level     log 레벨
     * @param action    {@link AuditAction} 값을 지정
     * @param message   로그 메시지
     * @param pushType  푸시타입. 없으면 null 지정
     * @param userId    userId 가 없으면 null 지정
     * @param token     token 이 없으면 null 지정
     * @param extras    action별로 별도의 데이터가 필요한 경우 지정. 별도 데이터가 필요 없는 경우에는 null 지정
     * @param throwable exception의 경우 발생한 exception 지정. 없으면 null
     */
    public static void logIfEnabled(@NonNull Context context, @NonNull LogLevel level, @NonNull String action, @NonNull String message,
                                    @Nullable String pushType, @Nullable String userId, @Nullable String token, @Nullable Map<String, Object> extras, @Nullable Throwable throwable) {
        // This is the single gate for all IfEnabled variants; outside debug mode nothing reaches
        // AuditLogger.
        if (!CynoVio.isDebugMode()) { // debug mode 가 아니면 출력하지 않는다
            return;
        }

        log(context, level, action, message, pushType, userId, token, extras, throwable);
    }

    /**
     * error 레벨로 debug mode 인 경우에만 log를 출력한다.
     *
     * @param context   the application context
     * @param action    {@link AuditAction} 값을 지정
     * @param message   로그 메시지
     * @param pushType  푸시타입. 없으면 null 지정
     * @param userId    userId 가 없으면 null 지정
     * @param token     token 이 없으면 null 지정
     * @param extras    action별로 별도의 데이터가 필요한 경우 지정. 별도 데이터가 필요 없는 경우에는 null 지정
     * @param throwable exception의 경우 발생한 exception 지정. 없으면 null
     */
    public static void logDefaultIfEnabled(@NonNull Context context, @NonNull String action, @NonNull String message,
                                           @Nullable String pushType, @Nullable String userId, @Nullable String token, @Nullable Map<String, Object> extras, @Nullable Throwable throwable) {
        // ERROR level, written only in debug mode.
        logIfEnabled(context, LogLevel.ERROR, action, message, pushType, userId, token, extras, throwable);
    }

    /**
     * error 레벨이고 pushType, userId, token 이 모두 생략된 로그를 debug mode 인 경우에만 출력한다.
     *
     * @param context   the application context
     * @param action    {@link AuditAction} 값을 지정
     * @param message   로그 메시지
     * @param extras    action별로 별도의 데이터가 필요한 경우 지정. 별도 데이터가 필요 없는 경우에는 null 지정
     * @param throwable exception의 경우 발생한 exception 지정. 없으면 null
     */
    public static void logSimpleIfEnabled(@NonNull Context context, @NonNull String action, @NonNull String message, @Nullable Map<String, Object> extras, @Nullable Throwable throwable) {
        logDefaultIfEnabled(context, action, message, null, null, null, extras, throwable);
    }

    /**
     * error 레벨로 debug mode 인 경우에만 http 관련 로그를 출력한다.
     *
     * @param context      the application context
     * @param action       {@link AuditAction} 값을 지정
     * @param message      로그 메시지
     * @param pushType     푸시타입. 없으면 null 지정
     * @param userId       userId 가 없으면 null 지정
     * @param token        token 이 없으면 null 지정
     * @param requestUrl   요청 URL
     * @param requestBody  요청 body
     * @param responseBody 응답 body. 없으면 null 지정
     * @param throwable    exception의 경우 발생한 exception 지정. 없으면 null
     */
    public static void logHttpIfEnabled(@NonNull Context context, @NonNull String action, @NonNull String message,
                                        @Nullable String pushType, @Nullable String userId, @Nullable String token,
                                        @NonNull String requestUrl, @NonNull String requestBody, @Nullable String responseBody, @Nullable Throwable throwable) {
        // Same extras as logHttp. The map is built before the debug-mode check in logIfEnabled
        // runs.
        Map<String, Object> extras = new HashMap<>();
        extras.put(AuditKeys.REQUEST_URL, requestUrl);
        extras.put(AuditKeys.REQUEST_BODY, requestBody);
        if (responseBody != null) {
            extras.put(AuditKeys.RESPONSE_BODY, responseBody);
        }
        logIfEnabled(context, LogLevel.ERROR, action, message, pushType, userId, token, extras, throwable);
    }

    /**
     * HTTP entry at ERROR level with no pushType, userId or token, written only in debug mode.
     */
    public static void logRequestIfEnabled(@NonNull Context context, @NonNull String action, @NonNull String message,
                                           @NonNull String requestUrl, @NonNull String requestBody, @Nullable String responseBody, @Nullable Throwable throwable) {
        logHttpIfEnabled(context, action, message, null, null, null, requestUrl, requestBody, responseBody, throwable);
    }

    /**
     * info 레벨로 token 갱신 로그를 debug mode 인 경우에만 출력한다.
     *
     * @param context     the application context
     * @param action      {@link AuditAction} 값을 지정
     * @param message     로그 메시지
     * @param pushType    푸시타입
     * @param userId      userId 가 없으면 null 지정
     * @param token       token 이 없으면 null 지정
     * @param oldToken    이전 token 값
     */
    public static void logTokenUpdate(@NonNull Context context, @NonNull String action, @NonNull String message,
                                      @NonNull String pushType, @Nullable String userId, @Nullable String token, @NonNull String oldToken) {
        // The previous token goes in extras while the new one uses the regular token parameter, so
        // both appear in one entry. It is logged at INFO with no throwable.
        HashMap<String, Object> map = new HashMap<>();
        map.put(AuditKeys.OLD_TOKEN, oldToken);

        logIfEnabled(
                context,
                LogLevel.INFO,
                action,
                message,
                pushType,
                userId,
                token,
                map,
                null);
    }
}
