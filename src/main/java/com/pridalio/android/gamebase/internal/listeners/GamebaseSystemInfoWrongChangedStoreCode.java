package com.pridalio.android.gamebase.internal.listeners;

import com.pridalio.android.gamebase.base.ValueObject;

/** Sent to system info listeners when the store code is set: the code before and the one asked for. */
public class GamebaseSystemInfoWrongChangedStoreCode extends ValueObject {
    public final String beforeStoreCode;
    public final String storeCode;

    public GamebaseSystemInfoWrongChangedStoreCode(String beforeStoreCode, String storeCode) {
        this.beforeStoreCode = beforeStoreCode;
        this.storeCode = storeCode;
    }
}
