package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The member's temporary withdrawal, which becomes a withdrawal at gracePeriodDate (epoch ms).
 */
public class TemporaryWithdrawalInfo extends ValueObject {

    long gracePeriodDate;

    public long getGracePeriodDate() {
        return gracePeriodDate;
    }
}
