package app.terms

import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

internal interface TermsUpdateCallback : TermsCallbackBase {
    /**
     * All four parameters are non-null, so implementers need no null checks.
     */
    fun onUpdateTerms(termsSeq: Int,
                      termsVersion: String,
                      updateTermsPayload: JSONObject,
                      gbException: GamebaseException)
}
