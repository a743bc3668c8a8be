/*
 * Turns a callback-based permission request into a call to the activity's standard
 * onRequestPermissionsResult, so the code there gets the outcome under the caller's request code.
 */
package webview.upload

import android.app.Activity
import android.content.pm.PackageManager
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.util.PermissionsUtil

const val cameraRequestCode = 10

// Asks through the permissions screen, then hands its outcome to the activity as a permission result.
internal fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
    // Every permission gets the same result, so one failure reports all of them as denied.
    fun answer(result: Int) =
        activity.onRequestPermissionsResult(requestCode, permissions, IntArray(permissions.size) { result })
    PermissionsUtil.requestPermissions(activity, permissions.toList(), object : PermissionsUtil.PermissionCallback {
        override fun onSuccess() = answer(PackageManager.PERMISSION_GRANTED)
        override fun onFailure(gamebaseException: GamebaseException) = answer(PackageManager.PERMISSION_DENIED)
    })
}
