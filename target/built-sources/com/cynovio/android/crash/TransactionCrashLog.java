package com.cynovio.android.crash;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Preconditions;

import com.cynovio.android.logger.LogLevel;

import java.util.Map;

/**
 * 트랜잭션 추적이 필요한 크래시 전송을 위한 로그 모델 클래스입니다.<br/>
 *
 * <p>The log model class for sending crashes that require transaction tracking.
 */
public class TransactionCrashLog extends CrashLog {
    /**
     * Rewraps an existing CrashLog without running any checks again. It is package-private, so
     * only code in this package can use it.
     */
    TransactionCrashLog(@NonNull CrashLog crashLog) {
        super(crashLog);
    }

    /**
     * The level is always FATAL. Unlike in CrashLog, the transaction ID is required, so that
     * CrashReportSender can match the transfer confirmation to the waiting report.
     */
    protected TransactionCrashLog(@NonNull String logType,
                                  @NonNull String logMessage,
                                  @NonNull String crashStyle,
                                  @NonNull String symbolMethod,
                                  @NonNull String dumpData,
                                  @NonNull String transactionId,
                                  @Nullable String sessionId,
                                  @Nullable Map<String, Object> userFields) {
        // The values pass through CrashLogBuilder.build(), which checks them a second time.
        super(new CrashLogBuilder().setLogType(logType)
                .setLogLevel(LogLevel.FATAL)
                .setLogMessage(logMessage)
                .setCrashStyle(crashStyle)
                .setSymbolMethod(symbolMethod)
                .setDumpData(dumpData)
                .setSessionId(sessionId)
                .setTransactionId(transactionId)
                .setUserFields(userFields)
                .build());

    }

    /**
     * {@link TransactionCrashLog} 생성을 위한 Builder 클래스입니다.<br/>
     *
     * <p>Builder class for making {@link TransactionCrashLog}.
     *
     * @see TransactionCrashLog
     */
    public static final class TransactionCrashLogBuilder {
        /**
         * The setters only store values, and nothing is checked until build().
         */
        @Nullable
        private String logType;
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
         * 크래시 발생 정보인 StackTrace를 박싱한 덤프 데이터를 입력합니다. <br/>
         * <p>Enter the dump data that boxes StackTrace, which is the information about the crash.
         *
         * @param dumpData 크래시 발생 시점 덤프 데이터 <br/>
         *                 <p>Dump data at the time of crash.</p>
         * @return {@link TransactionCrashLogBuilder}
         */
        public TransactionCrashLogBuilder setDumpData(@NonNull String dumpData) {
            this.dumpData = dumpData;
            return this;
        }

        /**
         * 사용자 정의 필드를 입력합니다.<br/>
         *
         * <p>Enter the user-defined fields.
         *
         * @param userFields 사용자 정의 필드 <br/>
         *                   <p>User-defined fields.</p>
         * @return {@link TransactionCrashLogBuilder}
         */
        public TransactionCrashLogBuilder setUserFields(@Nullable Map<String, Object> userFields) {
            this.userFields = userFields;
            return this;
        }

        /**
         * 크래시 전송을 처리할 OS 시스템 정보를 입력합니다.<br/>
         *
         * <p>Enter the OS system information to handle the crash transmission.
         *
         * @param crashStyle 크래시 처리 시스템 정보 <br/>
         *                   <p>Crash platform information.</p>
         * @return {@link TransactionCrashLogBuilder}
         * @see CrashPlatform
         */
        public TransactionCrashLogBuilder setCrashStyle(@NonNull String crashStyle) {
            this.crashStyle = crashStyle;
            return this;
        }

