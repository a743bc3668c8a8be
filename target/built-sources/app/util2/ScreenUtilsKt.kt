package app.util2

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.WindowManager
import com.pridalio.android.gamebase.webview.WebViewActivity
import kotlin.math.roundToInt

/**
 * dip 값 픽셀로 변환
 */
internal fun Float.dipToPixels(context: Context): Int {
    // Rounds to the nearest pixel, with ties going up, so 2.5 becomes 3.
    return WebViewActivity.convertDipToPixels(this, context).roundToInt()
}

internal inline fun Int.dipToPixels(context: Context): Int {
    return this.toFloat().dipToPixels(context)
}

/**
 * 현재 윈도우 사이즈
 */
internal inline fun getWindowSize(context: Context): Point {
    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val dim = run {
        // On API 30+ the window bounds include the system bars, so their insets are subtracted.
        // Insets that ignore visibility keep the size the same whether the bars are shown or
        // hidden. For example, 1080x2400 bounds with 100 top and 150 bottom bar insets give
        // 1080x2150.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metrics = windowManager.currentWindowMetrics
            // Gets all insets but excluding the visibility
            val insets = metrics.windowInsets
                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            val insetWidth = insets.right + insets.left
            val insetHeight = insets.top + insets.bottom
            Pair(metrics.bounds.width() - insetWidth, metrics.bounds.height() - insetHeight)
        } else {
            // Before API 30 the size comes from the display metrics, and no insets are subtracted
            // on this path.
            val metric = DisplayMetrics()
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getMetrics(metric)
            Pair(metric.widthPixels, metric.heightPixels)
        }
    }
    return Point(dim.first, dim.second)
}

/**
 * DecorView 사이즈
 */
internal inline fun getDecorViewSize(activity: Activity): Pair<Int, Int> {
    // Both values stay 0 until the decor view has been laid out.
    return Pair(
        activity.window.decorView.width,
        activity.window.decorView.height
    )
}

/**
 * sp 값 픽셀로 변환
 */
internal fun Float.spToPixels(context: Context): Int {
    return WebViewActivity.convertSpToPixels(this, context).roundToInt()
}

internal inline fun Int.spToPixels(context: Context): Int {
    return this.toFloat().spToPixels(context)
}
