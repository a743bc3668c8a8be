package melmetor

import android.app.Activity
import android.content.Intent
import com.pridalio.android.gamebase.base.activity.SimplePermissionsActivity

internal const val CAMERA_PERMISSION_REQUEST = 10

/**
 * requestCode is used both as an extra and as the activity request code, so the result arrives
 * under the same code.
 */
internal fun startPermissionRequest(activity: Activity, permissions: Array<String?>, requestCode: Int) {
    Intent(activity, SimplePermissionsActivity::class.java).apply {
        putExtra("permissions", permissions)
        putExtra("requestCode", requestCode)
    }.also {
        activity.startActivityForResult(it, requestCode)
    }
}
