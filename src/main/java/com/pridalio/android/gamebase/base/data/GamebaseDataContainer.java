package com.pridalio.android.gamebase.base.data;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * A JSON text handed to the game as the result of a call, for example the push settings chosen
 * on the terms screen.
 */
public class GamebaseDataContainer extends ValueObject {
    @Nullable
    private final String data;

    public GamebaseDataContainer(@Nullable String data) {
        this.data = data;
    }

    @Nullable
    public String getData() {
        return data;
    }
}
