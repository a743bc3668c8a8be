/*
 * Queries the status of the user's subscriptions, optionally including history, and returns the
 * list unchanged. After the user id check it makes a single query, with no reprocessing first. A
 * success audit event holding the status list is written only when that list is non-empty.
 */
package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapSubscriptionStatus;
import com.cynovio.android.iap.google.GoogleIapAccount;
import com.cynovio.android.iap.google.GoogleStoreService;
import com.cynovio.android.iap.google.audit.AuditLogger;
import com.cynovio.android.iap.google.audit.AuditRecord;

import java.util.List;

class QuerySubscriptionsStatusTask extends BaseGoogleIapTask<List<IapSubscriptionStatus>> {
    private final boolean includeHistory;

    QuerySubscriptionsStatusTask(@NonNull GoogleStoreService client, @Nullable GoogleIapAccount account, boolean includeHistory) {
        super(client, "QUERY_SUBSCRIPTIONS_STATUS", account);
        this.includeHistory = includeHistory;
    }

    /**
     * The AuditLogger comes before includeHistory here, the reverse of the order in the other
     * query tasks' test constructors.
     */
    @VisibleForTesting
    QuerySubscriptionsStatusTask(@NonNull GoogleStoreService client,
                                 @Nullable GoogleIapAccount account,
                                 @NonNull AuditLogger auditLogger,
                                 boolean includeHistory) {
        super(client, "QUERY_SUBSCRIPTIONS_STATUS", account, auditLogger);
        this.includeHistory = includeHistory;
    }

    @WorkerThread
    @NonNull
    @Override
    public List<IapSubscriptionStatus> call() throws IapException {
        IapLog.verbose("GoogleIapTask", "Execute the subscriptions status query task.");
        checkUserId();
        // The returned list is exactly what this query yields; the task adds nothing, and a
        // non-empty list gets only an audit record.
        List<IapSubscriptionStatus> statusList = querySubscriptionsStatus(includeHistory);

        IapLog.verbose("GoogleIapTask", "Subscriptions status query was successful: " + statusList);

        if (!statusList.isEmpty()) {
            AuditRecord auditRecord = AuditRecord.builder().setSubscriptionsStatus(statusList).build();
            logSuccessEvent("QUERY_SUBSCRIPTIONS_STATUS", "Subscriptions status query was successful(" + statusList.size() + " purchases).", auditRecord);
        }

        return statusList;
    }
}
