/*
 * Runs only the user id check, under the "LOGIN" audit task name, and returns null. The task's
 * outcome is whether checkUserId completes or throws.
 */
package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.google.GoogleIapAccount;
import com.cynovio.android.iap.google.GoogleStoreService;
import com.cynovio.android.iap.google.audit.AuditLogger;

class LoginTask extends BaseGoogleIapTask<Void> {

    LoginTask(@NonNull GoogleStoreService billingClient, @Nullable GoogleIapAccount account) {
        super(billingClient, "LOGIN", account);
    }

    @VisibleForTesting
    LoginTask(@NonNull GoogleStoreService billingClient, @Nullable GoogleIapAccount account,
              @NonNull AuditLogger auditor) {
        // Same as the other constructor, but the AuditLogger is supplied by the caller for tests.
        super(billingClient, "LOGIN", account, auditor);
    }

    @WorkerThread
    @NonNull
    @Override
    public Void call() throws IapException {
        IapLog.debug("GoogleIapTask", "Execute the login task.");

        // Any IapException from the check leaves call unchanged; nothing here catches it.
        checkUserId();
        return null;
    }
}
