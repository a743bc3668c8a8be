package app.dimmed

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import com.pridalio.android.gamebase.base.activity.GamebaseDimmedActivity

internal const val BUNDLE_KEY_KEEP_ACTIVITY_ALIVE = "keepActivityAlive"
internal const val BUNDLE_KEY_PARENT_ACTIVITY_SYSTEM_UI_VISIBILITY = "parentActivitySystemUiVisibility"

internal fun Activity.startActivityForResultWithDimmed(
        targetActivity : Class<*>,
        dimmedColor: Int = Color.parseColor("#80000000"),
        bundle : Bundle?,
        requestCode: Int
) {
    val context = this

    val intent = Intent(context, GamebaseDimmedActivity::class.java)
    intent.putExtra(BUNDLE_KEY_PARENT_ACTIVITY_SYSTEM_UI_VISIBILITY,
            context.window.decorView.systemUiVisibility)
    intent.putExtra("activityAfterDimmed", targetActivity)
    intent.putExtra("dimmedColor",
            dimmedColor
    )
    intent.putExtra("requestCodeAfterDimmed",
            requestCode)
    // Merged after the fixed extras, so a bundle key with the same name replaces them.
    if (bundle != null) {
        intent.putExtras(bundle)
    }
    // The dimmed activity is started with a scene transition on the UI thread
    runOnUiThread {
        // 141 is the request code of the dimmed activity. The caller's requestCode travels as an
        // extra instead.
        context.startActivityForResult(intent, 141,
                ActivityOptions.makeSceneTransitionAnimation(context).toBundle())
    }
}
