package app.purchase

import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

interface PurchaseInitCallback : PurchaseCallback {
    /**
     * Both settings and exception are nullable; implementations must handle either being absent.
     */
    fun onPurchaseInit(
        iapAppKey: String,
        purchaseInitSettings: JSONObject?,
        gbException: GamebaseException?
    )
}
