package com.cynovio.android.crash;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Preconditions;

import com.cynovio.android.logger.Log;
import com.cynovio.android.logger.LogLevel;

import java.util.Map;

/**
 * NHN Cloud Logging Service를 위한 Java 및 Native Error (Crash Error) 전송을 위한 로그 모델 클래스입니다.<br/>
 *
 * <p>Log model class for transmitting Java and Native Error (Crash Error) messages for NHN Cloud Logging Service.
 */
public class CrashLog extends Log {

    /**
     * Reads the value the constructor stored under "dmpData", so the key here and in the
     * constructor must stay identical. A missing or empty entry fails the not-empty check.
     */
    @NonNull
    public String getDumpData() {
        String dumpData = (String) get("dmpData");
        Preconditions.checkNotEmpty(dumpData, "Crash dump data cannot be null or empty.");

        return dumpData;
    }

    /**
     * The key "CrashStyle" must match the one written in the constructor. Expected values are
     * those in CrashPlatform.
     */
    @NonNull
    public String getCrashStyle() {
        String style = (String) get("CrashStyle");
        Preconditions.checkNotEmpty(style, "Crash style cannot be null or empty.");
        return style;
    }

    /**
     * The key "SymMethod" must match the one written in the constructor. Expected values are those
     * in CrashSymbolMethod.
     */
    @NonNull
    public String getSymbolMethod() {
        String symbolMethod = (String) get("SymMethod");
        Preconditions.checkNotEmpty(symbolMethod, "Crash symbol method cannot be null or empty.");
        return symbolMethod;
    }

    /**
     * Common fields go through the Log builder first, and the crash-specific fields are then put
     * under their own keys. Callers are expected to come through CrashLogBuilder, which has
     * already checked the required values.
     */
    protected CrashLog(@NonNull String logType,
                       @NonNull LogLevel logLevel,
                       @NonNull String logMessage,
                       @NonNull String crashStyle,
                       @NonNull String symbolMethod,
                       @NonNull String dumpData,
                       @Nullable String sessionId,
                       @Nullable String transactionId,
                       @Nullable Map<String, Object> userFields) {
        super(Log.builder().setLogType(logType)
                .setLogLevel(logLevel)
                .setLogMessage(logMessage)
                .setTransactionId(transactionId)
                .setUserFields(userFields)
                .build());
        put("CrashStyle", crashStyle);
        put("SymMethod", symbolMethod);
        put("dmpData", dumpData);
        // The session ID is written only when present, so a missing session leaves the key absent
        // instead of holding null.
        if (sessionId != null) {
            put("SessionID", sessionId);
        }
    }

    /**
     * Copy constructor that subclasses use to rewrap an already built CrashLog.
     */
    protected CrashLog(@NonNull CrashLog crashLog) {
        super(crashLog);
    }

    /**
     * {@link CrashLog} 생성을 위한 Builder 클래스입니다.<br/>
     *
     * <p>Builder class for making {@link CrashLog}.
     *
     * @see CrashLog
     */
    public static final class CrashLogBuilder {
        /**
         * All fields start out null, and the setters store values without checking them. build()
         * decides which ones are required.
         */
        @Nullable
        private String logType;
        @Nullable
        private LogLevel logLevel;
        @Nullable
        private String logMessage;
        @Nullable
        private String crashStyle;
        @Nullable
        private String symbolMethod;
        @Nullable
        private String dumpData;
        @Nullable
        private String transactionId;
        @Nullable
        private String sessionId;
        @Nullable
        private Map<String, Object> userFields;

        /**
         * 로그 유형을 입력합니다.<br/>
         *
         * <p>Enter the log type.
         *
         * @param logType 로그 유형 <br/>
         *                <p>Log type.</p>
         * @return {@link CrashLogBuilder}
         */
        public CrashLogBuilder setLogType(@NonNull String logType) {
            this.logType = logType;
            return this;
        }

