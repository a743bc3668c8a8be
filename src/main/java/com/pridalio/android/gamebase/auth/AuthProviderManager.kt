/*
 * Keeps one AuthProvider adapter and one AuthProviderConfiguration per IdP code, and routes login,
 * logout, withdraw, token and profile requests to the matching adapter. initialize must run first.
 * It builds one shared SDK info map from system and launching data, creates a configuration for
 * each map-valued IdP entry, and loads an adapter for it: guest in-process, the rest by
 * reflection. Later launching updates arrive through onLaunchingInfoUpdate and rewrite the stored
 * configurations in place. The bulk logout and withdraw methods send one request per IdP
 * concurrently on a coroutine and give the callback null once every request has answered.
 */
package com.pridalio.android.gamebase.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import auth.AuthCredential as Credential
import auth.AuthProviderConfiguration
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.GuestLogin
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.ReflectionException
import com.pridalio.android.gamebase.common.Validator
import com.pridalio.android.gamebase.common.isFailure
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.reportVersionMismatched
import com.pridalio.android.gamebase.support.CoroutineLauncher
import com.pridalio.android.gamebase.support.TextUtils
import launchinglistener.LaunchingInfoListener
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import org.json.JSONException

/**
 * Registered elsewhere as a LaunchingInfoListener, so launching refreshes reach the configurations
 * created by initialize.
 */
class AuthProviderManager : LaunchingInfoListener {

    /**
     * Holds only adapters whose creation and initialize call did not throw. Lookups are exact-case
     * on the code as it appeared in the launching data.
     */
    private val authProviders: MutableMap<String, AuthProvider> = mutableMapOf()
    /**
     * Gets an entry even when the adapter fails to load. This lets login tell a missing IdP entry
     * (no configuration) apart from a missing module (configuration but no adapter).
     */
    private val authProviderConfigurations: MutableMap<String, AuthProviderConfiguration> = mutableMapOf()

    companion object {
        // Recomputed on every read as the fixed "GAMEBASE" prefix followed by the current guest
        // UUID from system info.
        @JvmStatic
        val guestIdPAccessToken: String
            get() = "GAMEBASE" + GamebaseSystemInfo.getInstance().guestUUID
    }

    /**
     * Returns null when idpInfo is null or every adapter matches the SDK version. It returns the
     * mismatch error on the first adapter whose version differs, and that stops the loop.
     * Exceptions other than ReflectionException and AbstractMethodError from an adapter's
     * initialize are not caught here.
     */
    fun initialize(
        context: Context,
        idpInfo: Map<String, Any?>?,
        forceRemoteSettings: Map<String?, Any?>?,
        isSandbox: Boolean
    ): GamebaseException? {
        if (idpInfo == null) {
            Logger.d("AuthProviderManager", "Launching data does not have IDP information.")
            return null
        }

        val localizedStaticStrings = GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringContainer()
        val launchingInfo = Gamebase.Launching.getLaunchingInformations()

        var clientId: String? = null

        try {
            // gbid is optional. A non-map gbid entry, or a clientId that is not a string, leaves
            // clientId null, and the SDK info then has no gbidClientId.
            val idpInfoGbid = idpInfo["gbid"] as? Map<String, String>
            if (idpInfoGbid != null) {
                clientId = idpInfoGbid["clientId"]
            }
        } catch (e: Exception) {}

        // Built once, and the same map instance is handed to every configuration created below.
        val sdkInfo: Map<String, Any?> = createSdkInfo(isSandbox, launchingInfo, clientId)
        for (idPCode in idpInfo.keys) {
            // Entries whose value is not a map get neither a configuration nor an adapter.
            val idpConfigValue = idpInfo[idPCode] as? Map<String, Any> ?: continue
            val authProviderConfiguration = AuthProviderConfiguration(idPCode, sdkInfo, idpConfigValue, forceRemoteSettings as Map<String, Any>?)

            authProviderConfiguration.setLocalizedStringContainer(localizedStaticStrings)
            // Stored before the adapter is created, so the configuration survives a failed module
            // load.
            authProviderConfigurations[idPCode] = authProviderConfiguration

            try {
                val authProvider = createAuthProvider(idPCode)
                Logger.v("AuthProviderManager", "authProvider.initialize($idPCode)")
                authProvider.initialize(context, authProviderConfiguration)
                // Registered before the version check, so a mismatched adapter stays usable. IdPs
                // later in key order get no configuration or adapter, because the return below
                // ends the loop.
                authProviders[idPCode] = authProvider
                // Compared ignoring case, so versions that differ only in letter case count as
                // equal.
                if (!Gamebase.getSDKVersion().equals(authProvider.getAdapterVersion(), ignoreCase = true)) {
                    return createVersionMismatchError(idPCode, authProvider)
                }
            } catch (e: ReflectionException) {
                // A missing module is logged at debug level only. The IdP keeps its configuration,
                // so a later login reports AUTH_NOT_SUPPORTED_PROVIDER rather than missing IdP
                // info.
                Logger.d("AuthProviderManager", "[$idPCode]: Not found the idp adapter module.")
            } catch (e: AbstractMethodError) {
                // AbstractMethodError is thrown by the JVM when the loaded adapter class does not
                // implement a method of the AuthProvider interface being called. The IdP is then
                // left without a registered adapter.
                e.printStackTrace()
                Logger.w("AuthProviderManager", "[$idPCode]: AbstractMethodError : ${e.message}")
            }
        }
        return null
    }

