package gamebase.purchase.callback

import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

interface PurchaseInitListener: GamebaseCallback2 {
    /**
     * Settings and exception are both nullable, so check each before use.
     */
    fun onPurchaseInit(iapAppKey: String, purchaseInitSettings: JSONObject?, gbException: GamebaseException?)
}
