package purchase

/**
 * What a purchase flow is launched with: the store's product id, the Gamebase payload (JSON text)
 * and the game's own payload.
 */
class PurchaseParams private constructor(
    val productId: String,
    val gamebasePayload: String?,
    val developerPayload: String?
) {
    class Builder {
        private var productId: String = ""
        private var payload: String? = null
        private var developerPayload: String? = null

        fun productId(productId: String) = apply { this.productId = productId }

        fun payload(payload: String?) = apply { this.payload = payload }

        fun developerPayload(developerPayload: String?) = apply { this.developerPayload = developerPayload }

        fun build() = PurchaseParams(productId, payload, developerPayload)
    }
}
