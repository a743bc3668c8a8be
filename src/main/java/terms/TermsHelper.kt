/*
 * Checks the facade's arguments and forwards each terms call to the given GamebaseTerms instance,
 * passing results back through the caller's callback. A null callback is allowed, and results are
 * then dropped silently. A missing activity or configuration is answered here and never reaches
 * the terms module.
 */
package terms

import android.app.Activity
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer
import com.pridalio.android.gamebase.terms.GamebaseTerms
import com.pridalio.android.gamebase.terms.GamebaseTermsConfiguration
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration

/**
 * The terms calls of the facade, handed to the core's terms module. Missing arguments are
 * reported as error 3 (invalid parameter).
 */
object TermsHelper {
    /**
     * The domain named in the errors built here.
     */
    private const val DOMAIN = "com.pridalio.android.gamebase.terms.TermsHelper"

    @JvmStatic
    fun queryTerms(terms: GamebaseTerms, callback: GamebaseDataCallback<GamebaseQueryTermsResult?>?) {
        // Adapts the terms module's two-argument callback to the caller's callback; no argument is
        // checked here.
        terms.queryTerms { result, e -> callback?.onCallback(result, e) }
    }

    @JvmStatic
    fun showTerms(
        terms: GamebaseTerms,
        activity: Activity?,
        configuration: GamebaseTermsConfiguration?,
        callback: GamebaseDataCallback<GamebaseDataContainer?>?
    ) {
        if (activity == null) {
            callback?.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "activity is null"))
            return
        }
        // The configuration may still be null here; it is passed on unchecked.
        terms.showTermsView(activity, configuration) { container, e -> callback?.onCallback(container, e) }
    }

    @JvmStatic
    fun updateTerms(terms: GamebaseTerms, configuration: GamebaseUpdateTermsConfiguration?, callback: GamebaseCallback?) {
        if (configuration == null) {
            callback?.onCallback(GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "configuration is null"))
            return
        }
        // A null termsVersion is sent as an empty string, while termsSeq and contents pass through
        // unchanged.
        terms.agreeTerms(configuration.termsSeq, configuration.termsVersion ?: "", configuration.contents, callback)
    }

    @JvmStatic
    fun isShowingTermsView(terms: GamebaseTerms): Boolean = terms.isTermsViewOpened()
}
