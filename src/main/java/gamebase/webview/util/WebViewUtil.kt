/*
 * Helpers for a host that shows pages in a WebView. Background syncing runs in a fixed order:
 * syncParentBackgroundColor encodes the fallback with colorToRgbaString and runs a script in the
 * page. The script's result comes back through applyParentBackgroundColor and parseColor, and the
 * parsed color is painted onto the parent layout. The other functions are independent. They
 * describe load error codes and render-process loss, show a localized permission-denied dialog,
 * and normalize file-chooser accept types and picker results.
 */
package gamebase.webview.util

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.log.Logger
import java.util.Locale
import org.json.JSONObject

/**
 * Parses the `{status, color}` JSON returned by the background script into an Android color.
 * Returns null when there is no data, the script reported [failCode], or the color can't be parsed.
 */
private fun parseColor(
    colorString: String?,
    failCode: Int
): Int? {
    if (colorString == null) {
        return null
    }

    Logger.d("WebViewUtil", "colorString: $colorString")
    // Malformed text ends the parse here with null, so the caller falls back to its default color.
    val jsonObject = try {
        JSONObject(colorString)
    } catch (e: Exception) {
        Logger.d("WebViewUtil", e.toString())
        return null
    }

    // The status is compared with the fail code the caller chose, and -1 in
    // syncParentBackgroundColor. A missing element or a script exception reports that status.
    if (jsonObject.getInt("status") == failCode) {
        Logger.w("WebViewUtil", "background element not found")
        return null
    }

    try {
        // Example: "rgba(255, 255, 255, 1.00)" becomes "255", " 255", " 255", " 1.00". Only the
        // first three parts are read, so the alpha is dropped and the result is opaque.
        val rgbString = jsonObject.getString("color")
            .replace("rgba(", "")
            .replace("rgb(", "")
            .replace(")", "")
            .split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        // Fewer than three parts or a non-integer part throws, and the catch below turns that into
        // null.
        val red = rgbString[0].trim { it <= ' ' }.toInt()
        val green = rgbString[1].trim { it <= ' ' }.toInt()
        val blue = rgbString[2].trim { it <= ' ' }.toInt()

        Logger.d("WebViewUtil", "Color.rgb($red, $green, $blue)")
        return Color.rgb(red, green, blue)
    } catch (e: Exception) {
        Logger.d("WebViewUtil", e.toString())
    }
    return null
}

/**
 * Convert Android Color to String. Ex) 4294967295 -> rgba(255, 255, 255, 1.00)
 *
 * @param color Target color to convert to String
 * @return Converted String
 */
private fun colorToRgbaString(color: Int): String {
    val r = color shr 16 and 0xff
    val g = color shr 8 and 0xff
    val b = color and 0xff
    // Masking with 0xff after the shift undoes sign extension. Color.WHITE (-1 as an Int) still
    // gives 255 here rather than -1.
    val a = color shr 24 and 0xff // 0 ~ 255

    // Example: alpha 255 gives 1.00 and alpha 128 gives about 0.50, printed with two decimals. The
    // Locale.ROOT format keeps the decimal point a period.
    val alpha = a.toFloat() / 255.0f

    return String.format(Locale.ROOT, "rgba(%d, %d, %d, %.2f)", r, g, b, alpha)
}

fun describeErrorCode(errorCode: Int, description: String?): String {
    val (code, message) = when (errorCode) {
        -1 -> "ERROR_UNKNOWN" to "Generic error"
        -2 -> "ERROR_HOST_LOOKUP" to "Server or proxy hostname lookup failed"
        -3 -> "ERROR_UNSUPPORTED_AUTH_SCHEME" to "Unsupported authentication scheme (not basic or digest)"
        -4 -> "ERROR_AUTHENTICATION" to "User authentication failed on server"
        -5 -> "ERROR_PROXY_AUTHENTICATION" to "User authentication failed on proxy"
        -6 -> "ERROR_CONNECT" to "Failed to connect to the server"
        -7 -> "ERROR_IO" to "Failed to read or write to the server"
        -8 -> "ERROR_TIMEOUT" to "Connection timed out"
        -9 -> "ERROR_REDIRECT_LOOP" to "Too many redirects"
        -10 -> "ERROR_UNSUPPORTED_SCHEME" to "Unsupported URI scheme"
        -11 -> "ERROR_FAILED_SSL_HANDSHAKE" to "Failed to perform SSL handshake"
        -12 -> "ERROR_BAD_URL" to "Malformed URL"
        -13 -> "ERROR_FILE" to "Generic file error"
        -14 -> "ERROR_FILE_NOT_FOUND" to "File not found"
        -15 -> "ERROR_TOO_MANY_REQUESTS" to "Too many requests during this load"
        -16 -> "ERROR_UNSAFE_RESOURCE" to "Resource load was canceled by Safe Browsing"
        else -> "ERROR_NOT_DEFINED" to "Not defined in WebViewClient.java"
    }

    // Example: -2 with description "x" gives "ERROR_HOST_LOOKUP(-2) : Server or proxy hostname
    // lookup failed(x)". A null description prints as null.
    return "$code($errorCode) : $message($description)"
}

