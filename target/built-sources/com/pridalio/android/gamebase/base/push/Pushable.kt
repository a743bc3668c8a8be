package com.pridalio.android.gamebase.base.push

import android.content.Context
import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Kept by name for shrinkers; validate returns an error or null, synchronously.
 */
@Keep
interface Pushable {

    fun validate(context: Context): GamebaseException?

    fun getAdapterVersion(): String?
}
