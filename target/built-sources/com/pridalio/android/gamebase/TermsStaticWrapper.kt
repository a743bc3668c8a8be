package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.terms.GamebaseTermsConfiguration
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration

/**
 * Static entry points. queryTerms, showTerms and updateTerms all check initialization first and
 * only then forward to the terms context.
 */
class TermsStaticWrapper {
    companion object {
        @JvmStatic
        fun queryTerms(activity: Activity?, callback: GamebaseDataCallback<GamebaseQueryTermsResult>?) {
            // Before initialization the call fails through the callback with code 1. It returns
            // before the stored activity is touched, and with a null callback only the warning log
            // remains.
            if (!GamebaseCore.getInstance().isInitialized()) {
                val message = "Gamebase is not initialized. Please initialize Gamebase first."
                Logger.w("GamebaseCoreTermsStaticWrapper", message)
                callback?.onCallback(
                    null,
                    GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.GamebaseCoreTermsStaticWrapper",
                        1,
                        message
                    )
                )
                return
            }

            // A null activity leaves the activity already held by GamebaseCore in place rather
            // than clearing it.
            if (activity != null) {
                GamebaseCore.getInstance().updateActivity(activity)
            }

            app.response.queryTerms(GamebaseCore.getInstance().getTermsContext(), callback)
        }

        @JvmStatic
        fun showTerms(
            activity: Activity?,
            configuration: GamebaseTermsConfiguration?,
            callback: GamebaseDataCallback<GamebaseDataContainer>?
        ) {
            if (!GamebaseCore.getInstance().isInitialized()) {
                val message = "Gamebase is not initialized. Please initialize Gamebase first."
                Logger.w("GamebaseCoreTermsStaticWrapper", message)
                callback?.onCallback(
                    null,
                    GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.GamebaseCoreTermsStaticWrapper",
                        1,
                        message
                    )
                )
                return
            }

            if (activity != null) {
                GamebaseCore.getInstance().updateActivity(activity)
            }

            // Unlike the other calls, showTerms also passes the activity itself on, which may be
            // null.
            app.response.showTerms(GamebaseCore.getInstance().getTermsContext(), activity, configuration, callback)
        }

        @JvmStatic
        fun updateTerms(
            activity: Activity?,
            configuration: GamebaseUpdateTermsConfiguration?,
            callback: GamebaseCallback?
        ) {
            if (!GamebaseCore.getInstance().isInitialized()) {
                val message = "Gamebase is not initialized. Please initialize Gamebase first."
                Logger.w("GamebaseCoreTermsStaticWrapper", message)
                callback?.onCallback(
                    GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.GamebaseCoreTermsStaticWrapper",
                        1,
                        message
                    )
                )
                return
            }

            if (activity != null) {
                GamebaseCore.getInstance().updateActivity(activity)
            }

            app.response.updateTerms(GamebaseCore.getInstance().getTermsContext(), configuration, callback)
        }

        /**
         * There is no initialization check here; the value is read straight from the terms
         * context.
         */
        @JvmStatic
        val isShowingTermsView: Boolean
            get() = app.response.isShowingTerms(GamebaseCore.getInstance().getTermsContext())
    }
}