        /**
         * 메시지 로그 레벨을 입력합니다. 크래시 로그는 치명적 수준을 가집니다.<br/>
         *
         * <p>Enter the log level of this log. Crash logs have a fatal level.
         *
         * @param logLevel 로그 레벨 <br/>
         *                 <p>Log level.</p>
         * @return {@link CrashLogBuilder}
         */
        public CrashLogBuilder setLogLevel(@NonNull LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /**
         * 로그 메시지를 입력합니다. 크래시 정보를 입력하게 됩니다.<br/>
         *
         * <p>Enter the log message. The crash message is entered.
         *
         * @param logMessage 로그 메시지 <br/>
         *                   <p>Log message.</p>
         * @return {@link CrashLogBuilder}
         */
        public CrashLogBuilder setLogMessage(@NonNull String logMessage) {
            this.logMessage = logMessage;
            return this;
        }

        /**
         * 크래시 전송을 처리할 OS 시스템 정보를 입력합니다.<br/>
         *
         * <p>Enter the OS system information to handle the crash transmission.
         *
         * @param crashStyle 크래시 처리 시스템 정보 <br/>
         *                   <p>Crash platform information.</p>
         * @return {@link CrashLogBuilder}
         * @see CrashPlatform
         */
        public CrashLogBuilder setCrashStyle(@NonNull String crashStyle) {
            this.crashStyle = crashStyle;
            return this;
        }

        /**
         * 크래시 덤프에 대한 심볼 매핑 방식을 입력합니다. <br/>
         * <p>Enter the crash dump symbol method.
         *
         * @param symbolMethod 크래시 덤프 심볼 매핑 방식 <br/>
         *                     <p>Crash symbol method type.</p>
         * @return {@link CrashLogBuilder}
         * @see CrashSymbolMethod
         */
        public CrashLogBuilder setSymbolMethod(@NonNull String symbolMethod) {
            this.symbolMethod = symbolMethod;
            return this;
        }

        /**
         * 크래시 발생 정보인 StackTrace를 박싱한 덤프 데이터를 입력합니다. <br/>
         *
         * <p>Enter the dump data that boxes StackTrace, which is the information about the crash.
         *
         * @param dumpData 크래시 발생 시점 덤프 데이터 <br/>
         *                 <p>Dump data at the time of crash.</p>
         * @return {@link CrashLogBuilder}
         */
        public CrashLogBuilder setDumpData(@NonNull String dumpData) {
            this.dumpData = dumpData;
            return this;
        }

        /**
         * 로그 전송 추적 아이디를 입력합니다. TransactionId는 로그 전송 완료 확인에 사용됩니다.<br/>
         *
         * <p>Enter the log transfer tracking ID. TransactionId is used to confirm the log transfer.
         *
         * @param transactionId 로그 전송 추적 아이디 <br/>
         *                      <p>Tracking identifier for log transfer.</p>
         * @return {@link CrashLogBuilder}
         * @see Log
         * @see TransactionCrashLog
         */
        public CrashLogBuilder setTransactionId(@NonNull String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        /**
         * 로거 초기화 상태와 관련 없이 트랜잭션 추적을 수행할 때 사용합니다.<br/>
         *
         * <p>Used to perform transaction tracking regardless of the logger initialization state.
         *
         * @param sessionId NHN Cloud Logging Service 추적 아이디 <br/>
         *                  <p>Tracking identifier for Logging service.</p>
         * @return {@link CrashLogBuilder}
         * @see TransactionCrashLog
         */
        public CrashLogBuilder setSessionId(@Nullable String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        /**
         * 사용자 정의 필드를 입력합니다.<br/>
         *
         * <p>Adds the user-defined fields.
         *
         * @param userFields 사용자 정의 필드 <br/>
         *                   <p>User-defined fields.</p>
         * @return {@link CrashLogBuilder}
         */
        public CrashLogBuilder setUserFields(@Nullable Map<String, Object> userFields) {
            this.userFields = userFields;
            return this;
        }

        /**
         * {@link CrashLog} 를 생성합니다.<br/>
         *
         * <p>Create the {@link CrashLog}.
         *
         * @return {@link CrashLog}
         */
        public CrashLog build() {
            // Required values are the log type, level, message, crash style, symbol method and
            // dump data. The level is only null-checked, while the strings must also be non-empty.
            // Transaction ID, session ID and user fields stay optional and may be null.
            Preconditions.checkNotEmpty(logType, "Log type cannot be null or empty.");
            Preconditions.checkNotNull(logLevel, "Log level cannot be null.");
            Preconditions.checkNotEmpty(logMessage, "Log message cannot be null or empty.");
            Preconditions.checkNotEmpty(crashStyle, "Crash style cannot be null or empty.");
            Preconditions.checkNotEmpty(symbolMethod, "Crash symbol method cannot be null or empty.");
            Preconditions.checkNotEmpty(dumpData, "Crash dump data cannot be null or empty.");

            return new CrashLog(logType, logLevel, logMessage, crashStyle, symbolMethod,
                    dumpData, sessionId, transactionId, userFields);
        }

    }
}