@RequiresApi(Build.VERSION_CODES.O)
fun getRenderProcessGoneDetails(
    view: WebView?,
    detail: RenderProcessGoneDetail
): Map<String, Any>? {
    // A null view yields no details at all, not an empty map.
    if (view == null) {
        return null
    }

    val webViewPackage = WebView.getCurrentWebViewPackage()
    // If no WebView package can be found, the package name and version are reported as empty
    // strings.
    val packageName = (webViewPackage?.packageName).orEmpty()
    val versionName = (webViewPackage?.versionName).orEmpty()
    // When didCrash() is false, the renderer ended without crashing, and the cause text attributes
    // that to the system.
    val cause = if (detail.didCrash()) {
        "render process crashed"
    } else {
        "killed by system (most likely low memory)"
    }

    val map = HashMap<String, Any>()
    map["packageName"] = packageName
    map["versionName"] = versionName
    map["cause"] = cause

    return map
}

private fun applyParentBackgroundColor(
    failCode: Int,
    defaultColor: Int,
    webViewParent: FrameLayout,
    data: String?
) {
    // With no script result, the parent keeps its current background; the default is not applied.
    if (data == null) return

    // The script result may arrive wrapped in quotes; unwrap it to plain JSON.
    val refactored = data.replace("\"{", "{").replace("}\"", "}")
    val parsedColor = parseColor(refactored, failCode)
    // A failed parse or a fail status paints defaultColor instead.
    webViewParent.setBackgroundColor(parsedColor ?: defaultColor)
}

fun showPermissionDeniedDialog(activity: Activity, permission: String?) {
    // The message comes from the permission string. A null or unlisted value gets the general
    // message. Passing the camera feature name shows the no-camera text.
    val message = when (permission) {
        Manifest.permission.CAMERA -> GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue(
            "gamebase_base_webview_cs_camera_upload_no_authorization"
        )

        Manifest.permission.READ_EXTERNAL_STORAGE -> GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue(
            "gamebase_base_webview_cs_photo_upload_no_authorization"
        )

        PackageManager.FEATURE_CAMERA_ANY -> GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue(
            "gamebase_base_webview_no_camera"
        )

        else -> GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue(
            "gamebase_base_webview_no_general_permission"
        )
    }
    val buttonOkText = GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue(
        "common_ok_button"
    )

    // The only button is OK, and it just dismisses the dialog; no result goes back to the caller.
    AlertDialog.Builder(activity, R.style.GamebaseTheme_Dialog)
        .setMessage(message)
        .setPositiveButton(buttonOkText, ::dismissDialog)
        .show()
}

private fun dismissDialog(di: DialogInterface, id: Int) {
    di.dismiss()
}

/**
 * Reads the page body's computed background color and applies it to [webViewParent],
 * falling back to [defaultColor].
 */
fun syncParentBackgroundColor(
    webView: WebView,
    webViewParent: FrameLayout,
    defaultColor: Int = Color.WHITE
) {
    // The script returns this fallback string when the body is transparent. parseColor then reads
    // it like any other rgba value.
    val defaultColorString = colorToRgbaString(defaultColor)
    // The codes 0 and -1 are inserted as quoted strings in the script call. The -1 must match the
    // fail code passed to applyParentBackgroundColor below.
    val javaScript = String.format(
        Locale.ROOT,
        "function getElementBackground(elementSelector, defaultColor, successCode, failCode) {   var element = document.querySelector(elementSelector);   if (!element) {       return {status: failCode, color: null};   }   try {       var backgroundColor = window.getComputedStyle(element).getPropertyValue('background-color');       if (backgroundColor === 'transparent' || backgroundColor === 'undefined' || backgroundColor === 'rgba(0, 0, 0, 0)') {           return {status: successCode, color: defaultColor };       } else {           return {status: successCode, color: backgroundColor };       }   } catch (error) {       return {status: failCode, color: null};   }}getElementBackground('body', '%s', '%d', '%d');",
        defaultColorString,
        0,
        -1
    )
    // The callback runs after the script finishes, so the parent color changes later, not before
    // this function returns.
    webView.evaluateJavascript(
        javaScript
    ) { data: String? ->
        applyParentBackgroundColor(
            -1,
            defaultColor,
            webViewParent,
            data
        )
    }
}

/**
 * The MIME types a page's file input accepts, without blanks; empty without params.
 */
fun WebChromeClient.FileChooserParams?.getFileChooserMimeTypes(): List<String> =
    this?.acceptTypes?.flatMap { it.split(",") }?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

/**
 * The files a picker returned: every item of [clipData] for a multiple choice, else the intent's
 * data; null when the pick failed or chose nothing.
 */
fun getSelectedUris(clipData: ClipData?, resultCode: Int, intent: Intent?): Array<Uri>? {
    // A cancelled or failed pick returns null even if clip data is present.
    if (resultCode != Activity.RESULT_OK) {
        return null
    }
    // Clip data with zero items falls through to the intent's single data URI.
    if (clipData != null && clipData.itemCount > 0) {
        return Array(clipData.itemCount) { clipData.getItemAt(it).uri }
    }
    // No clip items and no intent data gives null rather than an empty array.
    return intent?.data?.let { arrayOf(it) }
}
