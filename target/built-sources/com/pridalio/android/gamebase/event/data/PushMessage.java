package com.pridalio.android.gamebase.event.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * It contains information about the push message.
 */
public class PushMessage extends ValueObject {
    /**
     * Push ID
     */
    @NonNull
    public String id;

    /**
     * Push text
     */
    @Nullable
    public String body;

    /**
     * Push title
     */
    @Nullable
    public String title;

    /**
     * Push additional information
     */
    @NonNull
    public String extras;

    /**
     * Returns a {@link PushMessage} instance for the passed JSON string.
     *
     * @param data The JSON string to parse.
     * @return {@code PushMessage} instance, or {@code null} if it cannot be parsed
     */
    public static PushMessage from(@Nullable String data) {
        if (data == null) {
            return null;
        }

        // JSON lacking id or extras still parses, with those fields null despite NonNull. Any
        // parse error returns null instead of throwing.
        try {
            return ValueObject.fromJson(data, PushMessage.class);
        } catch (Exception e) {
            return null;
        }
    }
}
