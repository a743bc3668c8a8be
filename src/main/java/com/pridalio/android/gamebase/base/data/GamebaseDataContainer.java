package com.pridalio.android.gamebase.base.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * A JSON text handed back to the caller, who reads it with a result class's from().
 */
public class GamebaseDataContainer extends ValueObject {
    private final String data;

    public GamebaseDataContainer(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toJsonString() {
        return data;
    }
}
