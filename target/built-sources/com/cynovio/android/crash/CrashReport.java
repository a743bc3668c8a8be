package com.cynovio.android.crash;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Preconditions;

/**
 * 크래시 전송을 위한 납입 정보입니다. <br/>
 *
 * <p>This is the delivery information for crash transmission.
 */
public class CrashReport {

    /**
     * The builder's constructor is private, so this is the only way to get one.
     */
    public static CrashReportBuilder newBuilder() {
        return new CrashReportBuilder();
    }

    @NonNull
    private final String message;
    @NonNull
    private final String crashStyle;
    @NonNull
    private final String symbolMethod;
    @NonNull
    private final String dumpData;

    /**
     * 크래시 메시지입니다.<br/>
     *
     * <p>This is the crash message.
     *
     * @return 크래시 메시지 <br/>
     * <p>Crash message.</p>
     */
    @NonNull
    public String getMessage() {
        return message;
    }

    /**
     * 크래시 발생 OS 시스템 정보입니다.<br/>
     *
     * <p>This is the information OS system where the crash occurred.
     *
     * @return 크래시 발생 OS 시스템 <br/>
     * <p>Crash platform information.</p>
     */
    @NonNull
    public String getCrashStyle() {
        return crashStyle;
    }

    /**
     * 크래시 심볼 상태입니다.<br/>
     *
     * <p>This is the crash symbol state.
     *
     * @return 크래시 심볼 상태 <br/>
     * <p>Crash symbol method type.</p>
     */
    @NonNull
    public String getSymbolMethod() {
        return symbolMethod;
    }

    /**
     * 크래시 발생 정보 덤프 데이터입니다.<br/>
     *
     * <p>This is the crash dump data.
     *
     * @return 크래시 발생 정보 덤프 데이터 <br/>
     * <p>Crash dump data.</p>
     */
    @NonNull
    public String getDumpData() {
        return dumpData;
    }

    /**
     * All validation happens here, when build() is called, not in the setters. Any of the four
     * values left unset or empty fails here. For example, setMessage("") is accepted by the setter
     * but fails on build().
     */
    private CrashReport(@NonNull CrashReportBuilder builder) {
        Preconditions.checkNotEmpty(builder.message, "Crash message cannot be null or empty.");
        Preconditions.checkNotEmpty(builder.crashStyle, "Crash style cannot be null or empty.");
        Preconditions.checkNotEmpty(builder.symbolMethod, "Crash symbol method cannot be null or empty.");
        Preconditions.checkNotEmpty(builder.dumpData, "Dump data cannot be null ro empty");
        this.message = builder.message;
        this.crashStyle = builder.crashStyle;
        this.symbolMethod = builder.symbolMethod;
        this.dumpData = builder.dumpData;
    }

    /**
     * {@link CrashReport} 생성을 위한 Builder 클래스입니다.<br/>
     *
     * <p>Builder class for making {@link CrashReport}.
     *
     * @see CrashReport
     */
    public static class CrashReportBuilder {
        @Nullable
        public String message;

        @Nullable
        private String crashStyle;
        @Nullable
        private String symbolMethod;
        @Nullable
        private String dumpData;

        /**
         * 크래시 메시지를 입력합니다.<br/>
         *
         * <p>Enter the crash message.
         *
         * @param message 크래시 메시지 <br/>
         *                <p>Crash message.</p>
         * @return {@link CrashReportBuilder}
         */
        @NonNull
        public CrashReportBuilder setMessage(@NonNull String message) {
            this.message = message;
            return this;
        }

        /**
         * {@link CrashReport} 를 생성합니다.<br/>
         *
         * <p>Create a {@link CrashReport}.
         *
         * @return {@link CrashReport}
         */
        @NonNull
        public CrashReport build() {
            // Each call validates again and creates a new report with final fields, so the builder
            // can be reused.
            return new CrashReport(this);
        }

        /**
         * 크래시 처리 OS 시스템 정보를 입력합니다.<br/>
         *
         * <p>Enter the crash handler OS system information.
         *
         * @param crashStyle 크래시 처리 시스템 <br/>
         *                   <p>Crash platform information.</p>
         * @return {@link CrashReportBuilder}
         * @see CrashPlatform
         */
        @NonNull
        public CrashReportBuilder setCrashStyle(@NonNull String crashStyle) {
            this.crashStyle = crashStyle;
            return this;
        }

        /**
         * 크래시 심볼 정보를 입력합니다.<br/>
         *
         * <p>Enter Crash symbol method type.
         *
         * @param symbolMethod 크래시 심볼 매핑 방식 <br/>
         *                     <p>Crash symbol method type.</p>
         * @return {@link CrashReportBuilder}
         */
        @NonNull
        public CrashReportBuilder setSymbolMethod(@NonNull String symbolMethod) {
            this.symbolMethod = symbolMethod;
            return this;
        }

        /**
         * 크래시 발생 시점의 정보 덤프 데이터를 입력합니다.<br/>
         *
         * <p>Enter the crash info dump data.
         *
         * @param dumpData 크래시 발생 덤프 데이터 <br/>
         *                 <p>Dump data at the time of crash.
         * @return {@link CrashReportBuilder}
         */
        @NonNull
        public CrashReportBuilder setDumpData(@NonNull String dumpData) {
            this.dumpData = dumpData;
            return this;
        }

        private CrashReportBuilder() {
        }
    }
}
