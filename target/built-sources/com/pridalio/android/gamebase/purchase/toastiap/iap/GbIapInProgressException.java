package com.pridalio.android.gamebase.purchase.toastiap.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The class contains information about iap in progress.
 */
public class GbIapInProgressException extends Exception {
    /**
     * A fixed serialVersionUID keeps the serialized form compatible when the class body changes.
     */
    private static final long serialVersionUID = 5104584094985224824L;
    /**
     * Constructor
     *
     * @param detailMessage detail message
     */
    public GbIapInProgressException(@NonNull String detailMessage) {
        // Delegates with a null cause, so getCause() returns null for this form.
        this(detailMessage, null);
    }

    /**
     * Constructor
     *
     * @param detailMessage detail message
     * @param throwable     caused exception
     */
    public GbIapInProgressException(@NonNull String detailMessage, @Nullable Throwable throwable) {
        super(detailMessage, throwable);
    }
}
