/*
 * Holds the settings GamebasePopupWebView reads to size, style and run a popup. A builder collects
 * them with chainable setters, and build copies each into a read-only property, so later builder
 * changes do not alter a configuration already built. By default the rule is RATIO, the floating
 * close button is 24 dp at the top right when enabled, and closing on HTTP error or outside touch
 * and the loading spinner are all off.
 */
package com.pridalio.android.gamebase.webview

import androidx.annotation.DrawableRes
import kotlinx.coroutines.Job

/**
 * Size and behaviour of a popup web view. With [calcRule] [PopupWebViewCalcRule.DP] the popup is
 * [widthDp] x [heightDp]; with [PopupWebViewCalcRule.RATIO] it takes [RATIO_PERCENT] % of the
 * window. Sizes never exceed the window.
 */
class WebViewPopupConfiguration private constructor(builder: Builder) {
    /**
     * calcRule is a plain Int, so setCalcRule accepts any value; the popup treats anything but DP
     * as the ratio rule.
     */
    val calcRule = builder.calcRule
    val widthDp = builder.widthDp
    val heightDp = builder.heightDp
    val dimmedBackgroundColor = builder.dimmedBackgroundColor
    val webViewListener = builder.webViewListener
    val isCloseOnHttpError = builder.closeOnHttpError
    val isCloseOnTouchOutside = builder.closeOnTouchOutside
    val isShowProgressOnLoading = builder.showProgressOnLoading
    /**
     * The same Job is shared with the popup, which starts it on each page start and cancels it on
     * page finish and on dismiss; a Job already started or cancelled does not start again.
     */
    val customTimeoutJob = builder.customTimeoutJob
    val isFloatingCloseButtonEnabled = builder.floatingCloseButton
    val floatingCloseButtonImageResource = builder.floatingCloseButtonImageResource
    val floatingCloseButtonPosition = builder.floatingCloseButtonPosition
    val floatingCloseButtonSizeDp = builder.floatingCloseButtonSizeDp
    val floatingCloseButtonOffsetDp = builder.floatingCloseButtonOffsetDp

    class Builder {
        internal var calcRule = PopupWebViewCalcRule.RATIO
        /**
         * Read only under the DP rule; left at 0 they give a popup of no size.
         */
        internal var widthDp = 0
        internal var heightDp = 0
        internal var dimmedBackgroundColor = 0x80000000.toInt()
        internal var webViewListener: GamebasePopupWebView.WebViewListener? = null
        internal var closeOnHttpError = false
        internal var closeOnTouchOutside = false
        internal var showProgressOnLoading = false
        internal var customTimeoutJob: Job? = null
        internal var floatingCloseButton = false
        internal var floatingCloseButtonImageResource = 0
        internal var floatingCloseButtonPosition = WebViewPopupFloatingCloseButtonPosition.TOP_RIGHT
        internal var floatingCloseButtonSizeDp = 24
        /**
         * The offset is a margin in dp on all four sides of the floating button.
         */
        internal var floatingCloseButtonOffsetDp = 0

        fun setCalcRule(rule: Int) = apply { calcRule = rule }
        fun setWidthDp(width: Int) = apply { widthDp = width }
        fun setHeightDp(height: Int) = apply { heightDp = height }
        fun setDimmedBackgroundColor(color: Int) = apply { dimmedBackgroundColor = color }
        fun setWebViewListener(listener: GamebasePopupWebView.WebViewListener?) = apply { webViewListener = listener }
        fun setCloseOnHttpError(enable: Boolean) = apply { closeOnHttpError = enable }
        fun setCloseOnTouchOutside(enable: Boolean) = apply { closeOnTouchOutside = enable }
        fun setShowProgressOnLoading(enable: Boolean) = apply { showProgressOnLoading = enable }
        fun setCustomTimeoutJob(job: Job?) = apply { customTimeoutJob = job }
        fun enableFloatingCloseButton(enable: Boolean) = apply { floatingCloseButton = enable }
        fun setFloatingCloseButtonImageResource(@DrawableRes resourceId: Int) = apply { floatingCloseButtonImageResource = resourceId }
        fun setFloatingCloseButtonPosition(position: WebViewPopupFloatingCloseButtonPosition) = apply { floatingCloseButtonPosition = position }
        fun setFloatingCloseButtonSizeDp(size: Int) = apply { floatingCloseButtonSizeDp = size }
        fun setFloatingCloseButtonOffsetDp(offset: Int) = apply { floatingCloseButtonOffsetDp = offset }
        fun build() = WebViewPopupConfiguration(this)
    }

    companion object {
        /**
         * Share of each window side a RATIO popup takes; integer division rounds down, e.g. 90 %
         * of 1080 px is 972.
         */
        const val RATIO_PERCENT = 90

        @JvmStatic
        fun newBuilder() = Builder()
    }
}
