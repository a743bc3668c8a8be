/*
 * Connects Google Sign-In to the AuthProvider interface. initialize builds sign-in options from
 * the configured client ID and optional scopes. authorize stores the activity and callback, then
 * tries a silent sign-in and falls back to the interactive sign-in screen, whose result comes back
 * through onActivityResult. A successful sign-in caches a credential built from the server auth
 * code, plus a profile. logout and withdraw call signOut or revokeAccess and drop that cache.
 * initialize must succeed before any other call, because the options and client are lateinit, and
 * onActivityResult acts only while a login request is pending.
 */
package com.pridalio.android.gamebase.auth.google

import android.app.Activity
import android.content.Context
import android.content.Intent
import auth.AuthCredential
import auth.AuthProviderConfiguration
import app.buildinfo.GoogleAuthProfile
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProvider.AuthorizationCallback
import com.pridalio.android.gamebase.base.auth.AuthProvider.LogoutCallback
import com.pridalio.android.gamebase.base.auth.AuthProvider.WithdrawCallback
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.common.ArgumentErrors

class AuthGoogle : AuthProvider {

    /**
     * Assigned only at the end of initialize, once context, configuration and clientId have all
     * passed their checks; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var signInOptions: GoogleSignInOptions
    private lateinit var signInClient: GoogleSignInClient
    /**
     * Holds the argument error from the first failed check in initialize, and getError reports it;
     * it stays null when every check passes.
     */
    private var initializeResult: GamebaseException? = null
    /**
     * This field and loginCallback together describe one pending login: authorize sets both, and
     * clearLoginRequest clears both after a success, cancel or failure.
     */
    private var activity: Activity? = null
    private var loginCallback: AuthorizationCallback? = null
    /**
     * The credential and profile from the last successful sign-in; logout and withdraw reset both
     * to null.
     */
    private var credential: AuthCredential? = null
    private var profile: GoogleAuthProfile? = null
    /**
     * Set in initialize after the two null checks, so it is set even when the clientId check then
     * fails.
     */
    private lateinit var providerName: String

    /**
     * Shared completion listener for the signOut and revokeAccess tasks; it only logs which way
     * the task ended.
     */
    private val printTaskResultMethod: (Task<*>) -> Unit = {
        Logger.d(TAG, "task result(${describeTaskStatus(it)})")
    }

    /**
     * Receives the outcome of a Google Sign-In task.
     */
    private interface LoginCallback {
        /**
         * The callback method called when the task was successful.
         */
        fun onSuccess()

        /**
         * The callback method called when the task was canceled.
         */
        fun onCancel()

        /**
         * The callback method called when error occurred.
         * @param error The error
         */
        fun onError(error: GamebaseException?)
    }

    override fun getProviderName(): String = providerName

    override fun getAdapterVersion(): String = "2.75.0"

    /**
     * Comes from account.id captured in handleSignInAccount; it is null before the first sign-in
     * and after logout or withdraw.
     */
    override fun getUserId(): String? = profile?.userId

    override fun getAccessToken(): String? = null

    override fun isLoggedIn(): Boolean {
        return true
    }

    override fun getError(): GamebaseException? = initializeResult

    override fun getProfile(): AuthProviderProfile? = profile

