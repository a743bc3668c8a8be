package com.pridalio.android.gamebase.auth.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The ban of a member, sent by the server in the error extras ("ban") of a banned login.
 */
public class BanInfo extends ValueObject {

    private static final String ERROR_EXTRAS_KEY = "ban";

    String userId;

    String message;

    long beginDate;

    long endDate;

    public String getUserId() {
        return userId;
    }

    public String getMessage() {
        return message;
    }

    public long getBeginDate() {
        return beginDate;
    }

    public long getEndDate() {
        return endDate;
    }

    /**
     * Returns null when the exception carries no ban extra or it does not parse.
     */
    @Nullable
    public static BanInfo from(@NonNull GamebaseException exception) {
        try {
            return fromJson(exception.getExtraString(ERROR_EXTRAS_KEY), BanInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
