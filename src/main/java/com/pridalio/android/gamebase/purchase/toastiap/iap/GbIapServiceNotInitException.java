package com.pridalio.android.gamebase.purchase.toastiap.iap;

import androidx.annotation.NonNull;

/**
 * Thrown when a store module is used before its in-app purchase service was initialized.
 */
public class GbIapServiceNotInitException extends Exception {
    private static final long serialVersionUID = 1L;

    public GbIapServiceNotInitException(@NonNull String detailMessage) {
        super(detailMessage);
    }
}
