package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.GamebaseException;

/** Called back once an operation ends: {@code exception} is null or a success code when it went well. */
public interface GamebaseCallback {
    void onCallback(GamebaseException exception);
}
