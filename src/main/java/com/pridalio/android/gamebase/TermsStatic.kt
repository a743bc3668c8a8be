package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.terms.GamebaseTermsConfiguration
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration
import terms.TermsHelper
import kotlin.jvm.JvmStatic

/**
 * Static entry points for terms. Every call that takes a callback first requires Gamebase to be
 * initialized, then optionally adopts the given activity, then hands the work to TermsHelper with
 * the core's terms manager.
 */
public class TermsStatic {
    companion object {
        private const val DOMAIN = "com.pridalio.android.gamebase.GamebaseCoreTermsStaticWrapper"
        private const val TAG = "GamebaseCoreTermsStaticWrapper"

        /**
         * Performs query tasks on required and optional terms agreed by users.
         *
         * @param activity this is optional parameter.
         * @param callback returns the current state of terms agreed by users with error.
         * Refer to [GamebaseQueryTermsResult].
         */
        @GamebaseCore.PublicApi
        @GamebaseCore.TermsApi
        @JvmStatic
        fun queryTerms(
            activity: Activity?,
            callback: GamebaseDataCallback<GamebaseQueryTermsResult?>?
        ){
            // Checked before anything else, so an uninitialized core never has its activity
            // replaced and the terms manager is never fetched. The failure is reported with DOMAIN
            // and code 1.
            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w(
                    TAG,
                    "Gamebase is not initialized. Please initialize Gamebase first."
                )
                // With a null callback, the warning log is the only trace of the failure. The data
                // argument is always null on this path.
                callback?.onCallback(
                    null, GamebaseError.newErrorWithAppendMessage(
                        DOMAIN,
                        GamebaseError.NOT_INITIALIZED,
                        "Gamebase is not initialized. Please initialize Gamebase first."
                    )
                )
                return
            }

            // A null activity leaves the previously stored activity in place rather than clearing
            // it.
            if (activity != null) {
                GamebaseCore.getInstance().setActivity(activity)
            }
            TermsHelper.queryTerms(GamebaseCore.getInstance().getTermsManager(), callback)
        }

        /**
         * Shows a terms popup for users to agree to the terms.
         *
         * @param activity this is optional parameter.
         * @param configuration this contains properties for terms popup.
         * Refer to [GamebaseTermsConfiguration].
         * @param callback is called when agreement is completed by users.
         */
        @GamebaseCore.PublicApi
        @GamebaseCore.TermsApi
        @JvmStatic
        fun showTerms(
            activity: Activity?,
            configuration: GamebaseTermsConfiguration?,
            callback: GamebaseDataCallback<GamebaseDataContainer?>?
        ) {
            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w(
                    TAG,
                    "Gamebase is not initialized. Please initialize Gamebase first."
                )
                callback?.onCallback(
                    null, GamebaseError.newErrorWithAppendMessage(
                        DOMAIN,
                        GamebaseError.NOT_INITIALIZED,
                        "Gamebase is not initialized. Please initialize Gamebase first."
                    )
                )
                return
            }
            if (activity != null) {
                GamebaseCore.getInstance().setActivity(activity)
            }
            // Only showTerms also passes the activity itself to the helper. It does so even when
            // the activity is null, after the core may already have been updated.
            TermsHelper.showTerms(GamebaseCore.getInstance().getTermsManager(), activity, configuration, callback)
        }

        /**
         * Updates terms which user agreed.
         *
         * @param activity this is optional parameter.
         * @param configuration this contains properties for updating terms.
         * @param callback called when the update is finished.
         */
        @GamebaseCore.PublicApi
        @GamebaseCore.TermsApi
        @JvmStatic
        fun updateTerms(
            activity: Activity?,
            configuration: GamebaseUpdateTermsConfiguration?,
            callback: GamebaseCallback?
        ){
            if (!GamebaseCore.getInstance().isInitialized()) {
                Logger.w(
                    TAG,
                    "Gamebase is not initialized. Please initialize Gamebase first."
                )
                // GamebaseCallback carries only an error, so no data argument is sent here, unlike
                // the other two terms calls.
                callback?.onCallback(
                    GamebaseError.newErrorWithAppendMessage(
                        DOMAIN,
                        GamebaseError.NOT_INITIALIZED,
                        "Gamebase is not initialized. Please initialize Gamebase first."
                    )
                )
                return
            }
            if (activity != null) {
                GamebaseCore.getInstance().setActivity(activity)
            }
            TermsHelper.updateTerms(GamebaseCore.getInstance().getTermsManager(), configuration, callback)
        }

        /**
         * Whether the terms page is being displayed.
         */
        @JvmStatic
        val isShowingTermsView: Boolean
            get() = TermsHelper.isShowingTermsView(GamebaseCore.getInstance().getTermsManager())
    }
}
