package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.iap.IapClient;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.google.GoogleIapAccount;
import com.cynovio.android.iap.google.GoogleStoreService;
import com.cynovio.android.iap.google.audit.AuditLogger;

import app.util.Preconditions;

/**
 * Class to set up the connection with Google Play.
 */
class SetupTask extends BaseGoogleIapTask<Void> {

    /**
     * Receives the outcome of setupBilling. The task's own return value carries nothing.
     */
    @NonNull
    private final IapClient.ResultCallback listener;

    @VisibleForTesting
    SetupTask(@NonNull GoogleStoreService store, @Nullable GoogleIapAccount userProfile, @NonNull
            AuditLogger logger, @NonNull IapClient.ResultCallback listener) {
        super(store, "SETUP", userProfile, logger);
        this.listener = listener;
    }

    SetupTask(@NonNull GoogleStoreService store, @Nullable GoogleIapAccount userProfile, @NonNull IapClient.ResultCallback listener) {
        super(store, "SETUP", userProfile);
        this.listener = listener;
    }

    @NonNull
    @Override
    public Void call() throws IapException {
        // The main-thread check runs before setupBilling, so it applies before any billing
        // connection work starts.
        Preconditions.checkOnMainThread();
        setupBilling(listener);
        return null;
    }
}
