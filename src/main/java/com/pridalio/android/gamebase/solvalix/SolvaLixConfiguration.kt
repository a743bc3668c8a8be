package com.pridalio.android.gamebase.solvalix

import android.graphics.Color

/**
 * Image notice settings: how long a page may take to load ([timeout] ms) and the colour behind
 * the popups.
 */
class SolvaLixConfiguration private constructor(val timeout: Long, val backgroundColor: Int) {

    class Builder {
        private var timeout = DEFAULT_TIMEOUT_MS
        private var backgroundColor = Color.parseColor("#80000000")

        fun setTimeout(timeoutMs: Long) = apply { if (timeoutMs > 0) timeout = timeoutMs }
        fun setBackgroundColor(color: Int) = apply { backgroundColor = color }
        fun build() = SolvaLixConfiguration(timeout, backgroundColor)
    }

    companion object {
        const val DEFAULT_TIMEOUT_MS = 5000L

        @JvmStatic
        fun newBuilder() = Builder()
    }
}
