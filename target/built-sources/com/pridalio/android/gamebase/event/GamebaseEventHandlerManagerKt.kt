@file:JvmName("GamebaseEventHandlerManagerKt")

package com.pridalio.android.gamebase.event

import androidx.annotation.Keep

@Keep
const val KEY_ERROR = "error"

@Keep
const val KEY_EXTRAS = "extras"

@Keep
const val PREFIX_OBSERVER = "observer"

@Keep
const val PREFIX_SERVER_PUSH = "serverPush"
