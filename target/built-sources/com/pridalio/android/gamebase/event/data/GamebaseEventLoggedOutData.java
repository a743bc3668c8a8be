package com.pridalio.android.gamebase.event.data;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Data structure to receive information on logout.
 */
public class GamebaseEventLoggedOutData extends ValueObject {
    /**
     * Logout message.
     */
    @Nullable
    public String message;

    /**
     * Extra information.
     */
    @Nullable
    public String extras;

    /**
     * Private so instances come only from from(), which fills the public fields from JSON.
     */
    private GamebaseEventLoggedOutData() {
    }

    /**
     * Returns a {@link GamebaseEventLoggedOutData} instance for the passed JSON string.
     *
     * @param data The JSON string to parse.
     * @return {@code GamebaseEventLoggedOutData} instance
     */
    public static GamebaseEventLoggedOutData from(@Nullable String data) {
        if (data == null) {
            return null;
        }

        // Any parse error yields null instead of throwing, so callers must check for null.
        try {
            return ValueObject.fromJson(data, GamebaseEventLoggedOutData.class);
        } catch (Exception e) {
            return null;
        }
    }
}
