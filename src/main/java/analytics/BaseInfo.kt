package analytics

/**
 * What every analytics request carries: the app, and the user once a login has told the module.
 */
class BaseInfo(val appId: String, val clientVersion: String, val apiVersion: String) {
    var userId: String? = null
    var accessToken: String? = null
    var idPCode: String? = null
    var thirdIdPCode: String? = null
}
