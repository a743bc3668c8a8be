package com.pridalio.android.gamebase.internal.listeners;

import com.pridalio.android.gamebase.base.ValueObject;

/** Sent to system info listeners when the store code is set: the code before and the one asked for. */
public class GamebaseSystemInfoStoreCodeChangedResult extends ValueObject {
    public final String beforeStoreCode;
    public final String storeCode;

    public GamebaseSystemInfoStoreCodeChangedResult(String beforeStoreCode, String storeCode) {
        this.beforeStoreCode = beforeStoreCode;
        this.storeCode = storeCode;
    }
}