    /**
     * The checks run in order: context, configuration, clientId. The first one that fails records
     * its error and returns, leaving the options and client unset.
     */
    override fun initialize(context: Context?, authProviderConfiguration: AuthProviderConfiguration?) {
        Logger.d(TAG, "initialize()")

        if (context == null) {
            initializeResult = ArgumentErrors.missingArgument("applicationContext")
            return
        }

        if (authProviderConfiguration == null) {
            initializeResult = ArgumentErrors.missingArgument("authProviderConfiguration")
            return
        }

        val versionCode = context.resources.getInteger(R.integer.gamebase_sdk_google_play_services_version_code)
        Logger.d(TAG, "Auth Google Adapter Version: $adapterVersion")
        Logger.d(TAG, "Google Play Service Version: $versionCode")

        providerName = authProviderConfiguration.providerName
        val clientId = authProviderConfiguration.clientId
        if (clientId.isNullOrEmpty()) {
            initializeResult = ArgumentErrors.invalidArgument("clientId")
            return
        }
        Logger.i(TAG, "clientId: $clientId")
        // The ID token and the server auth code are both requested with the same clientId;
        // handleSignInAccount needs the server auth code and fails the login without it.
        val signInOptionsBuilder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(clientId)
            .requestServerAuthCode(clientId)

        try {
            // The scope entry is read as a list of strings, and each entry adds one Scope; for
            // example ["a", "b"] logs " a b" and requests two scopes. Any exception here is
            // caught, so initialization goes on with whatever scopes were added before it.
            val additionalInfo: Map<String, Any> = authProviderConfiguration.additionalInfoFromIdp
            if (additionalInfo.containsKey("scope")) {
                val strSet = additionalInfo["scope"] as List<String>?
                val stringBuilder = StringBuilder("Google Sign-in Scopes(from Gamebase Console) :")
                strSet?.forEach {
                    stringBuilder.append(" ")
                    stringBuilder.append(it)
                    signInOptionsBuilder.requestScopes(Scope(it))
                }
                Logger.v(TAG, stringBuilder.toString())
            }
        } catch (e: Exception) {
        }

        signInOptions = signInOptionsBuilder.build()
        // Built from the given context; authorize replaces it with a client built from its
        // activity, using the same options.
        signInClient = GoogleSignIn.getClient(context, signInOptions)
    }

    override fun authorize(activity: Activity, authProviderConfiguration: AuthProviderConfiguration, authorizationCallback: AuthorizationCallback?) {
        Logger.d(TAG, "login()")

        // Save the callback and reference to activity
        this.activity = activity
        // A later authorize call overwrites the stored callback and activity, so only the latest
        // request receives a result.
        loginCallback = authorizationCallback

        // Recreate the sign-in client for this activity and start signing in
        signInClient = GoogleSignIn.getClient(activity, signInOptions)
        signIn()
    }

    override fun logout(activity: Activity?, logoutCallback: LogoutCallback?) {
        Logger.d(TAG, "logout()")
        // Without an activity, sign out without checking Google Play services.
        if (activity == null) {
            val task = signInClient.signOut()
            task.addOnCompleteListener(printTaskResultMethod)
            clearAccount()
            logoutCallback?.onSuccess()
            return
        }
        // GoogleApiAvailability is checked before signOut; if the check fails, the task is never
        // started, and the cache is still cleared after the failure is reported.
        if (!isPlayServicesAvailable(activity)) {
            logoutCallback?.onFail(createPlayServiceError())
            clearAccount()
            return
        }
        // The callback is tied to the task outcome through construct, but clearAccount runs right
        // away, before the task completes, so the cached profile is gone even if signOut later
        // fails.
        val task = construct(signInClient.signOut(), logoutCallback?.let { logoutCallbackAdapter(it) })
        task.addOnCompleteListener(printTaskResultMethod)
        clearAccount()
    }

