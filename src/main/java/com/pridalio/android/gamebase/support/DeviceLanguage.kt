package com.pridalio.android.gamebase.support

import java.util.Locale

/** The device's language code, such as "en" or "ko". */
object DeviceLanguage {
    @JvmStatic
    fun getLanguage(): String = Locale.getDefault().language
}