    /**
     * Builds a message of the form "Gamebase.getSDKVersion(x) != Facebook
     * Provider.getAdapterVersion(y)", with the code capitalized. It logs and reports the mismatch
     * before handing the error back to initialize.
     */
    private fun createVersionMismatchError(idPCode: String, authProvider: AuthProvider): GamebaseException {
        val message = ("Gamebase.getSDKVersion(" + Gamebase.getSDKVersion() + ") != " +
                TextUtils.capitalize(idPCode) + " Provider.getAdapterVersion(" + authProvider.getAdapterVersion() + ")")
        val exception = GamebaseError.newErrorWithAppendMessage(
            "com.pridalio.android.gamebase.auth.AuthProviderManager",
            1,
            message
        )
        Logger.w("AuthProviderManager", message)
        reportVersionMismatched("Check Auth Adapter Version($idPCode)", message)
        return exception
    }

    private fun createSdkInfo(isSandbox: Boolean, launchingInfo: LaunchingInfo, clientId: String?): Map<String, Any?> {
        // An anonymous HashMap subclass filled in its init block. Values are read once, so later
        // system-info changes do not reach configurations through this map.
        return object : HashMap<String, Any?>() {
            init {
                put("appName", GamebaseSystemInfo.getInstance().appName)
                put("deviceLanguageCode", GamebaseSystemInfo.getInstance().deviceLanguageCode)
                put("displayLanguageCode", GamebaseSystemInfo.getInstance().displayLanguageCode)
                put("zoneType", GamebaseSystemInfo.getInstance().zoneType)
                put("isDebugMode", GamebaseSystemInfo.getInstance().isDebugMode)
                put("isSandbox", isSandbox)
                put("gamebaseLoginUrl", launchingInfo.gamebaseUrl)
                put("guestAccessToken", guestIdPAccessToken)
                // The key is omitted entirely, rather than stored as null, when no gbid client id
                // was found.
                if (clientId != null) {
                    put("gbidClientId", clientId)
                }
            }
        }
    }

    /**
     * Wraps the specific parameter error as the cause of an INVALID_PARAMETER error and delivers
     * it with null data. A null callback only gets the log line.
     */
    private fun notifyRequiredParamInvalid(idPCode: String, exception: GamebaseException, callback: GamebaseDataCallback<Credential>?) {
        Logger.d("AuthProviderManager", "[$idPCode] required parameter invalid", exception)
        callback?.onCallback(
            null,
            GamebaseError.newError(
                "com.pridalio.android.gamebase.auth.AuthProviderManager",
                GamebaseError.INVALID_PARAMETER,
                exception
            )
        )
    }

    /**
     * Writes the same property group into every stored configuration, including those whose
     * adapter failed to load.
     */
    private fun updateConfigurationValue(groupName: String, value: Any) {
        for (idPCode in authProviderConfigurations.keys) {
            authProviderConfigurations[idPCode]?.putProperty(groupName, value)
        }
    }

