package com.pridalio.android.gamebase.event.data;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.Map;

/**
 * DataStructure containing data of Game Server Push.
 */
public class GamebaseEventServerPushData extends ValueObject {
    /**
     * Push text to be displayed in a popup.
     */
    @Nullable
    public Map<String, Object> popup;

    /**
     * Push additional information to be displayed on the popup.
     */
    @Nullable
    public String extras;

    /**
     * Private so instances come only from from().
     */
    private GamebaseEventServerPushData() {
    }

    /**
     * Returns a {@link GamebaseEventServerPushData} instance for the passed JSON string.
     *
     * @param data The JSON string to parse.
     * @return {@code GamebaseEventServerPushData} instance, or {@code null} if it cannot be parsed
     */
    public static GamebaseEventServerPushData from(@Nullable String data) {
        if (data == null) {
            return null;
        }

        // popup keeps the JSON object as a generic map. A null input or any parse error returns
        // null rather than throwing.
        try {
            return ValueObject.fromJson(data, GamebaseEventServerPushData.class);
        } catch (Exception e) {
            return null;
        }
    }
}
