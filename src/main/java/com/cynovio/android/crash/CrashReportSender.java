package com.cynovio.android.crash;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import app.util.StringUtils;

import com.cynovio.android.InternalLogger;
import com.cynovio.android.crash.session.Session;
import com.cynovio.android.logger.Log;
import com.cynovio.android.logger.Logger;

import java.util.Map;
import java.util.UUID;

/**
 * 크래시 전송을 처리하기 위한 전송 처리 클래스입니다.<br/>
 *
 * <p>Transmission handling class for handling the sending of crashes.
 */
public class CrashReportSender implements CrashReportHandler {
    private final static String TAG = "CynoVioCrashLogger";
    /**
     * Upper bound on how long handle() blocks its caller while waiting for delivery confirmation.
     */
    private final static long TRANSFER_TIMEOUT_MS = 10_000L;

    @NonNull
    private final Logger logger;
    @NonNull
    private final Session sessionManager;
    @NonNull
    private final Object lock = new Object();
    @Nullable
    private CrashInfo userFieldsProvider;
    @Nullable
    private String pendingReportId;

    public CrashReportSender(@NonNull Logger logger, @NonNull Session sessionManager) {
        this.logger = logger;
        this.sessionManager = sessionManager;
    }

    /**
     * 크래시를 전송합니다. 이 때 전송 대기 상태로 진입하며 이후 타임아웃이 발생하거나 서버로 전송 완료 된 시점에 이후 단계를 수행합니다. <br/>
     * <p>Send a crash. At this time, it enters the waiting state, and then performs a subsequent step when a timeout occurs or when the transmission to the server is completed.
     *
     * @param report 납입 객체 <br/>
     *               <p>Crash delivery information.</p>
     */
    @Override
    public void handle(@NonNull CrashReport report) {
        synchronized (lock) {
            // A fresh random ID is created for each report, and onLogTransferred matches on it to
            // wake only this waiter.
            pendingReportId = UUID.randomUUID().toString();
            sendCrashLog(report, pendingReportId);
            try {
                // wait() releases the lock, which lets onLogTransferred enter and notify. The call
                // returns on that notify or after 10 s, whichever comes first. An interrupt is
                // only printed, and the method then carries on.
                lock.wait(TRANSFER_TIMEOUT_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The ID is cleared afterwards, so a confirmation that arrives after the timeout is
            // ignored.
            pendingReportId = null;
        }
    }

    /**
     * 사용자 정의 필드를 제공할 객체를 설정합니다. <br/>
     *
     * <p>Sets the provider of the user-defined fields.
     *
     * @param userFieldsProvider 사용자 정의 필드 <br/>
     *                           <p>User-defined fields.</p>
     */
    public void setUserFieldsProvider(@Nullable CrashInfo userFieldsProvider) {
        this.userFieldsProvider = userFieldsProvider;
    }

    @VisibleForTesting
    void sendCrashLog(@NonNull CrashReport report, @NonNull String reportId) {
        String sessionId = null;
        if (sessionManager.isStarted()) {
            sessionId = sessionManager.getSessionId();
        }

        // Unless a started session has a non-empty ID, the log type becomes
        // "CRASH_FROM_INACTIVATED_STATE" instead of "CRASH".
        String logType = StringUtils.isNullOrEmpty(sessionId) ? "CRASH_FROM_INACTIVATED_STATE" : "CRASH";

        Map<String, Object> userFields = null;
        // The provider is read once into a local, so a concurrent setUserFieldsProvider(null)
        // cannot null it between the check and the call.
        CrashInfo provider = userFieldsProvider;
        if (provider != null) {
            userFields = provider.getUserFields();
        }

        TransactionCrashLog crashLog = new TransactionCrashLog.TransactionCrashLogBuilder().setLogType(logType)
                .setLogMessage(report.getMessage())
                .setCrashStyle(report.getCrashStyle())
                .setSymbolMethod(report.getSymbolMethod())
                .setDumpData(report.getDumpData())
                .setSessionId(sessionId)
                .setTransactionId(reportId)
                .setUserFields(userFields)
                .build();

        logger.log(crashLog);
    }

    /**
     * 서버로 전송이 된 이후 상태를 알려줍니다.<br/>
     *
     * <p>Tells the status after it is transmitted to the server.
     *
     * @param log {@link Log}
     * @see Logger
     * @see TransactionCrashLog
     */
    public void onLogTransferred(@NonNull Log log) {
        String reportId = log.getTransactionId();
        // Logs without a transaction ID, or logs that belong to another report, are ignored.
        if (reportId == null || !reportId.equals(pendingReportId)) {
            return;
        }

        InternalLogger.info(TAG, "Crash log transfer was successful.");
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