    /**
     * Only codes configured at initialize are updated; codes that are new in the launching data
     * are ignored. A code absent from the update passes null to setLaunchingAppIdP. A failing cast
     * for one IdP is logged and does not stop the others.
     */
    private fun updateLaunchingIdPInfo(launchingIdPInfo: Map<String?, Any?>) {
        for (idPCode in authProviderConfigurations.keys) {
            try {
                val authProviderConfiguration = authProviderConfigurations[idPCode]
                val idpLaunchingInfoItem = launchingIdPInfo[idPCode] as Map<String, Any>?
                authProviderConfiguration?.setLaunchingAppIdP(idpLaunchingInfoItem)
            } catch (e: Exception) {
                Logger.e("AuthProviderManager", e.toString())
            }
        }
    }

    /**
     * The validator runs before the lookup. The lookup itself is case-sensitive, unlike the guest
     * check in createAuthProvider.
     */
    private fun getAuthProvider(providerName: String?): AuthProvider? {
        Validator.assertNotNullOrEmpty(providerName, "providerName")
        return authProviders[providerName]
    }

    private fun updateRemoteSettings(remoteSettings: Map<String?, Any?>) {
        updateConfigurationValue("launching.tcgbClient.remoteSettings", remoteSettings)
    }

    // Adapters other than guest are loaded from their module's AuthProviderFactory by reflection.
    @Throws(ReflectionException::class)
    private fun createAuthProvider(idPCode: String): AuthProvider {
        // Every failure is rethrown as ReflectionException: a missing factory class, a missing
        // static create method, or a result that is not an AuthProvider.
        return try {
            // Guest matches in any letter case and needs no separate module.
            if ("guest".equals(idPCode, ignoreCase = true)) {
                GuestLogin.GuestAuthProvider()
            } else {
                val adapterIdPCode = idPCode.lowercase()
                // The class name comes from the lowercased code. For example, "Facebook" loads
                // com.pridalio.android.gamebase.auth.facebook.AuthProviderFactory.
                val clazz = Class.forName("com.pridalio.android.gamebase.auth.$adapterIdPCode.AuthProviderFactory")
                // create must be static, because invoke is called with a null receiver.
                val method = clazz.getMethod("create")
                method.invoke(null) as AuthProvider
            }
        } catch (e: Exception) {
            throw ReflectionException("Not supported provider($idPCode)", e)
        }
    }

    /**
     * Returns null when no adapter is registered for the name.
     */
    fun getAccessToken(providerName: String): String? {
        Validator.assertNotNullOrEmpty(providerName, "providerName")
        val authProvider = getAuthProvider(providerName) ?: return null
        return authProvider.getAccessToken()
    }

    val authProviderKeys: Set<String>
        get() = authProviders.keys

