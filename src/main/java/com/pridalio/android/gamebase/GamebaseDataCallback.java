package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.GamebaseException;

/** Called back once an operation ends, with its data, or with the exception that stopped it. */
public interface GamebaseDataCallback<T> {
    void onCallback(T data, GamebaseException exception);
}
