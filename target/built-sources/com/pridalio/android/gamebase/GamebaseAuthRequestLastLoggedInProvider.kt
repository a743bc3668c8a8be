package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal suspend fun requestLastLoggedInProvider(callback: GamebaseDataCallback<String>) {
    val result = GamebaseAuth.lastLoggedInStore().fetchLastLoggedIn(10)
    if (result.isSuccess) {
        val info = result.getOrNull()
        // Success can still deliver a null provider, with no error.
        callback.onCallback(info?.providerName, null)
    } else if (result.isFailure) {
        // The failure cause is passed on cast to GamebaseException.
        callback.onCallback(null, result.exceptionOrNull() as GamebaseException?)
    }
}