    /**
     * Every registered adapter receives every activity result, so each adapter must ignore request
     * codes that are not its own.
     */
    fun dispatchActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        for (idPCode in authProviders.keys) {
            authProviders[idPCode]?.onActivityResult(requestCode, resultCode, intent)
        }
    }

    /**
     * Checks run in order: an empty code, then a missing adapter, then a stored adapter error.
     * Each of these answers the callback once and stops before the adapter's logout is called.
     */
    fun logout(activity: Activity?, idPCode: String?, callback: GamebaseCallback?) {
        if (TextUtils.isEmpty(idPCode)) {
            callback?.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.auth.AuthProviderManager", GamebaseError.AUTH_NOT_SUPPORTED_PROVIDER))
            return
        }

        Logger.d("AuthProviderManager", "logout($idPCode)")

        val authProvider = getAuthProvider(idPCode)
        if (authProvider == null) {
            val message = "Auth '$idPCode' adapter is not exist."
            Logger.d("AuthProviderManager", "Logout Error($idPCode) : $message")
            callback?.onCallback(
                GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.auth.AuthProviderManager",
                    GamebaseError.AUTH_NOT_SUPPORTED_PROVIDER, message
                )
            )
            return
        }

        // An error recorded by the adapter, for example during its initialize, blocks logout and
        // is passed to the callback unchanged.
        val error = authProvider.getError()
        if (error.isFailure()) {
            Logger.d("AuthProviderManager", "Logout Error($idPCode, $error)")
            callback?.onCallback(error)
            return
        }

        authProvider.logout(activity, object : AuthProvider.LogoutCallback {
            override fun onSuccess() {
                Logger.d("AuthProviderManager", "Logout Success($idPCode)")
                callback?.onCallback(null)
            }

            override fun onCancel() {
                Logger.d("AuthProviderManager", "Logout Failed by cancel($idPCode)")
                callback?.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.auth.AuthProviderManager", GamebaseError.AUTH_USER_CANCELED))
            }

            override fun onFail(error: GamebaseException?) {
                Logger.d("AuthProviderManager", "Logout Error($idPCode, $error)")
                callback?.onCallback(error)
            }
        })
    }

    /**
     * Returns null when no adapter is registered for the name; otherwise the adapter supplies the
     * profile.
     */
    fun getProfile(providerName: String): AuthProviderProfile? {
        Validator.assertNotNullOrEmpty(providerName, "providerName")
        val authProvider = getAuthProvider(providerName) ?: return null
        return authProvider.getProfile()
    }

    /**
     * Returns null when no adapter is registered for the name; otherwise the adapter supplies the
     * user id.
     */
    fun getUserId(providerName: String): String? {
        Validator.assertNotNullOrEmpty(providerName, "providerName")
        val authProvider = getAuthProvider(providerName) ?: return null
        return authProvider.getUserId()
    }

    /**
     * Guards run in order: activity, code, configuration, adapter, adapter init error. Each
     * failure calls the callback with null data and returns, so authorize runs only when all pass.
     */
    fun login(activity: Activity?, idPCode: String, requestData: Map<String?, Any?>?, callback: GamebaseDataCallback<Credential>?) {
        Logger.d("AuthProviderManager", "login()")
        if (activity == null) {
            val exception = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.AuthProviderManager", GamebaseError.INVALID_PARAMETER, "activity")
            notifyRequiredParamInvalid(idPCode, exception, callback)
            return
        }
        if (idPCode.isEmpty()) {
            val exception = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.AuthProviderManager", GamebaseError.INVALID_PARAMETER, "providerName")
            notifyRequiredParamInvalid(idPCode, exception, callback)
            return
        }
        // No configuration means the launching data had no map entry for this code.
        val authProviderConfiguration = getAuthProviderConfiguration(idPCode)
        if (authProviderConfiguration == null) {
            val message = "IdP info($idPCode) is not exist! Check build module or Gamebase console."
            Logger.w("AuthProviderManager", "Invalid provider initSettings: $message")
            callback?.onCallback(
                null,
                GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.auth.AuthProviderManager",
                    GamebaseError.AUTH_IDP_LOGIN_INVALID_IDP_INFO,
                    message
                )
            )
            return
        }
        Logger.d("AuthProviderManager", "All AuthProviders : $authProviders")
        // A configuration with no adapter means the adapter module failed to load during
        // initialize.
        val authProvider = getAuthProvider(idPCode)
        if (authProvider == null) {
            Logger.w("AuthProviderManager", "Not supported provider.")
            callback?.onCallback(
                null,
                GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.auth.AuthProviderManager",
                    GamebaseError.AUTH_NOT_SUPPORTED_PROVIDER, idPCode
                )
            )
            return
        }
        val error = authProvider.getError()
        // The adapter's own error is attached as the cause of
        // AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR.
        if (!GamebaseError.isSuccess(error)) {
            Logger.w("AuthProviderManager", "[$idPCode] initialize failed", error)
            callback?.onCallback(
                null,
                GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.auth.AuthProviderManager",
                    GamebaseError.AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR,
                    idPCode,
                    error
                )
            )
            return
        }
        // Refreshed on each login so a language change since initialize reaches the adapter.
        authProviderConfiguration.setLocalizedStringContainer(
            GamebaseSystemInfo.getInstance().gamebaseLanguage
                .getLocalizedStringContainer()
        )
        authProviderConfiguration.setAdditionalInfo(requestData)
        // Example: logging in with "gbid" and thirdIdPCode "facebook" stores the third code. It
        // also stores the facebook adapter and its configuration when that adapter is registered,
        // and clears those two otherwise. An empty thirdIdPCode, or one equal to idPCode ignoring
        // case, clears all three properties.
        if (requestData != null && requestData.containsKey("thirdIdPCode")) {
            // The value must be a String or null for this cast to succeed.
            val thirdIdPCode = requestData["thirdIdPCode"] as String?
            val thirdAuthProvider = if (TextUtils.isEmpty(thirdIdPCode)) null else getAuthProvider(thirdIdPCode)
            if (TextUtils.isEmpty(thirdIdPCode) || idPCode.equals(thirdIdPCode, ignoreCase = true)) {
                authProviderConfiguration.removeProperty("thirdIdPCode")
                authProviderConfiguration.removeProperty("thirdAuthProvider")
                authProviderConfiguration.removeProperty("thirdAuthProviderConfiguration")
            } else {
                authProviderConfiguration.putProperty(AuthProviderConfiguration.THIRD_IDP_CODE_KEY, thirdIdPCode)
                if (thirdAuthProvider != null) {
                    authProviderConfiguration.putProperty(AuthProviderConfiguration.THIRD_AUTH_PROVIDER_KEY, thirdAuthProvider)
                    authProviderConfiguration.putProperty(AuthProviderConfiguration.THIRD_AUTH_PROVIDER_CONFIGURATION_KEY, getAuthProviderConfiguration(thirdIdPCode))
                } else {
                    authProviderConfiguration.removeProperty("thirdAuthProvider")
                    authProviderConfiguration.removeProperty("thirdAuthProviderConfiguration")
                }
            }
        } else {
            authProviderConfiguration.removeProperty("thirdIdPCode")
            authProviderConfiguration.removeProperty("thirdAuthProvider")
            authProviderConfiguration.removeProperty("thirdAuthProviderConfiguration")
        }
        // The adapter's profile is not forwarded; only the credential reaches the callback. On
        // cancel, the intent is attached to the AUTH_USER_CANCELED error.
        authProvider.authorize(activity, authProviderConfiguration, object : AuthProvider.AuthorizationCallback {
            override fun onSuccess(credential: Credential?, profile: AuthProviderProfile?) {
                Logger.d("AuthProviderManager", "Login successful")
                callback?.onCallback(credential, null)
            }

            override fun onFail(error: GamebaseException?) {
                Logger.w("AuthProviderManager", "Login Error")
                callback?.onCallback(null, error)
            }

            override fun onCancel(intent: Intent?) {
                Logger.d("AuthProviderManager", "Login Cancel")
                callback?.onCallback(
                    null,
                    GamebaseError.newError("com.pridalio.android.gamebase.auth.AuthProviderManager", GamebaseError.AUTH_USER_CANCELED, intent)
                )
            }
        })
    }

    /**
     * An empty set finishes at once with a null callback. Each code is logged out in its own async
     * block, and the callback fires only after all of them answer. If an adapter never calls back,
     * awaitAll keeps waiting and the callback never runs.
     */
    fun logoutAllIdPs(activity: Activity?, providers: Set<String>, callback: GamebaseCallback?) {
        val logoutJobName = "AuthProviderManager.idPLogout"

        CoroutineLauncher.Launcher.launch(logoutJobName) {
            val deferreds = providers.map { idPCode ->
                async {
                    // Bridges the callback-based logout into a suspending result by pairing the
                    // code with the error it returned.
                    suspendCoroutine<Pair<String, GamebaseException?>> { continuation ->
                        logout(activity, idPCode) { exception ->
                            continuation.resume(Pair(idPCode, exception))
                        }
                    }
                }
            }
            val results = deferreds.awaitAll()

            // Failures are only logged. The caller still receives null even if every logout
            // failed.
            val failures = results.filter { it.second != null }
            failures.forEach {
                Logger.v("AuthProviderManager", "idPLogout(${it.first}) Failed : ${it.second}")
            }

            callback?.onCallback(null)
        }
    }

    /**
     * Follows the same check order as logout (empty code, missing adapter, stored adapter error)
     * before calling the adapter's withdraw, but requires a non-null activity.
     */
    fun withdraw(activity: Activity, idPCode: String?, callback: GamebaseCallback?) {
        if (TextUtils.isEmpty(idPCode)) {
            callback?.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.auth.AuthProviderManager", GamebaseError.AUTH_NOT_SUPPORTED_PROVIDER))
            return
        }

        Logger.d("AuthProviderManager", "withdraw($idPCode)")

        val authProvider = getAuthProvider(idPCode)
        if (authProvider == null) {
            val message = "Auth '$idPCode' adapter is not exist."
            Logger.d("AuthProviderManager", "Withdraw Error($idPCode) : $message")
            callback?.onCallback(
                GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.auth.AuthProviderManager",
                    GamebaseError.AUTH_NOT_SUPPORTED_PROVIDER,
                    message
                )
            )
            return
        }

        // A stored adapter error blocks withdrawal and is returned unchanged.
        val error = authProvider.getError()
        if (error.isFailure()) {
            Logger.d("AuthProviderManager", "Withdraw Error($idPCode, $error)")
            callback?.onCallback(error)
            return
        }

        authProvider.withdraw(activity, object : AuthProvider.WithdrawCallback {
            override fun onSuccess() {
                Logger.d("AuthProviderManager", "Withdraw Success($idPCode)")
                callback?.onCallback(null)
            }

            override fun onCancel() {
                Logger.d("AuthProviderManager", "Withdraw Failed by cancel($idPCode)")
                callback?.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.auth.AuthProviderManager", GamebaseError.AUTH_USER_CANCELED))
            }

            override fun onFail(error: GamebaseException?) {
                Logger.d("AuthProviderManager", "Withdraw Error($idPCode, $error)")
                callback?.onCallback(error)
            }
        })
    }

    /**
     * Applies per-IdP launching data first, then remote settings. A JSONException while converting
     * the remote settings is logged, and the previously stored remote settings stay in place.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        val launchingIdpInfo = launchingInfo.getIdpInfo()
        updateLaunchingIdPInfo(launchingIdpInfo)
        val tcgbForceRemoteSettings = launchingInfo.getTcgbForceRemoteSettings()
        try {
            // The settings object is serialized to JSON text and parsed back into a map before
            // being written to every configuration under the remote-settings group.
            val remoteSettings = JsonUtil.toMap(tcgbForceRemoteSettings?.toJsonString())
            updateRemoteSettings(remoteSettings)
        } catch (e: JSONException) {
            Logger.e("AuthProviderManager", "LaunchingInfo doesn't have foreRemoteSettings field.")
        }
    }

    /**
     * Public form of the configuration lookup. Returns null when initialize stored no
     * configuration for the name.
     */
    fun getAuthProviderConfiguration(providerName: String?): AuthProviderConfiguration? {
        Validator.assertNotNullOrEmpty(providerName, "providerName")
        return authProviderConfigurations[providerName]
    }

    /**
     * An empty code, or a code with no registered adapter, reports true. Only a registered adapter
     * is asked for its real state.
     */
    fun isLoggedIn(idPCode: String?): Boolean {
        if (TextUtils.isEmpty(idPCode)) {
            return true
        }
        val authProvider = authProviders[idPCode] ?: return true
        return authProvider.isLoggedIn()
    }

    /**
     * Works like logoutAllIdPs, but calls withdraw for each code. Failures are logged and the
     * listener still receives null.
     */
    fun withdrawAllIdPs(activity: Activity, providers: Set<String>, listener: GamebaseCallback?) {
        val withdrawJobName = "AuthProviderManager.idPWithdraw"

        CoroutineLauncher.Launcher.launch(withdrawJobName) {
            val deferreds = providers.map { idPCode ->
                async {
                    suspendCoroutine<Pair<String, GamebaseException?>> { continuation ->
                        withdraw(activity, idPCode) { exception ->
                            continuation.resume(Pair(idPCode, exception))
                        }
                    }
                }
            }
            val results = deferreds.awaitAll()

            val failures = results.filter { it.second != null }
            failures.forEach {
                Logger.v("AuthProviderManager", "idPWithdraw(${it.first}) Failed : ${it.second}")
            }

            listener?.onCallback(null)
        }
    }
}
