package com.cynovio.android.crash;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Preconditions;

import com.cynovio.android.logger.LogLevel;

import java.util.Map;

/**
 * 핸들링된 예외 상황으로 인해 발생한 크래시 전송을 위한 로그 모델 클래스입니다.<br/>
 *
 * <p>The log model class for sending the crash that occurred due to a handled exception.
 */
public class HandledCrashLog extends CrashLog {

    /**
     * Fixes the log type to "HANDLED", the level to FATAL, the style to Java and the symbol method
     * to Proguard. Only the message, dump data, session ID and user fields vary, and no
     * transaction ID is set.
     */
    private HandledCrashLog(@NonNull String message,
                            @NonNull String dumpData,
                            @Nullable String sessionId,
                            @Nullable Map<String, Object> userFields) {
        super(new CrashLogBuilder().setLogType("HANDLED")
                .setLogLevel(LogLevel.FATAL)
                .setLogMessage(message)
                .setCrashStyle(CrashPlatform.ANDROID_JAVA)
                .setSymbolMethod(CrashSymbolMethod.PROGUARD)
                .setDumpData(dumpData)
                .setSessionId(sessionId)
                .setUserFields(userFields)
                .build());
    }

    /**
     * {@link HandledCrashLog} 생성을 위한 Builder 클래스입니다.<br/>
     *
     * <p>Builder class for making {@link HandledCrashLog}.
     *
     * @see HandledCrashLog
     */
    public static final class HandledCrashLogBuilder {
        @Nullable
        private String message;
        @Nullable
        private String dumpData;
        @Nullable
        private String sessionId;
        @Nullable
        private Map<String, Object> userFields;

        /**
         * 크래시 정보를 입력합니다. 원하는 메시지를 넣을 수 있습니다.<br/>
         *
         * <p>Enter the crash message. You can put the desired message.
         *
         * @param message 크래시 메시지 <br/>
         *                <p>Crash information.</p>
         * @return {@link HandledCrashLogBuilder}
         */
        public HandledCrashLogBuilder setMessage(@NonNull String message) {
            this.message = message;
            return this;
        }

        /**
         * 크래시 발생 정보인 StackTrace를 박싱한 덤프 데이터를 입력합니다. <br/>
         * <p>Enter the dump data that boxes StackTrace, which is the information about the crash.
         *
         * @param dumpData 크래시 발생 시점 덤프 데이터 <br/>
         *                 <p>Dump data at the time of crash.</p>
         * @return {@link HandledCrashLogBuilder}
         */
        public HandledCrashLogBuilder setDumpData(@NonNull String dumpData) {
            this.dumpData = dumpData;
            return this;
        }

        /**
         * 로거 초기화 상태와 관련 없이 트랜잭션 추적을 수행할 때 사용합니다.<br/>
         *
         * <p>Used to perform transaction tracking regardless of the logger initialization state.
         *
         * @param sessionId NHN Cloud Logging Service 추적 아이디 <br/>
         *                  <p>Tracking identifier for Logging service.</p>
         * @return {@link HandledCrashLogBuilder}
         */
        public HandledCrashLogBuilder setSessionId(@Nullable String sessionId) {
            // A null session ID is accepted and simply leaves the session field out of the log.
            this.sessionId = sessionId;
            return this;
        }

        /**
         * 사용자 정의 필드를 입력합니다.<br/>
         *
         * <p>Enter the user-defined fields.
         *
         * @param userFields 사용자 정의 필드 <br/>
         *                   <p>User-defined fields.</p>
         * @return {@link HandledCrashLogBuilder}
         */
        public HandledCrashLogBuilder setUserFields(@Nullable Map<String, Object> userFields) {
            this.userFields = userFields;
            return this;
        }

        /**
         * {@link HandledCrashLog} 를 생성합니다.<br/>
         *
         * <p>Create a {@link HandledCrashLog}.
         *
         * @return {@link HandledCrashLog}
         */
        public HandledCrashLog build() {
            // Message and dump data are checked here and again by CrashLogBuilder.build(). The
            // other values are fixed constants that always pass those checks.
            Preconditions.checkNotEmpty(message, "Log message cannot be null or empty.");
            Preconditions.checkNotEmpty(dumpData, "Crash dump data cannot be null or empty.");

            return new HandledCrashLog(message, dumpData, sessionId, userFields);
        }
    }
}
