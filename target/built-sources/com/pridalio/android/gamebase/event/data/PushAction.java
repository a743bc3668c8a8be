package com.pridalio.android.gamebase.event.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * It contains information about the pressed push action.
 */
public class PushAction extends ValueObject {
    /**
     * The type of push action.
     */
    @NonNull
    public String actionType;

    /**
     * Text entered by the user into the text box.
     */
    @Nullable
    public String userText;

    /**
     * The push message where the push action was requested.
     */
    @NonNull
    public PushMessage message;

    /**
     * Returns a {@link PushAction} instance for the passed JSON string.
     *
     * @param data The JSON string to parse.
     * @return {@code PushAction} instance, or {@code null} if it cannot be parsed
     */
    public static PushAction from(@Nullable String data) {
        if (data == null) {
            return null;
        }

        // The NonNull annotations are not checked here. JSON lacking actionType or message still
        // parses and leaves those fields null. Parse errors return null.
        try {
            return ValueObject.fromJson(data, PushAction.class);
        } catch (Exception e) {
            return null;
        }
    }
}
