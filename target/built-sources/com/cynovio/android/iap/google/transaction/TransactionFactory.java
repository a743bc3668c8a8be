package com.cynovio.android.iap.google.transaction;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.google.GoogleIapAccount;
import com.cynovio.android.iap.google.IapProfile;

/**
 * Transaction Factory.
 */
public class TransactionFactory {

    /**
     * Make IapReservedTransaction Builder.
     *
     * @param purchase Purchase instance
     * @return IapReservedTransaction Builder
     */
    public static ReservedTransaction.Builder newReservedBuilder(@NonNull IapProfile purchase) {
        // Public entry point, since ReservedTransaction.newBuilder is package-private.
        return ReservedTransaction.newBuilder(purchase);
    }

    /**
     * Make IapUnreservedTransaction Builder.
     *
     * @param vendor GoogleIapAccount instance
     * @return IapUnreservedTransaction Builder
     */
    public static UnreservedTransaction.Builder newUnreservedBuilder(@NonNull GoogleIapAccount vendor) {
        // Public entry point for UnreservedTransaction builders, whose own newBuilder is
        // package-private.
        return UnreservedTransaction.newBuilder(vendor);
    }
}
