package com.pridalio.android.gamebase.event.data;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Data structure to receive information about the observer.
 */
public class GamebaseEventObserverData extends ValueObject {
    /**
     * Status code.
     */
    public int code;

    /**
     * Observer status message.
     */
    @Nullable
    public String message;

    /**
     * Extra information.
     */
    @Nullable
    public String extras;

    /**
     * Private so instances come only from from().
     */
    private GamebaseEventObserverData() {
    }

    /**
     * Returns a {@link GamebaseEventObserverData} instance for the passed JSON string.
     *
     * @param data The JSON string to parse.
     * @return {@code GamebaseEventObserverData} instance, or {@code null} if it cannot be parsed
     */
    public static GamebaseEventObserverData from(@Nullable String data) {
        if (data == null) {
            return null;
        }

        // code is a primitive int, so JSON without it parses to 0. A malformed string returns null
        // rather than throwing.
        try {
            return ValueObject.fromJson(data, GamebaseEventObserverData.class);
        } catch (Exception e) {
            return null;
        }
    }
}
