package webview

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import androidx.annotation.RequiresApi
import com.google.android.gms.ads.internal.util.t_2
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.R

/**
 * Returns null only when webView is null. Otherwise it always returns packageName, versionName and
 * cause, with empty strings when no WebView package is reported.
 */
@RequiresApi(Build.VERSION_CODES.O)
fun buildRenderCrashInfo(webView: WebView?, detail: RenderProcessGoneDetail): MutableMap<String, Any>? {
    if (webView == null) return null

    val pkgInfo = WebView.getCurrentWebViewPackage()
    val packageName = pkgInfo?.packageName ?: ""
    val packageVersion = pkgInfo?.versionName ?: ""
    // When didCrash() is false, the system ended the renderer rather than the renderer crashing.
    val cause = if (detail.didCrash()) {
        "render process crashed"
    } else {
        "killed by system (most likely low memory)"
    }

    val result = hashMapOf<String, Any>()
    result.put("packageName", packageName)
    result.put("versionName", packageVersion)
    result.put("cause", cause)
    return result
}

/**
 * Any permission not listed, including null, falls through to the general no-permission message.
 */
fun showPermissionDialog(activity: Activity, permission: String?) {
    val messageRes = when (permission) {
        Manifest.permission.CAMERA -> {
            GamebaseSystemInfo.getInstance().gamebaseLanguage
                .getLocalizedStringValue("gamebase_base_webview_cs_camera_upload_no_authorization")
        }

        Manifest.permission.READ_EXTERNAL_STORAGE -> {
            GamebaseSystemInfo.getInstance().gamebaseLanguage
                .getLocalizedStringValue("gamebase_base_webview_cs_photo_upload_no_authorization")
        }

        // A feature name is also accepted here, so the same dialog can report a device without a
        // camera.
        PackageManager.FEATURE_CAMERA_ANY -> {
            GamebaseSystemInfo.getInstance().gamebaseLanguage
                .getLocalizedStringValue("gamebase_base_webview_no_camera")
        }

        else -> {
            GamebaseSystemInfo.getInstance().gamebaseLanguage
                .getLocalizedStringValue("gamebase_base_webview_no_general_permission")
        }
    }

    val gamebaseOk = GamebaseSystemInfo.getInstance().gamebaseLanguage
        .getLocalizedStringValue("common_ok_button")
    AlertDialog.Builder(activity, R.style.GamebaseTheme_Dialog)
        .setMessage(messageRes)
        .setPositiveButton(gamebaseOk) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
        .show()
}

/**
 * Does nothing unless isBrowserStyle is true and the device runs API 28 or later.
 */
fun applyFullscreen(
    isBrowserStyle: Boolean,
    renderOutsideSafeArea: Boolean,
    window: Window
) {
    if (!isBrowserStyle) {
        return
    }

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        return
    }

    if (renderOutsideSafeArea) {
        val layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        t_2.a(window.attributes, layoutInDisplayCutoutMode)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        val decor = window.decorView
        // API 30 and later use the insets controller. Older devices fall back to the deprecated
        // systemUiVisibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = window.insetsController
            controller?.hide(WindowInsets.Type.navigationBars())
            // Hidden bars reappear briefly on a swipe instead of staying shown.
            controller?.systemBarsBehavior =
                WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            decor.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    } else {
        // Without renderOutsideSafeArea, the default cutout mode is passed instead of short edges.
        t_2.a(
            window.attributes,
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
        )
    }
}
