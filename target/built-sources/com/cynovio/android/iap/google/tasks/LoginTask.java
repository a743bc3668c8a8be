package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.Logger;
import com.cynovio.android.iap.google.GoogleBillingClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.audit.Auditor;

/**
 * Task whose only work is ensureLogin(). The result is always null, and a failed login surfaces as
 * the IapException thrown from call().
 */
class LoginTask extends LoginAwareTask<Void> {

    LoginTask(@NonNull GoogleBillingClient billingClient, @Nullable IapAccount account) {
        super(billingClient, "LOGIN", account);
    }

    @VisibleForTesting
    LoginTask(@NonNull GoogleBillingClient billingClient, @Nullable IapAccount account,
              @NonNull Auditor auditor) {
        super(billingClient, "LOGIN", account, auditor);
    }

    @WorkerThread
    @NonNull
    @Override
    public Void call() throws IapException {
        // Logs under the shared GoogleIapTask tag, not a class-specific one.
        Logger.d("GoogleIapTask", "Execute the login task.");

        ensureLogin();
        return null;
    }
}
