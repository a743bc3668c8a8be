package webview.upload

import android.app.Activity
import android.content.Intent
import com.pridalio.android.gamebase.base.activity.SimplePermissionsActivity

const val cameraRequestCode = 10

internal fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
    val intent = Intent(activity, SimplePermissionsActivity::class.java)
    intent.putExtra("permissions", permissions)
    intent.putExtra("requestCode", requestCode)
    // The request code is sent both as an extra and as the activity request code.
    activity.startActivityForResult(intent, requestCode)
}
