package com.pridalio.android.gamebase.contact

/** Kind of customer service page the console set (launching csType). */
enum class ContactUrlType { GAMEBASE, TOAST, CUSTOM, NONE, NOT_DEFINED }
