package com.cynovio.android.iap.google.audit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.google.GoogleIapAccount;
import com.cynovio.android.iap.google.GoogleStoreService;

/**
 * Writes audit entries for store tasks. Each entry is tagged with a task and an action and can
 * carry an account, an exception and an AuditRecord with extra detail.
 */
public abstract class AuditLogger {

    /**
     * Factory method
     *
     * @param config GoogleStoreService
     * @return DefaultAuditLogger
     */
    public static AuditLogger create(@NonNull GoogleStoreService config) {
        return new DefaultAuditLogger(config);
    }

    /**
     * Same as logInfoDetail with no AuditRecord attached.
     */
    public abstract void logInfo(@NonNull String task, @NonNull String action, @NonNull String message,
                                 @Nullable GoogleIapAccount account);

    /**
     * Same as logErrorDetail with no AuditRecord attached.
     */
    public abstract void logError(@NonNull String task, @NonNull String action, @NonNull String message,
                                  @Nullable GoogleIapAccount account, @NonNull IapException exception);

    /**
     * Log error detail
     *
     * @param task      task
     * @param action    action
     * @param message   message
     * @param account   account
     * @param exception exception
     * @param event     event
     */
    public abstract void logErrorDetail(@NonNull String task, @NonNull String action, @NonNull String message,
                                        @Nullable GoogleIapAccount account, @NonNull IapException exception, @Nullable AuditRecord event);

    /**
     * Log info detail
     *
     * @param task    task
     * @param action  action
     * @param message message
     * @param account account
     * @param event   event
     */
    public abstract void logInfoDetail(@NonNull String task, @NonNull String action, @NonNull String message,
                                       @Nullable GoogleIapAccount account, @Nullable AuditRecord event);
}
