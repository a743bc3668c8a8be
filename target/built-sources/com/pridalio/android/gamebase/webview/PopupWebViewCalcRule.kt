package com.pridalio.android.gamebase.webview

import androidx.annotation.Keep

@Keep
internal object PopupWebViewCalcRule {
    const val RATIO = 0
    const val DP = 1
}
