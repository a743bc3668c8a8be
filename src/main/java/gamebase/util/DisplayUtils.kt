package gamebase.util

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager

import androidx.annotation.RequiresApi

import kotlin.math.roundToInt

private fun getStatusBarHeight(context: Context): Int {
    var result = 0

    val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        result = context.resources.getDimensionPixelSize(resourceId)
    }

    return result
}

// DPI. px to dp
private fun pxToDp(px: Float, context: Context): Float {
    // densityDpi divided by 160 is the scale factor. At 480 dpi the factor is 3, so 90 px becomes
    // 30 dp.
    return px / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
}

// DPI. px to dp
fun Float.pxToDpRounded(context: Context): Int {
    return pxToDp(this, context).roundToInt()
}

// DPI. px to dp
fun Int.pxToDpInt(context: Context): Int {
    return toFloat().pxToDpRounded(context)
}

// DPI. dp to px
private fun dpToPx(dp: Float, context: Context): Float {
    return dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
}

// DPI. dp to px
fun Float.dpToPxRounded(context: Context): Int {
    return dpToPx(this, context).roundToInt()
}

// DPI. dp to px
fun Int.dpToPxInt(context: Context): Int {
    return toFloat().dpToPxRounded(context)
}

// Scales the value by the display density of the application context
fun scaleByDensity(activity: Activity, px: Int): Int {
    // This uses the float density of the application context. At density 2.75, 10 px becomes 27.5,
    // which rounds to 28.
    return (px * activity.applicationContext.resources.displayMetrics.density).roundToInt()
}

// Use the height and width of the window's decor view
fun getWindowDecorSize(activity: Activity) = Point(
    activity.window.decorView.width,
    activity.window.decorView.height
)

fun setPaddingRespectingLayoutDirection(
    v: View,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int
) {
    // In RTL the left argument lands on the right side, so left and right act as start and end.
    val isRtl = v.layoutDirection == View.LAYOUT_DIRECTION_RTL
    v.setPadding(
        if (isRtl) right else left,
        top,
        if (isRtl) left else right,
        bottom
    )
}

/**
 * Calculates the pixels available to the app on the given activity.
 * On Android 11 and above, system bars and display cutouts are excluded;
 * below Android 11, the status bar height is excluded from the display metrics.
 *
 * @param activity the activity
 * @return the usable width and height in pixels
 */
@Suppress("DEPRECATION")
fun getUsableScreenSize(activity: Activity): Point {
    val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    // Before Android 11 only the status bar height is subtracted, and it is 0 when the dimen
    // resource is not found.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {  // below Android 11
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metrics)
        metrics.widthPixels to (metrics.heightPixels - getStatusBarHeight(activity))
    } else {  // Android 11 and above
        val metrics = wm.currentWindowMetrics

        // Insets of the system bars and the display cutout
        val insets = metrics.windowInsets.getInsetsIgnoringVisibility(
            WindowInsets.Type.systemBars() or
                    WindowInsets.Type.displayCutout()
        )

        val insetsWidth = insets.right + insets.left
        val insetsHeight = insets.top + insets.bottom

        (metrics.bounds.width() - insetsWidth) to (metrics.bounds.height() - insetsHeight)
    }.let { (width, height) -> Point(width, height) }
}

/**
 * Hides the navigation bar and enables immersive mode.
 */
fun enableImmersiveMode(window: Window?) {
    window ?: return
    // The layout flag is set on every API level, before the version branch.
    window.setFlags(
        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
    )

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        applyImmersiveInsets(window)
    } else {
        @Suppress("DEPRECATION")
        applyLegacyImmersiveFlags(window)
    }
}

@RequiresApi(Build.VERSION_CODES.R)
fun applyImmersiveInsets(window: Window?) {
    window ?: return

    // A null controller means no bars are hidden and the behavior is left unchanged.
    val controller = window.insetsController
    if (null == controller) {
        return
    }

    // Hides the navigation bar
    controller.hide(WindowInsets.Type.navigationBars())

    // Reveal temporarily on swipe
    controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
}

/**
 * Sets bitmask styling flags to enable immersive mode (legacy)
 */
@Suppress("DEPRECATION")
fun applyLegacyImmersiveFlags(window: Window?) {
    window ?: return

    // This assignment replaces every existing visibility flag instead of adding to them.
    window.decorView.systemUiVisibility =
        (
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            )
}

/**
 * Enables layout to render behind the display cutout (notch).
 */
fun applyCutoutMode(window: Window?) {
    window ?: return

    // API 28 and 29 get SHORT_EDGES, and API 30 through 34 get ALWAYS. Levels below 28 and from 35
    // on leave the cutout mode unchanged.
    when (Build.VERSION.SDK_INT) {
        in Build.VERSION_CODES.P until Build.VERSION_CODES.R -> {
            window.attributes.layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        in Build.VERSION_CODES.R until (Build.VERSION_CODES.R + 5) -> {
            window.attributes.layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
        }
    }
}

/**
 * True if the content overlaps a display cutout
 */
@RequiresApi(Build.VERSION_CODES.P)
fun View.isOverlappingDisplayCutout(insets: WindowInsets?): Boolean {
    // Null insets or no cutout count as no overlap.
    val safeInsets = insets?.displayCutout ?: return false
    val screenBounds = Rect().also { getGlobalVisibleRect(it) }
    // Both rects are in global screen coordinates.
    return safeInsets.boundingRects.any { Rect.intersects(it, screenBounds) }
}
