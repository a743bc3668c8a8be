/*
 * Shows a session's popup image notices one after another over a full-screen background that
 * swallows touches. show decodes each page's image path and click scheme, registers the session's
 * callbacks and configuration under a new index, records the received page ids and filters the
 * pages. It then stacks one popup view per page. Each popup's close callback pops and shows the
 * next one. When the stack runs out, CallbackRegistry is told that all popups closed and the
 * background is detached. The view stack is held by the manager instance rather than by a session.
 */
package com.pridalio.android.gamebase.solvalix

import android.annotation.SuppressLint
import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.solvalix.data.SolvaLixInfo
import com.pridalio.android.gamebase.solvalix.data.SolvaLixType
import com.pridalio.android.gamebase.solvalix.util.filterPageListToShow
import com.pridalio.android.gamebase.solvalix.util.migrateToNewFormatIfOldKeyExist
import com.pridalio.android.gamebase.solvalix.util.updateLocalNextTimeData
import com.pridalio.android.gamebase.solvalix.view.SolvaLixPopupView
import com.pridalio.android.gamebase.solvalix.view.SolvaLixView
import com.pridalio.android.gamebase.support.CoroutineLauncher
import session.CallbackRegistry
import solvalix.webview.SolvaLixDisplay
import kotlinx.coroutines.Dispatchers
import java.net.URLDecoder
import java.util.EmptyStackException
import java.util.Stack

class PopupSolvaLixManager : SolvaLixDisplay {
    private val solvaLixType: SolvaLixType = SolvaLixType.POPUP
    /**
     * The top of the stack is the next popup to show; showRestImageNotices pushes to it and
     * showNextPopup pops from it.
     */
    private val solvaLixViewStack = Stack<SolvaLixView>()

    override fun show(
        activity: Activity,
        configuration: SolvaLixConfiguration?,
        solvaLixInfo: SolvaLixInfo,
        closeCallback: GamebaseCallback,
        eventCallback: GamebaseDataCallback<String>
    ) {
        Logger.v("SolvaLixHelper", "showSolvaLix() - popup")

        val pageList = solvaLixInfo.pageList
        // A null or empty list closes at once with a null error, before any session index is taken
        // or any callback is registered.
        if (pageList.isNullOrEmpty() || pageList.size < 1) {
            Logger.v("SolvaLixHelper", "solvaLixInfo.pageList.isNullOrEmpty()")
            closeCallback.onCallback(null)
            return
        }

        // Every call to show that gets past the empty check increments the shared generator, so
        // the callbacks and configuration stored below are keyed by a fresh index.
        val sessionIndex = CallbackRegistry.sessionIndexGenerator().incrementAndGet()

        // Callback setting
        CallbackRegistry.registerCallbacks(
            sessionIndex, closeCallback, eventCallback
        )

        // Configuration setting
        val finalConfiguration = CallbackRegistry.registerConfiguration(
            sessionIndex, configuration
        )

        // Pretreatment of solvaLixInfo data
        for (page in pageList) {
            var realImagePath: String
            try {
                // The address and the path are joined before decoding, so an address of "base/"
                // and a path of "img%20a.png" give "base/img a.png".
                realImagePath = URLDecoder.decode(
                    solvaLixInfo.address + page.path, "utf-8"
                )
            } catch (e: Exception) {
                // On a decode failure the raw path is kept without solvaLixInfo.address.
                realImagePath = page.path
            }
            page.path = realImagePath

            // If decoding fails, the click scheme is replaced with this empty string instead of
            // keeping the raw value.
            var realClickSchemeUrl: String = ""
            try {
                realClickSchemeUrl = URLDecoder.decode(
                    page.clickScheme, "utf-8"
                )
            } catch (e: Exception) {
                // Set the default value
            }
            page.clickScheme = realClickSchemeUrl
        }

        // The migration runs before updateLocalNextTimeData writes the received ids.
        migrateToNewFormatIfOldKeyExist()

        // Record the ids of the received pages.
        val displayedSolvaLixId = ArrayList<Long>()
        for (page: SolvaLixInfo.PageInfo in pageList) {
            displayedSolvaLixId.add(page.solvaLixId)
        }
        // Every received page id is recorded before filterPageListToShow runs, whether or not that
        // page ends up shown.
        updateLocalNextTimeData(solvaLixType, displayedSolvaLixId)

        // Select the pages to show.
        val pageListToShow = filterPageListToShow(solvaLixType, pageList)

        // If the pageList is empty, invoke the image notice close callback.
        if (pageListToShow.isEmpty()) {
            Logger.v("SolvaLixHelper", "pageListToShow.isEmpty()")
            // The session is already registered at this point, so closing goes through the
            // registry by index rather than through closeCallback directly.
            CallbackRegistry.invokeCloseCallback(sessionIndex, null)
            return
        }

        // Show image notices.
        showRestImageNotices(
            activity,
            finalConfiguration,
            sessionIndex,
            solvaLixInfo.footerHeight,
            solvaLixInfo.nextPopupTimeMillis,
            pageListToShow
        )
    }

