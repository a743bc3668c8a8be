/*
 * Makes the MobillException values used for failures. The two constants are built once when the
 * class loads and shared by every use. Unknown and internal errors are made fresh around a Results
 * value that carries the event id and the cause.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.Nullable;

class ExceptionFactory {
    static final MobillException appDisabled = new MobillException(Results.appDisabled);
    static final MobillException invalidPackageName = new MobillException(Results.invalidPackageName);

    static MobillException newUnknownError(@Nullable String errorEventId, @Nullable Throwable error) {
        return new MobillException(Results.failure(errorEventId, error));
    }

    static MobillException newInternalError(@Nullable String errorEventId, @Nullable Throwable error) {
        return new MobillException(Results.internalError(errorEventId, error));
    }
}
