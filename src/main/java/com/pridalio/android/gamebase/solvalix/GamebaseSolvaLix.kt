package com.pridalio.android.gamebase.solvalix

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.launching.LaunchingImageNotices
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.solvalix.data.SolvaLixInfo
import solvalix.webview.SolvaLixDisplay

/**
 * Image notices: asks the launching server for the notices of this app (launching/getImageNotices)
 * and shows them as popups one after another. [closeCallback] is called once when the last one
 * is closed (or with the error that stopped them); [eventCallback] gets the custom schemes the
 * user taps.
 */
object GamebaseSolvaLix {
    private const val TAG = "GamebaseSolvaLix"
    private const val DOMAIN = "com.pridalio.android.gamebase.solvalix.GamebaseSolvaLix"
    private val display: SolvaLixDisplay = PopupSolvaLixManager()

    @JvmStatic
    fun showImageNotices(
        activity: Activity,
        configuration: SolvaLixConfiguration?,
        closeCallback: GamebaseCallback,
        eventCallback: GamebaseDataCallback<String>
    ) {
        GamebaseWebSocket.getInstance().request(LaunchingImageNotices()) { _, response, error ->
            Handler(Looper.getMainLooper()).post {
                when {
                    error != null -> closeCallback.onCallback(error)
                    response == null -> closeCallback.onCallback(GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.UI_UNKNOWN_ERROR, "response is null"))
                    !response.isSuccess -> closeCallback.onCallback(response.createError(DOMAIN, "getImageNotices"))
                    else -> {
                        val info = SolvaLixInfo.from(response.solvaLixWeb)
                        Logger.d(TAG, "image notices : $info")
                        if (info == null || !info.hasSolvaLix) {
                            closeCallback.onCallback(null)
                        } else {
                            PopupSolvaLixManager().show(activity, configuration, info, closeCallback, eventCallback)
                        }
                    }
                }
            }
        }
    }

    @JvmStatic
    fun closeImageNotices(activity: Activity) {
        Logger.d(TAG, "closeImageNotices(${activity.localClassName})")
        display.onError(null)
    }
}