    override fun onError(gamebaseException: GamebaseException?) {
        // get() returns the latest generated index, so the error hides the view and closes the
        // session most recently started by show.
        val sessionIndex = CallbackRegistry.sessionIndexGenerator().get()
        val solvaLixView = CallbackRegistry.getSolvaLixView(
            sessionIndex
        )
        solvaLixView?.hide()
        CallbackRegistry.invokeCloseCallback(sessionIndex, gamebaseException)
    }

    private fun showNextPopup(
        activity: Activity, sessionIndex: Long, backgroundLayout: FrameLayout
    ) {
        // An empty stack means every popup of this run has closed, so the session is reported
        // finished and the background is taken away.
        if (solvaLixViewStack.isEmpty()) {
            CallbackRegistry.onAllPopupsClosed(sessionIndex)

            removeBackgroundLayout(
                activity, backgroundLayout
            )
            return
        }

        // Stop if the session is no longer registered.
        if (CallbackRegistry.callbacks().get(sessionIndex) == null) {
            removeBackgroundLayout(
                activity,
                backgroundLayout
            )
            return
        }

        try {
            // pop throws EmptyStackException on an empty stack; the catch below handles that case
            // the same way as the empty check above.
            val solvaLixPopupView: SolvaLixView? = solvaLixViewStack.pop()
            solvaLixPopupView?.show()
        } catch (e: EmptyStackException) {
            CallbackRegistry.onAllPopupsClosed(sessionIndex)
            removeBackgroundLayout(
                activity, backgroundLayout
            )
        }
    }

    /**
     * This method removes background layout from parent view.
     */
    private fun removeBackgroundLayout(activity: Activity, finalContainer: FrameLayout?) {
        // If activity is on finishing, do nothing.
        if (activity.isFinishing) {
            return
        }

        // The parent is null while the layout is not attached, for example before the launched
        // coroutine has added it, and in that case nothing is removed.
        val parent = finalContainer?.parent as ViewGroup?
        if (finalContainer != null && parent != null) {
            try {
                parent.removeView(finalContainer)
            } catch (e: Exception) {
                // Failures while removing the layout are ignored.
            }
        }
    }

    /**
     * This method shows restImages.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun showRestImageNotices(
        activity: Activity,
        configuration: SolvaLixConfiguration,
        sessionIndex: Long,
        footerHeight: Int,
        solvaLixRefreshTime: Long?,
        restImages: List<SolvaLixInfo.PageInfo>
    ) {

        // Make background layout.
        val backgroundLayout = FrameLayout(activity).apply {
            setOnTouchListener { _: View, _: MotionEvent ->
                // consume touch events during image notice showing.
                true
            }
        }

        // Pushed in reverse so that the first page is popped first.
        for (page: SolvaLixInfo.PageInfo in restImages.reversed()) {
            // Every popup's close callback captures the same activity, session index and
            // backgroundLayout, so closing any popup, with or without an exception, advances to
            // the next one.
            val popupView =
                SolvaLixPopupView(
                    activity, sessionIndex, page, footerHeight, solvaLixRefreshTime
                ) { exception ->
                    if (exception == null) {
                        Logger.v("SolvaLixHelper", "SolvaLixPopupView closed successfully.")
                    } else {
                        Logger.e(
                            "SolvaLixHelper",
                            "SolvaLixPopupView closed with exception: " + exception.code + " " + exception.message
                        )
                    }

                    // showNextPopup regardless of error exists
                    showNextPopup(
                        activity, sessionIndex, backgroundLayout
                    )
                }

            // Pages [A, B, C] are pushed as C, B, A, which leaves A on top.
            solvaLixViewStack.push(popupView)
        }

        // Adding the background is launched on the main dispatcher, and the first popup is shown
        // right after the launch without waiting for it to finish.
        CoroutineLauncher.launch("SolvaLixHelper.showRestImageNotices", Dispatchers.Main) {
            backgroundLayout.setBackgroundColor(configuration.backgroundColor)
            activity.addContentView(
                backgroundLayout, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }

        // show first
        showNextPopup(
            activity, sessionIndex, backgroundLayout
        )
    }
}