    override fun withdraw(activity: Activity, withdrawCallback: WithdrawCallback?) {
        Logger.d(TAG, "withdraw()")

        if (!isPlayServicesAvailable(activity)) {
            withdrawCallback?.onFail(createPlayServiceError())
            clearAccount()
            return
        }

        // revokeAccess follows the same path as logout: its outcome reaches the callback through
        // construct, while the cache is cleared without waiting.
        val task = signInClient.revokeAccess()
        construct(task, withdrawCallback?.let { withdrawCallbackAdapter(it) }).addOnCompleteListener(printTaskResultMethod)
        clearAccount()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d(TAG, "onActivityResult($requestCode, $resultCode, ${data ?: "null"})")
        // Check login callback
        val loginCallback = this.loginCallback
        // Without a pending request, a late or unrelated result is ignored, which also stops a
        // second callback after the request has ended.
        if (loginCallback == null) {
            Logger.v(TAG, "login callback is null. do not proceed further sign-in process.")
            return
        }

        // Check result of google login
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            Logger.d(TAG, "handleSignInResult: ${task.isSuccessful}")
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, and that
                // path goes to handleSignInError.
                val account = task.getResult(ApiException::class.java)
                handleSignInAccount(account)
            } catch (e: ApiException) {
                Logger.w(TAG, "signInResult failed.")
                handleSignInError(e)
            }
        }
    }

    private fun signIn() {
        Logger.d(TAG, "signIn()")
        val task = signInClient.silentSignIn()

        // Reuse an earlier sign-in if possible; otherwise the sign-in screen is launched.
        task.addOnCompleteListener { taskResult ->
            try {
                Logger.d(TAG, "silentSignIn success")
                val signInResult: GoogleSignInAccount? = taskResult.getResult(ApiException::class.java)
                if (signInResult == null) {
                    launchSignInIntent()
                } else {
                    handleSignInAccount(signInResult)
                }
            } catch (e: ApiException) {
                Logger.v(TAG, "silentSignIn not worked :" + CommonStatusCodes.getStatusCodeString(e.statusCode) + " Try authorize with view.")
                launchSignInIntent()
            }
        }
    }

    private fun handleSignInError(error: ApiException) {
        val resultStatusCode = error.statusCode
        val resultStatusMessage = GoogleSignInStatusCodes.getStatusCodeString(resultStatusCode)
        Logger.v(TAG, "resultStatusCode: $resultStatusCode")
        Logger.v(TAG, "resultStatusMessage: $resultStatusMessage")
        // SIGN_IN_CANCELLED is reported as a cancel with no error; every other status code is
        // converted by toGamebaseError and reported as a failure, and both branches end the
        // pending request.
        if (resultStatusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
            loginCallback?.onCancel(null)
            clearLoginRequest()
        } else {
            loginCallback?.onFail(toGamebaseError(error))
            clearLoginRequest()

            showPlayServicesErrorDialog(resultStatusCode)
        }
    }

    private fun handleSignInAccount(account: GoogleSignInAccount) {
        logAccount(account)

        // The server auth code becomes the credential's token, and this method returns early when
        // it is null.
        val sessionId = account.serverAuthCode
        // Check serverAuthCode
        if (sessionId == null) {
            val errorMessage = "Google serverAuthCode is null. Set GoogleSignInOptions.Builder.requestServerAuthCode()"
            Logger.w(TAG, errorMessage)
            loginCallback?.onFail(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.google.AuthGoogle", GamebaseError.AUTH_UNKNOWN_ERROR, errorMessage))
            clearLoginRequest()
            return
        }
        credential = AuthCredential(providerName, sessionId)
        profile = GoogleAuthProfile().also {
            it.displayName = account.displayName
            it.givenName = account.givenName
            it.familyName = account.familyName
            it.email = account.email
            it.setUserId(account.id)
            // photoUrl is copied as a string only when the account has one; otherwise the new
            // profile keeps its default.
            account.photoUrl?.let { uri -> it.photoUrl = uri.toString() }
        }

        // Notify login complete
        loginCallback?.onSuccess(credential, profile)
        clearLoginRequest()
    }

    /**
     * The message is the readable name of the status code. The cause is a GamebaseException that
     * carries the ApiException class name, the numeric status code and the original exception.
     */
    private fun toGamebaseError(error: ApiException): GamebaseException {
        val resultStatusMessage = GoogleSignInStatusCodes.getStatusCodeString(error.statusCode)
        return GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR, resultStatusMessage,
            GamebaseException(
                ApiException::class.java.canonicalName,
                error.statusCode,
                error
            )
        )
    }

    private fun createPlayServiceError(): GamebaseException = GamebaseError.newErrorWithAppendMessage(
        DOMAIN,
        GamebaseError.NOT_SUPPORTED,
        "Google Play Service is not available. User can update or repair google play service."
    )

    /**
     * Only ConnectionResult.SUCCESS counts as available; any other result, such as missing or
     * outdated services, counts as unavailable.
     */
    private fun isPlayServicesAvailable(context: Context): Boolean {
        val googleApiAvailability: GoogleApiAvailability = GoogleApiAvailability.getInstance()
        return googleApiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    /**
     * Uses the activity stored by authorize and does nothing when none is stored; getErrorDialog
     * can return null, which is why show is called through ?.
     */
    private fun showPlayServicesErrorDialog(errorCode: Int) {
        activity?.let { activity ->
            val googleApiAvailability = GoogleApiAvailability.getInstance()
            val dialog = googleApiAvailability.getErrorDialog(activity, errorCode, RC_PLAY_SERVICES_UPDATE)
            dialog?.show()
        }
    }

    /**
     * The sign-in result reaches onActivityResult with RC_SIGN_IN; nothing starts when no activity
     * is stored.
     */
    private fun launchSignInIntent() {
        Logger.d(TAG, "try loginWithView")
        activity?.startActivityForResult(signInClient.signInIntent, RC_SIGN_IN)
    }

    /**
     * After this runs, onActivityResult ignores results until the next authorize call.
     */
    private fun clearLoginRequest() {
        loginCallback = null
        activity = null
    }

    private fun clearAccount() {
        credential = null
        profile = null
    }

    /**
     * onCancel is left empty, so a cancelled signOut task calls neither onSuccess nor onFail on
     * the logout callback.
     */
    private fun logoutCallbackAdapter(logoutCallback: LogoutCallback) = object : LoginCallback {
        override fun onSuccess() {
            logoutCallback.onSuccess()
        }

        override fun onCancel() {
        }

        override fun onError(error: GamebaseException?) {
            logoutCallback.onFail(error)
        }
    }

    /**
     * As in the logout adapter, a cancelled revokeAccess task reaches neither callback method.
     */
    private fun withdrawCallbackAdapter(withdrawCallback: WithdrawCallback) = object : LoginCallback {
        override fun onSuccess() {
            withdrawCallback.onSuccess()
        }

        override fun onCancel() {
        }

        override fun onError(error: GamebaseException?) {
            withdrawCallback.onFail(error)
        }
    }

    /**
     * Adds listeners for success, cancel and failure. A failure wraps the task's exception as
     * AUTH_EXTERNAL_LIBRARY_ERROR. The same task is returned so callers can add the logging
     * listener.
     */
    private fun construct(task: Task<*>, callback: LoginCallback?): Task<*> {
        task.addOnSuccessListener {
            callback?.onSuccess()
        }
        task.addOnCanceledListener {
            callback?.onCancel()
        }
        task.addOnFailureListener {
            callback?.onError(GamebaseError.newError(DOMAIN, GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR, it))
        }
        return task
    }

    /**
     * Only called from completion listeners, so a task that is neither successful nor cancelled
     * has failed.
     */
    private fun describeTaskStatus(task: Task<*>): String = when {
        task.isSuccessful -> "Success"
        task.isCanceled -> "Cancel"
        else -> "Failed"
    }

    private fun logAccount(account: GoogleSignInAccount) {
        Logger.v(TAG, "personName: ${account.displayName}")
        Logger.v(TAG, "personGivenName: ${account.givenName}")
        Logger.v(TAG, "personFamilyName: ${account.familyName}")
        Logger.v(TAG, "personEmail: ${account.email}")
        Logger.v(TAG, "personId: ${account.id}")
        Logger.v(TAG, "personPhoto: ${account.photoUrl}")
        // Tokens are logged only as "(hidden)" when present, or as null, and their values never
        // appear.
        Logger.v(TAG, "idToken: ${account.idToken?.let { "(hidden)" }}")
        Logger.v(TAG, "serverAuthCode: ${account.serverAuthCode?.let { "(hidden)" }}")
    }

    companion object {
        private const val TAG = "AuthGoogle"
        private const val DOMAIN = "com.pridalio.android.gamebase.auth.google.AuthGoogle"
        /**
         * Request codes that tell this adapter's activity results apart; onActivityResult acts
         * only on RC_SIGN_IN.
         */
        private const val RC_SIGN_IN = 1000
        private const val RC_PLAY_SERVICES_UPDATE = 1001
    }
}