        /**
         * 크래시 덤프에 대한 심볼 매핑 방식을 입력합니다.<br/>
         *
         * <p>Enter the crash dump symbol method.
         *
         * @param symbolMethod 크래시 덤프 심볼 매핑 방식 <br/>
         *                     <p>Crash symbol method type.</p>
         * @return {@link TransactionCrashLogBuilder}
         * @see CrashSymbolMethod
         */
        public TransactionCrashLogBuilder setSymbolMethod(@NonNull String symbolMethod) {
            this.symbolMethod = symbolMethod;
            return this;
        }

        /**
         * 로그 메시지를 입력합니다.<br/>
         *
         * <p>Enter the log message.
         *
         * @param logMessage 로그 메시지 <br/>
         *                   <p>Log message.</p>
         * @return {@link TransactionCrashLogBuilder}
         */
        public TransactionCrashLogBuilder setLogMessage(@NonNull String logMessage) {
            this.logMessage = logMessage;
            return this;
        }

        /**
         * 로그 유형을 입력합니다.<br/>
         *
         * <p>Enter the log type.
         *
         * @param logType 로그 유형 <br/>
         *                <p>Log type.</p>
         * @return {@link TransactionCrashLogBuilder}
         */
        public TransactionCrashLogBuilder setLogType(@NonNull String logType) {
            this.logType = logType;
            return this;
        }

        /**
         * 로거 초기화 상태와 관련 없이 트랜잭션 추적을 수행할 때 사용합니다.<br/>
         *
         * <p>Used to perform transaction tracking regardless of the logger initialization state.
         *
         * @param sessionId NHN Cloud Logging Service 추적 아이디 <br/>
         *                  <p>Tracking identifier for Logging service.</p>
         * @return {@link TransactionCrashLogBuilder}
         * @see TransactionCrashLog
         */
        public TransactionCrashLogBuilder setSessionId(@Nullable String sessionId) {
            // May be null. CrashLog then omits the session field, which is how a crash outside a
            // started session is sent.
            this.sessionId = sessionId;
            return this;
        }

        /**
         * 로그 전송 추적 아이디를 입력합니다. TransactionId는 로그 전송 완료 확인에 사용됩니다.<br/>
         *
         * <p>Enter the log transfer tracking ID. TransactionId is used to confirm the log transfer.
         *
         * @param transactionId 로그 전송 추적 아이디 <br/>
         *                      <p>Tracking identifier for log transfer.</p>
         * @return {@link TransactionCrashLogBuilder}
         * @see TransactionCrashLog
         */
        public TransactionCrashLogBuilder setTransactionId(@NonNull String transactionId) {
            // Must be non-empty at build() time. CrashReportSender passes a random UUID here.
            this.transactionId = transactionId;
            return this;
        }

        /**
         * {@link TransactionCrashLog} 를 생성합니다.<br/>
         *
         * <p>Create a {@link TransactionCrashLog}.
         *
         * @return {@link TransactionCrashLog}
         */
        public TransactionCrashLog build() {
            // Fails on the first null or empty value among type, message, style, symbol method,
            // dump data and transaction ID, checked in that order. Session ID and user fields are
            // optional.
            Preconditions.checkNotEmpty(logType, "Log type cannot be null or empty.");
            Preconditions.checkNotEmpty(logMessage, "Log message cannot be null or empty.");
            Preconditions.checkNotEmpty(crashStyle, "Crash style cannot be null or empty.");
            Preconditions.checkNotEmpty(symbolMethod, "Crash symbol method cannot be null or empty.");
            Preconditions.checkNotEmpty(dumpData, "Crash dump data cannot be null or empty.");
            Preconditions.checkNotEmpty(transactionId, "Transaction ID cannot be null or empty.");

            // The argument order follows this constructor, where the transaction ID comes before
            // the session ID. CrashLog's constructor uses the reverse order, so swapping the two
            // here would still compile but pass the wrong values.
            return new TransactionCrashLog(
                    logType,
                    logMessage,
                    crashStyle,
                    symbolMethod,
                    dumpData,
                    transactionId,
                    sessionId,
                    userFields);
        }
    }
}
