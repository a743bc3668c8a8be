package product.request

class GetProductsRequest : GamebaseRequest(API_ID) {
    companion object {
        /**
         * Sole identifier handed to GamebaseRequest; this request adds no other parameters.
         */
        private const val API_ID = "getGamebaseProducts"
    }
}
