package request

import product.request.GamebaseRequest

/** Looks up one product by its Gamebase product id. */
class GetProductByIdRequest(gamebaseProductId: String) : GamebaseRequest("getGamebaseProduct") {
    init {
        putParameter("gamebaseProductId", gamebaseProductId)
    }
}
