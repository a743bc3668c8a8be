package gamebase.adapter.toastiap

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import gamebase.util.getPackageInfoCompat

fun promptInstall(activity: Activity, listener: InstallListener) {
    // An installed store app still needs an update, so only the wording changes.
    if (isOneStoreInstalled(activity)) {
        showDialog(
            activity,
            "원스토어 서비스 업데이트 후 구매가 가능합니다.\n원스토어 서비스를 업데이트하시겠습니까?",
            "업데이트",
            listener
        )
    } else {
        showDialog(
            activity,
            "원스토어 서비스 설치 후 구매가 가능합니다.\n원스토어 서비스를 설치하시겠습니까?",
            "설치",
            listener
        )
    }
}

private fun showDialog(
    activity: Activity,
    message: String,
    positiveMessage: String,
    installFinishedListener: InstallListener
) {
    // Back and outside taps cannot dismiss it, so the listener hears only cancel or a failed
    // launch.
    AlertDialog.Builder(activity)
        .setMessage(message)
        .setPositiveButton(positiveMessage) { dialog, which -> openStorePage(activity, installFinishedListener) }
        .setNegativeButton("취소") { dialog, which -> onCancelClicked(installFinishedListener) }
        .setCancelable(false)
        .show()
}

private fun openStorePage(
    activity: Activity,
    installFinishedListener: InstallListener
) {
    try {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("http://m.onestore.co.kr/mobilepoc/etc/downloadGuide.omp")
        activity.startActivity(intent)
    } catch (e: Exception) {
        // A successful launch reports nothing here; only launch errors reach the listener.
        installFinishedListener.onFinished(ErrorFactory.fromException(e))
    }
}

private fun onCancelClicked(
    installFinishedListener: InstallListener
) {
    installFinishedListener.onFinished(ErrorFactory.cancelled())
}

private fun isOneStoreInstalled(context: Context): Boolean {
    // A missing package manager or an unknown package both count as not installed.
    val packageManager = context.applicationContext.packageManager ?: return false

    return try {
        packageManager.getPackageInfoCompat("com.skt.skaf.OA00018282", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        false
    }
}
