package gamebase.terms2

import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

/**
 * A callback interface receiving information of the updated Terms.
 *
 */
interface UpdateTermsCallback : TermsCallback {
    /**
     * A callback returning the updated Terms
     * @param termsSeq updated Terms ID
     * @param termsVersion updated Terms version
     * @param updateTermsPayload Payload of updated Terms
     * @param gbException exception of the Terms update
     */
    fun onTermsUpdated(
        termsSeq: Int,
        termsVersion: String,
        updateTermsPayload: JSONObject,
        gbException: GamebaseException
    )
}
