package com.pridalio.android.gamebase.auth.mapping.data;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The private constructor means instances come only from from().
 */
public final class ForcingMappingTicket extends ValueObject {

    private static final String ERROR_EXTRAS_KEY = "forcingMappingTicket";

    public String accessToken;

    public long expirationDate;

    public String forcingMappingKey;

    public String idPCode;

    public String mappedUserId;

    public String mappedUserValid;

    private ForcingMappingTicket() {
    }

    private static String getExtraKey() {
        return ERROR_EXTRAS_KEY;
    }

    /**
     * Returns null when the extra is absent or unparsable, because every exception is swallowed.
     */
    public static ForcingMappingTicket from(@NonNull GamebaseException exception) {
        try {
            return fromJson(exception.getExtraString(getExtraKey()), ForcingMappingTicket.class);
        } catch (Exception ex) {
            return null;
        }
    }
}
