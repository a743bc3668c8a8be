package api

class GetGamebaseProducts : ApiBase("getGamebaseProducts") {
    /**
     * The empty companion lets extension functions be declared on GetGamebaseProducts.Companion.
     */
    companion object
}
