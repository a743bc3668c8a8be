package loading

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar

/**
 * A modal spinner over the activity while a request runs. show and hide may be called from any
 * thread; the dialog is handled on the main thread.
 */
class LoadingIndicator {
    private val handler = Handler(Looper.getMainLooper())
    private var dialog: Dialog? = null

    fun show(activity: Activity) {
        handler.post {
            if (dialog != null || activity.isFinishing) return@post
            dialog = Dialog(activity).apply {
                setContentView(ProgressBar(activity))
                setCancelable(false)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                show()
            }
        }
    }

    fun hide() {
        handler.post {
            dialog?.dismiss()
            dialog = null
        }
    }
}
