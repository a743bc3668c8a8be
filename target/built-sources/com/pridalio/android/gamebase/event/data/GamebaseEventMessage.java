package com.pridalio.android.gamebase.event.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Data structure of information received in the Gamebase event listener.
 */
public class GamebaseEventMessage extends ValueObject {
    /**
     * Event category.
     */
    @NonNull
    public final String category;

    /**
     * JSON string containing actual data.
     */
    @Nullable
    public final String data;

    /**
     * Constructs a {@code GamebaseEventMessage} instance that has a given category and data.
     *
     * @param category the category of event
     * @param data     JSON string containing actual data
     */
    public GamebaseEventMessage(@NonNull String category,
                                @Nullable String data) {
        // Both values are stored as given and never change afterwards. data stays raw JSON, is not
        // decoded here, and may be null.
        this.category = category;
        this.data = data;
    }
}
