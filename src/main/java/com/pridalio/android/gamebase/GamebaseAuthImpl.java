/*
 * Runs the SDK's account lifecycle as one shared instance: login with an IdP or a saved Gamebase
 * token, adding and removing IdP mappings, logout, withdrawal, temporary withdrawal and account
 * transfer. A typical call checks state and marks an operation in progress. It then lets
 * AuthProviderManager drive the IdP SDK and sends the result to a server service built on
 * GamebaseWebSocket. Last, it stores the token and provider in preferences and notifies listeners.
 * Callers' callbacks are wrapped so the in-progress flag is cleared and the last exception
 * recorded before they run, and getBanInfo reads that exception. initialize must succeed first,
 * since it creates the token and every server service.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import auth.AuthCredential;
import auth.AuthProviderConfiguration;

import com.pridalio.android.gamebase.auth.AuthProviderManager;
import com.pridalio.android.gamebase.auth.data.AuthGamebaseToken;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.logout.Logoutable;
import com.pridalio.android.gamebase.auth.logout.LogoutServiceImpl;
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.auth.withdrawal.WebSocketWithdrawal;
import com.pridalio.android.gamebase.auth.withdrawal.TemporaryWithdrawable;
import com.pridalio.android.gamebase.auth.withdrawal.Withdrawable;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.util2.LogFormatter;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.common.Validator;

import app.contracts.EmptyMarker;
import app.contracts.LifecycleListener;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import loading.LoadingIndicator;

import auth.login.AuthLogin;
import auth.login.TokenLoginService;

import auth.mapping.AuthMapping;
import auth.mapping.AuthMappingService;

import module.AbstractGamebaseModule;

import org.json.JSONException;

import app.validation.TransferAccountService;
import app.validation.TransferAccountServiceImpl;

/**
 * Only one instance exists, built lazily by InstanceHolder through the private constructor. State
 * lives in plain fields shared by asynchronous callbacks. The in-progress flag's two accessors are
 * the only synchronized methods.
 */
final class GamebaseAuthImpl extends AbstractGamebaseModule {
    private static final String TAG = "GamebaseAuth";

    /**
     * Listeners are held as EmptyMarker, but notifyAuthListeners calls only those that also
     * implement LifecycleListener. The copy-on-write set lets a listener add or remove listeners
     * while a notification loop runs, since the loop walks a snapshot. Adding the same listener
     * twice keeps one entry.
     */
    private Set<EmptyMarker> authListeners = new CopyOnWriteArraySet<>();
    /**
     * The server-side services are all null until initialize gets past the provider manager. Each
     * is built with the shared GamebaseWebSocket, the server API version and the app id.
     */
    private TokenLoginService loginService;
    private AuthMappingService mappingService;
    private Logoutable logoutService;
    private Withdrawable withdrawalService;
    private TemporaryWithdrawable temporaryWithdrawalService;
    private TransferAccountService transferAccountService;
    private AuthProviderManager authProviderManager;
    private BanDialogHandler banDialogHandler;
    /**
     * Mirrors the preference auth_last_logged_in_provider, and setLastLoggedInProvider writes both
     * together. clearAuthToken leaves it alone, so getLastLoggedInProvider still reports the
     * provider after logout or withdrawal.
     */
    private String lastLoggedInProvider;
    /**
     * Mirrors auth_last_logged_in_third_idp_code. It is null when no code is stored, when the
     * stored code is absent from the launching IdP info, or after clearLastThirdIdPCode.
     */
    private String lastThirdIdPCode;
    /**
     * Holds the result of the latest wrapped operation or refusal: null after success, otherwise
     * its exception. getBanInfo derives ban details from it.
     */
    private GamebaseException lastAuthException;
    /**
     * Set when a normal mapping fails with AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER,
     * instead of logging that IdP out. The next addMappingWithProvider or
     * addMappingForciblyWithIdP clears it. When that call's provider differs from the last
     * logged-in one, it logs the provider out before its own IdP login.
     */
    private boolean logoutRequired = false;

    /**
     * Guards against overlapping auth operations. beginAuthProcess sets it once a call passes its
     * checks. Outside initialize, only onAuthOperationFinished and onDataOperationFinished clear
     * it, so every accepted path must end by invoking its wrapped callback.
     */
    private boolean authInProgress;
    /**
     * Copied in initialize. When false, a BANNED_MEMBER failure goes straight to the callback
     * without the ban dialog.
     */
    private boolean banHandlingEnabled;

    private LoadingIndicator loadingIndicator;
    /**
     * Holds the current session. It is null before initialize. ensureAuthToken and setAuthToken
     * replace null with an empty AuthToken, and isLoggedIn treats an empty user id as logged out.
     */
    private AuthToken authToken;

    private void beginAuthProcess() {
        setAuthInProgress(true);
    }

    private void clearAuthInProgress() {
        setAuthInProgress(false);
    }

    /**
     * Both accessors lock the instance, so a flag written on one callback thread is seen by a
     * check on another.
     */
    private synchronized boolean isAuthInProgress() {
        return authInProgress;
    }

    private synchronized void setAuthInProgress(boolean inProgress) {
        authInProgress = inProgress;
    }

    /**
     * The ban dialog handler is made here, not in initialize, so onActivityResult can forward to
     * it even before initialization.
     */
    private GamebaseAuthImpl() {
        banDialogHandler = new BanDialogHandler();
    }

    /**
     * Uses the holder idiom. InstanceHolder is loaded on the first call, and class initialization
     * guarantees a single instance without explicit locking.
     */
    public static GamebaseAuthImpl getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns null on success, or the provider manager's error. On that error it returns before
     * creating the token, services and loading indicator, so those keep their earlier values (null
     * on a first call), while authProviderManager already holds the new manager.
     */
    @Nullable
    public GamebaseException initialize(
            @NonNull Context context, @NonNull LaunchingInfo launchingInfo,
            boolean useSandboxSns, boolean useBanHandling
    ) {
        Map<String, Object> idpInfo = launchingInfo.getIdpInfo();
        Map<String, Object> forceRemoteSetting = null;
        try {
            // Any exception here, including a launching info without force remote settings, is
            // only logged; the provider manager then receives null for that map.
            forceRemoteSetting = JsonUtil.toMap(launchingInfo.getTcgbForceRemoteSettings().toJsonString());
        } catch (Exception e) {
            Logger.i(TAG, "Launching does not have forceRemoteSettings information.");
            Logger.i(TAG, e.toString());
        }

        authProviderManager = new AuthProviderManager();
        GamebaseException initializeResult =
                authProviderManager.initialize(context, idpInfo, forceRemoteSetting, useSandboxSns);
        if (!GamebaseError.isSuccess(initializeResult)) {
            return initializeResult;
        }

        authToken = new AuthToken();
        lastLoggedInProvider = loadLastLoggedInProviderName();
        // The stored third IdP code is kept only if the launching IdP info still lists it (see
        // loadLastLoggedInThirdIdPCode).
        lastThirdIdPCode = loadLastLoggedInThirdIdPCode(idpInfo);
        banHandlingEnabled = useBanHandling;
        // Every initialize resets the flag directly, so an operation left pending before it no
        // longer blocks new calls.
        authInProgress = false;
        loadingIndicator = new LoadingIndicator();

        final GamebaseWebSocket ws = GamebaseWebSocket.getInstance();
        final String serverApiVersion = GamebaseSystemInfo.getInstance().getServerApiVersion();
        final String appId = GamebaseSystemInfo.getInstance().getAppId();
        loginService = new AuthLogin(ws, serverApiVersion, appId);
        mappingService = new AuthMapping(ws, serverApiVersion, appId);
        logoutService = new LogoutServiceImpl(ws, serverApiVersion, appId);
        // One WebSocketWithdrawal object backs both the permanent and the temporary withdrawal
        // interfaces.
        WebSocketWithdrawal withdrawal = new WebSocketWithdrawal(ws, serverApiVersion, appId);
        withdrawalService = withdrawal;
        temporaryWithdrawalService = withdrawal;
        transferAccountService = new TransferAccountServiceImpl(ws, serverApiVersion, appId);

        return null;
    }

    public void addAuthListener(EmptyMarker listener) {
        authListeners.add(listener);
    }

    public void clearAuthListeners() {
        authListeners.clear();
    }

    public void removeAuthListener(EmptyMarker listener) {
        authListeners.remove(listener);
    }

    /**
     * Every result is passed to both receivers: the provider manager for IdP SDK screens and the
     * ban handler for its dialog. Before initialize only the ban handler exists to receive it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (authProviderManager != null) {
            authProviderManager.dispatchActivityResult(requestCode, resultCode, data);
        }

        if (banDialogHandler != null) {
            banDialogHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLaunchingInfoUpdate(@NonNull LaunchingInfo launchingInfo) {
        // Launching updates that arrive before initialize are dropped, not queued.
        if (authProviderManager == null) {
            return;
        }
        authProviderManager.onLaunchingInfoUpdate(launchingInfo);
    }

    /**
     * Returns what the provider manager holds as the named IdP's access token, or null before
     * initialize.
     */
    public String getProviderIdentifier(@NonNull String providerName) {
        return authProviderManager == null ? null : authProviderManager.getAccessToken(providerName);
    }

    /**
     * Returns the named IdP's user id from the provider manager, or null before initialize.
     */
    public String getProviderCode(@NonNull String providerName) {
        return authProviderManager == null ? null : authProviderManager.getUserId(providerName);
    }

    public AuthProviderProfile getAuthProviderProfile(@NonNull String providerName) {
        return authProviderManager == null ? null : authProviderManager.getProfile(providerName);
    }

    // region APIs with dialog.
    public void login(@NonNull final Activity activity,
                            final String selectedProviderName, @Nullable final Map<String, Object> extraParams,
                            @Nullable GamebaseDataCallback<AuthToken> callback) {
        // Wraps the callback, then refuses when uninitialized, when already logged in without
        // ignore_already_logged_in, or while another operation runs. It then marks the operation
        // in progress and lets the provider manager run the IdP SDK login.
        // onProviderLoginResultWithParams merges extraParams into the returned credential and
        // hands it to loginWithIdpCredentialCore for the server login.
        Logger.d(TAG, "login(" + selectedProviderName + ")");
        final GamebaseDataCallback<AuthToken> finalCallback = wrapDataCallbackForAuthResult(callback);

        if (authProviderManager == null) {
            finalCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_INITIALIZED));
            return;
        }

        // ignore_already_logged_in must hold a Boolean when present. With it true, a logged-in
        // user can log in again, and the failure path keeps the current session (see
        // isAlreadyLoggedInIgnorable).
        if (isLoggedIn() && !isIgnoreAlreadyLoggedInOption(extraParams)) {
            finalCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_IDP_LOGIN_FAILED,
                    "You are already logged in."));
            return;
        }

        if (isAuthInProgress()) {
            Logger.e(TAG, "Previous login process is not finished. Try to login after that previous one is finished.");
            rejectWhileInProgress(callback);
            return;
        }
        // From here until finalCallback fires, other auth calls are refused, including while the
        // IdP SDK screen is open.
        beginAuthProcess();

        authProviderManager.login(activity, selectedProviderName, extraParams, (result, exception) ->
                onProviderLoginResultWithParams(selectedProviderName, finalCallback, extraParams, activity, result, exception));
    }
    // endregion

    // region APIs for credentials.
    public void loginWithCredential(@NonNull final Activity activity,
                                    @NonNull final AuthCredential credential,
                                    @Nullable GamebaseDataCallback<AuthToken> callback
    ) {
        // Unlike login, no IdP SDK runs here. The caller supplies the credential, and the
        // configuration for its provider name is looked up directly.
        final GamebaseDataCallback<AuthToken> finalCallback = wrapDataCallbackForAuthResult(callback);

        if (authProviderManager == null) {
            finalCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_INITIALIZED));
            return;
        }

        // Checked at run time despite the annotation; a null credential is answered with
        // INVALID_PARAMETER.
        if (credential == null) {
            Logger.w(TAG, "login() failed : 'providerCredential' is null'");
            finalCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.INVALID_PARAMETER, "'providerCredential' is null"));
            return;
        }

        final String selectedProviderName = credential.getProviderName();
        if (LogFormatter.isNullOrEmpty(selectedProviderName)) {
            Logger.w(TAG, "login() failed : 'providerName' is not exist'");
            finalCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.INVALID_PARAMETER, "'providerName' is empty'"));
            return;
        }

        Logger.d(TAG, "login(" + selectedProviderName + ")");

        // Here the ignore option is read from the credential's own keys, not from a separate map.
        if (isLoggedIn() && !isIgnoreAlreadyLoggedInCredential(credential)) {
            finalCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_IDP_LOGIN_FAILED, "You are already logged in."));
            return;
        }

        // A credential carrying a Gamebase access token logs in with that token.
        if (credential.hasKey("gamebase_access_token")) {
            // Handed off before beginAuthProcess and with the raw callback, because
            // loginForLastLoggedIn sets the flag and wraps the callback itself. Setting the flag
            // here would make its own in-progress check refuse the call.
            loginForLastLoggedIn(activity, credential, false, callback);
            return;
        }

        if (isAuthInProgress()) {
            Logger.e(TAG, "Previous login process is not finished. Try to login after that previous one is finished.");
            rejectWhileInProgress(callback);
            return;
        }
        beginAuthProcess();

        final AuthProviderConfiguration authProviderConfiguration = authProviderManager.getAuthProviderConfiguration(selectedProviderName);
        // Checked after beginAuthProcess so that the error answer, going through finalCallback,
        // releases this operation's flag.
        if (failWithoutIdPInfo(authProviderConfiguration, selectedProviderName, finalCallback)) {
            return;
        }

        loginWithIdpCredentialCore(activity, authProviderConfiguration, credential, finalCallback);
    }

    public void addMappingForciblyWithIdP(@NonNull Activity activity,
                                          @NonNull String idPCode,
                                          @NonNull String forcingMappingKey,
                                          @Nullable Map<String, Object> providerInfo,
                                          @Nullable GamebaseDataCallback<AuthToken> callback) {
        final GamebaseDataCallback<AuthToken> finalCallback = wrapDataCallbackForAuthResult(callback);

        final String providerName = idPCode;

        Logger.d(TAG, "addMappingForcibly with IdP Login(" + providerName + ")");
        Logger.i(TAG, "forcingMappingKey: " + forcingMappingKey);
        Logger.i(TAG, "additionalProviderInfo: " + providerInfo);

        // The current user id and access token are captured now and later sent with the forcible
        // mapping request. They are read before the logged-in check, which only affects what gets
        // logged.
        final String currentUserId = ensureAuthToken().getUserId();
        final String currentUserAccessToken = getCurrentAccessToken();
        Logger.i(TAG, "userId: " + currentUserId);
        Logger.i(TAG, "accessToken: " + (currentUserAccessToken != null ? "****" : "null"));

        if (!isLoggedIn()) {
            finalCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
            return;
        }

        if (isAuthInProgress()) {
            Logger.e(TAG, "Previous login process is not finished. Try to login after that previous one is finished.");
            rejectWhileInProgress(callback);
            return;
        }
        beginAuthProcess();

        Runnable conditionAuth = () -> loginWithProviderForForcingMapping(activity, providerName, providerInfo, finalCallback, currentUserId, currentUserAccessToken, forcingMappingKey);
        // The pending logout is consumed once. When the provider differs from the last logged-in
        // one, its SDK is logged out first and the mapping login runs afterwards, whatever the
        // logout result; otherwise the mapping login runs at once.
        if (isLogoutRequired()) {
            setLogoutRequired(false);
            // equalsIgnoreCase with a null last provider is false, so when no last provider is
            // known the IdP is logged out first.
            if (!providerName.equalsIgnoreCase(Gamebase.getLastLoggedInProvider())) {
                authProviderManager.logout(activity, providerName, exception ->
                        runAfterLogoutResult(conditionAuth, exception));
            } else {
                conditionAuth.run();
            }
        } else {
            conditionAuth.run();
        }
    }

    /**
     * Unlike addMappingForciblyWithIdP, no IdP SDK login runs: the ticket is sent as is. The
     * provider configuration is used only for its third IdP code.
     */
    public void addMappingForciblyWithTicket(@NonNull Activity activity,
                                             @NonNull ForcingMappingTicket forcingMappingTicket,
                                             @Nullable GamebaseDataCallback<AuthToken> callback) {
        final GamebaseDataCallback<AuthToken> finalCallback = wrapDataCallbackForAuthResult(callback);

        Logger.d(TAG, "addMappingForcibly with ForcingMappingTicket");

        if (!isLoggedIn()) {
            finalCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
            return;
        }

        // Read after the logged-in check, so both values belong to a live session when sent.
        final String currentUserId = ensureAuthToken().getUserId();
        final String currentUserAccessToken = getCurrentAccessToken();
        Logger.v(TAG, "currentUserId: " + currentUserId);
        Logger.v(TAG, "currentUserAccessToken: " + (currentUserAccessToken != null ? "****" : "null"));

        if (forcingMappingTicket == null) {
            finalCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.INVALID_PARAMETER, "forcingMappingTicket is null!"));
            return;
        }

        final String providerName = forcingMappingTicket.idPCode;
        Logger.v(TAG, "providerName: " + providerName);
        Logger.v(TAG, "forcingMappingTicket: " + forcingMappingTicket);

        if (isAuthInProgress()) {
            Logger.e(TAG, "Previous process is not finished. Try after that previous one is finished.");
            rejectWhileInProgress(callback);
            return;
        }
        beginAuthProcess();

        AuthProviderConfiguration authProviderConfiguration = authProviderManager.getAuthProviderConfiguration(providerName);
        Logger.v(TAG, "authProviderConfiguration: " + authProviderConfiguration);

        if (failWithoutIdPInfo(authProviderConfiguration, providerName, finalCallback)) {
            return;
        }

        final String thirdPartyId = authProviderConfiguration.getThirdIdPCode();

        // Shown without consulting show_loading_animation, as this path has no option map.
        showLoadingIndicator(loadingIndicator, activity);

        final AuthMappingService.AddMappingCallback addMappingCallback = createAddMappingCallback(providerName, thirdPartyId, finalCallback);
        // The inline callback only hides the indicator and delegates to the shared mapping
        // callback. Unlike the IdP-based mapping paths, a failure here logs no IdP out and
        // involves no ban handling.
        mappingService.addMappingWithTicket(currentUserId, currentUserAccessToken, forcingMappingTicket, new AuthMappingService.AddMappingCallback() {
            @Override
            public void onSuccess(AuthToken authToken) {
                hideLoadingIndicator(loadingIndicator);
                addMappingCallback.onSuccess(authToken);
            }

            @Override
            public void onFailure(AuthToken authToken, GamebaseException exception) {
                hideLoadingIndicator(loadingIndicator);
                addMappingCallback.onFailure(authToken, exception);
            }
        });
    }

    /**
     * Builds a token credential from the last provider and Gamebase access token. It passes it to
     * loginForLastLoggedIn with isForLoginWithSavedToken true, so on failure the server's reset
     * flags are applied even when ignore_already_logged_in is set.
     */
    public void loginWithSavedToken(@NonNull Activity activity,
                                @Nullable Map<String, Object> extraParameters,
                                @Nullable GamebaseDataCallback<AuthToken> callback) {
        String selectedProviderName = getLastLoggedInProvider();
        // The in-memory token is used first. When empty, the token persisted by setAuthToken is
        // used, which is an empty token after clearAuthToken.
        String gamebaseAccessToken = getCurrentAccessToken();
        if (LogFormatter.isNullOrEmpty(gamebaseAccessToken)) {
            gamebaseAccessToken = loadGamebaseToken().getAccessToken();
        }
        Logger.i(TAG, "providerName: " + selectedProviderName);
        Logger.i(TAG, "accessToken: " + (gamebaseAccessToken != null ? "****" : "null"));

        if (LogFormatter.isNullOrEmpty(selectedProviderName)) {
            // No flag has been set on this path; the wrapper still records the error as the last
            // exception.
            GamebaseException exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_TOKEN_LOGIN_INVALID_LAST_LOGGED_IN_IDP);
            wrapDataCallbackForAuthResult(callback).onCallback(null, exception);
            return;
        }

        if (LogFormatter.isNullOrEmpty(gamebaseAccessToken)) {
            GamebaseException exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO);
            wrapDataCallbackForAuthResult(callback).onCallback(null, exception);
            return;
        }

        // Extra parameters are added last and overwrite the two fixed keys on a clash. For
        // example, extras holding provider_name guest make the token login target guest.
        Map<String, Object> credentialMap = new HashMap<>();
        credentialMap.put("provider_name", selectedProviderName);
        credentialMap.put("gamebase_access_token", gamebaseAccessToken);
        if (extraParameters != null) {
            credentialMap.putAll(extraParameters);
        }
        AuthCredential credential = new AuthCredential(credentialMap);

        loginForLastLoggedIn(activity, credential, true, callback);
    }

    /**
     * Token login path. provider_name and gamebase_access_token must be String values in the
     * credential, and the provider's adapter must report a live IdP session. The extra params and
     * sub code stored by the last successful credential login are sent with the token, and on
     * success the result is saved like an IdP login.
     */
    private void loginForLastLoggedIn(@NonNull final Activity activity, @Nullable AuthCredential credential, boolean isForLoginWithSavedToken, @Nullable GamebaseDataCallback<AuthToken> callback) {
        Logger.d(TAG, "loginForLastLoggedIn()");

        final GamebaseDataCallback<AuthToken> finalCallback = wrapDataCallbackForAuthResult(callback);

        if (isAuthInProgress()) {
            Logger.e(TAG, "Previous authentication process is not finished. Try to login after that previous one is finished.");
            rejectWhileInProgress(callback);
            return;
        }
        beginAuthProcess();

        // Read without a null check; both callers hand over a non-null credential.
        final String selectedProviderName = (String) credential.get("provider_name");
        final String gamebaseAccessToken = (String) credential.get("gamebase_access_token");

        if (LogFormatter.isNullOrEmpty(selectedProviderName)) {
            String errorMessage = "'providerName' is empty'";
            finalCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.INVALID_PARAMETER, errorMessage));
            return;
        }

        if (LogFormatter.isNullOrEmpty(gamebaseAccessToken)) {
            String errorMessage = "'accessToken' is empty";
            finalCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.INVALID_PARAMETER, errorMessage));
            return;
        }
        Logger.v(TAG, "providerName: " + selectedProviderName);
        Logger.v(TAG, "accessToken: ****");

        // A provider whose adapter reports no IdP session (isLoggedIn is false) is rejected with code 3002.
        if (!authProviderManager.isLoggedIn(selectedProviderName)) {
            final String errorMessage = "This provider(" + selectedProviderName + ") does not support the loginForLastLoggedIn.\n"
                    + "Please call Gamebase.login(\"" + selectedProviderName + "\").";
            finalCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_NOT_SUPPORTED_PROVIDER, errorMessage));
            return;
        }

        Map<String, Object> extraParams = null;
        try {
            // Unreadable stored JSON leaves extraParams null, and the login proceeds without them.
            extraParams = PreferencesUtil.PreferencesAccessor.getMap("authExtraParams");
        } catch (JSONException e) {
            Logger.d(TAG, e.toString());
        }

        final String subCode = PreferencesUtil.PreferencesAccessor.getString("gamebase_sub_code", null);

        showLoadingIndicatorIfNeeded(loadingIndicator, activity, credential.toMap());

        // Two tokens go to the server: the current session's access token, read again at this
        // point, and the Gamebase token from the credential.
        loginService.loginWithTokenCredential(selectedProviderName, getCurrentAccessToken(), gamebaseAccessToken, subCode, extraParams, new TokenLoginService.TokenLoginCallback() {
            @Override
            public void onSuccess(AuthToken authToken) {
                hideLoadingIndicator(loadingIndicator);

                // A token login has no provider configuration, so the third IdP code already in
                // memory is saved again. setLastLoggedInProvider skips it when null or empty,
                // leaving the stored one intact.
                saveIdpLogin(selectedProviderName, authToken, getLastThirdIdPCode());

                finalCallback.onCallback(authToken, null);
            }

            @Override
            public void onFailure(AuthToken authToken, GamebaseException exception, boolean shouldClearAuthToken, boolean shouldResetLastLoggedInProvider) {
                hideLoadingIndicator(loadingIndicator);

                // The server's two flags decide whether the session token is cleared and whether
                // the last provider is forgotten.
                GamebaseAuthImpl.this.onLastLoggedInLoginFailed(activity, selectedProviderName, authToken, exception, credential, shouldClearAuthToken, shouldResetLastLoggedInProvider, isForLoginWithSavedToken, finalCallback);
            }
        });
    }

    /**
     * The caller's callback may be null. The wrapper still clears the flag and records the
     * exception, null on success, which also clears getBanInfo.
     */
    private <T> GamebaseDataCallback<T> wrapDataCallbackForAuthResult(@Nullable GamebaseDataCallback<T> callback) {
        // Wrapping an already wrapped callback would run onDataOperationFinished twice. Methods
        // delegating to loginForLastLoggedIn therefore pass it the raw callback, which it wraps
        // once.
        return (data, exception) -> onDataOperationFinished(callback, data, exception);
    }

    private GamebaseCallback wrapCallbackForAuthResult(@Nullable GamebaseCallback callback) {
        // make sure that onAuthOperationFinished(calls clearAuthInProgress()) is called before the callback is called.
        return exception -> onAuthOperationFinished(callback, exception);
    }

    /**
     * Answers with 3202 when the provider has no configuration; the caller returns on true.
     */
    private boolean failWithoutIdPInfo(@Nullable AuthProviderConfiguration authProviderConfiguration,
                                       String providerName,
                                       GamebaseDataCallback<AuthToken> finalCallback) {
        if (authProviderConfiguration != null) {
            return false;
        }
        final String errorMessage = "IdP info(" + providerName + ") is not exist! Check build module or Gamebase console.";
        Logger.w(TAG, "Invalid provider initSettings: " + errorMessage);
        finalCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_IDP_LOGIN_INVALID_IDP_INFO, errorMessage));
        return true;
    }

    /**
     * Answers a call refused with 3010 without the wrappers, which would clear the in-progress flag
     * of the operation that is still running.
     */
    private <T> void rejectWhileInProgress(@Nullable GamebaseDataCallback<T> callback) {
        // The refusal becomes the last exception, so getBanInfo then reflects it instead of a ban
        // from an earlier call.
        GamebaseException exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR);
        setLastAuthException(exception);
        if (callback != null) {
            callback.onCallback(null, exception);
        }
    }

    private void rejectWhileInProgress(@Nullable GamebaseCallback callback) {
        // Adapts a callback without data to the data overload; the null data value is discarded.
        rejectWhileInProgress((data, exception) -> {
            if (callback != null) {
                callback.onCallback(exception);
            }
        });
    }

    private void onAuthOperationFinished(GamebaseCallback gamebaseCallback, GamebaseException exception) {
        // Because the exception is recorded before the caller's callback runs, a callback that
        // reads getBanInfo sees this operation's result.
        clearAuthInProgress();

        setLastAuthException(exception);

        if (exception != null) {
            Logger.w(TAG, exception.toString());
        }

        if (gamebaseCallback != null) {
            gamebaseCallback.onCallback(exception);
        }
    }

    /**
     * Same steps for callbacks carrying data. The data passes through unchanged even alongside an
     * exception, so a failed server call can still hand the caller the AuthToken it returned.
     */
    private <T> void onDataOperationFinished(GamebaseDataCallback<T> gamebaseDataCallback, T data, GamebaseException exception) {
        clearAuthInProgress();

        setLastAuthException(exception);

        if (exception != null) {
            Logger.w(TAG, exception.toString());
        }

        if (gamebaseDataCallback != null) {
            gamebaseDataCallback.onCallback(data, exception);
        }
    }

    /**
     * Maps an extra IdP to the logged-in account using a caller-supplied credential, with no IdP
     * SDK login. The checks run in order: logged in, provider name, then capture of user id and
     * token, configuration lookup, the in-progress check, and finally the server request through
     * addMappingWithIdpCredential.
     */
    public void addMappingWithCredential(
            @NonNull final Activity activity,
            @NonNull AuthCredential credential,
            @Nullable GamebaseDataCallback<AuthToken> callback
    ) {
        final String providerName = credential.getProviderName();

        Logger.d(TAG, "addMapping with IdP Credential(" + providerName + ")");

        final GamebaseDataCallback<AuthToken> finalCallback = wrapDataCallbackForAuthResult(callback);

        // Precondition
        if (!isLoggedIn()) {
            finalCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
            return;
        }

        if (LogFormatter.isNullOrEmpty(providerName)) {
            Logger.e(TAG, "providerName is needed");
            finalCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.INVALID_PARAMETER));
            return;
        }

        // Check availability
        final String userId = ensureAuthToken().getUserId();
        final String accessToken = getCurrentAccessToken();

        Validator.assertNotNullOrEmpty(userId, "userId");
        Validator.assertNotNullOrEmpty(accessToken, "accessToken");

        Logger.v(TAG, "userId: " + (userId != null ? userId : "null"));
        Logger.v(TAG, "accessToken: " + (accessToken != null ? "****" : "null"));

        final AuthProviderConfiguration authProviderConfiguration = authProviderManager.getAuthProviderConfiguration(providerName);

        if (isAuthInProgress()) {
            Logger.e(TAG, "Previous login process is not finished. Try to login after that previous one is finished.");
            rejectWhileInProgress(callback);
            return;
        }

        beginAuthProcess();

        if (failWithoutIdPInfo(authProviderConfiguration, providerName, finalCallback)) {
            return;
        }

        addMappingWithIdpCredential(activity, providerName, userId, accessToken, authProviderConfiguration, credential, finalCallback);
    }

    /**
     * Runs the same checks as addMappingWithCredential. The credential and forcingMappingKey then
     * go to loginWithIdpCredential, which sends the forcible mapping request.
     */
    public void addMappingForciblyWithCredential(
            @NonNull Activity activity,
            @NonNull AuthCredential authCredential,
            @NonNull String forcingMappingKey,
            @Nullable GamebaseDataCallback<AuthToken> callback
    ) {
        final GamebaseDataCallback<AuthToken> finalCallback = wrapDataCallbackForAuthResult(callback);
        final String providerName = authCredential.getProviderName();
        Logger.d(TAG, "addMappingForcibly with IdP Credential(" + providerName + ")");
        Logger.i(TAG, "forcingMappingKey: " + forcingMappingKey);

        final String currentUserId = ensureAuthToken().getUserId();
        final String currentUserAccessToken = getCurrentAccessToken();
        Logger.i(TAG, "userId: " + currentUserId);
        Logger.i(TAG, "accessToken: " + (currentUserAccessToken != null ? "****" : "null"));

        if (!isLoggedIn()) {
            finalCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
            return;
        }

        if (LogFormatter.isNullOrEmpty(providerName)) {
            Logger.e(TAG, "providerName is needed");
            finalCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.INVALID_PARAMETER));
            return;
        }

        if (isAuthInProgress()) {
            Logger.e(TAG, "Previous login process is not finished. Try to login after that previous one is finished.");
            rejectWhileInProgress(callback);
            return;
        }
        beginAuthProcess();

        AuthProviderConfiguration authProviderConfiguration = authProviderManager.getAuthProviderConfiguration(providerName);
        Logger.v(TAG, "authProviderConfiguration: " + authProviderConfiguration);

        if (failWithoutIdPInfo(authProviderConfiguration, providerName, finalCallback)) {
            return;
        }

        loginWithIdpCredential(activity, providerName, currentUserId, currentUserAccessToken, forcingMappingKey, authProviderConfiguration, authCredential, finalCallback);
    }
    // endregion

    // region APIs for Mapping and Logout
    public void addMappingWithProvider(@NonNull Activity activity, @NonNull String providerName, @Nullable Map<String, Object> additionalProviderInfo, @Nullable GamebaseDataCallback<AuthToken> callback) {
        // Runs the IdP SDK login for providerName and maps the resulting credential to the current
        // account. A pending logout left by an earlier mapping conflict is handled first, as in
        // addMappingForciblyWithIdP.
        Logger.d(TAG, "addMapping(" + providerName + ")");

        final GamebaseDataCallback<AuthToken> finalCallback = wrapDataCallbackForAuthResult(callback);

        if (!isLoggedIn()) {
            finalCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
            return;
        }

        final String currentUserId = ensureAuthToken().getUserId();
        final String currentAccessToken = getCurrentAccessToken();
        Validator.assertNotNullOrEmpty(currentUserId, "userId");
        Validator.assertNotNullOrEmpty(currentAccessToken, "accessToken");

        Logger.v(TAG, "userId: " + (currentUserId != null ? currentUserId : "null"));
        Logger.v(TAG, "accessToken: " + (currentAccessToken != null ? "****" : "null"));

        if (isAuthInProgress()) {
            Logger.w(TAG, "Previous login process is not finished. Try to login after that previous one is finished.");
            rejectWhileInProgress(callback);
            return;
        }
        beginAuthProcess();

        Runnable conditionAuth = () ->
                loginWithProviderMap(activity, providerName, additionalProviderInfo, finalCallback, currentUserId, currentAccessToken);
        if (isLogoutRequired()) {
            setLogoutRequired(false);
            if (!providerName.equalsIgnoreCase(Gamebase.getLastLoggedInProvider())) {
                // The logout result is ignored; runAfterLogoutCallback starts the mapping login in
                // every case.
                authProviderManager.logout(activity, providerName, exception ->
                        runAfterLogoutCallback(conditionAuth, exception));
            } else {
                conditionAuth.run();
            }
        } else {
            conditionAuth.run();
        }
    }

    /**
     * On success, only the local token's mapping list is replaced and the removed IdP's SDK is
     * logged out; user id, access token and last provider stay. A failure leaves all local state
     * untouched.
     */
    public void removeMapping(@NonNull Activity activity, final String providerName, @Nullable GamebaseCallback callback) {
        Logger.d(TAG, "removeMapping(" + providerName + ")");

        final GamebaseCallback finalCallback = wrapCallbackForAuthResult(callback);

        if (!isLoggedIn()) {
            finalCallback.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
            return;
        }

        final String lastLoggedInProvider = getLastLoggedInProvider();
        final String userId = ensureAuthToken().getUserId();
        final String accessToken = getCurrentAccessToken();

        Logger.i(TAG, "lastLoggedInProvider: " + lastLoggedInProvider);
        Logger.i(TAG, "userId: " + userId);
        Logger.i(TAG, "accessToken: " + (accessToken != null ? "****" : "null"));

        Validator.assertNotNullOrEmpty(userId, "userId");
        Validator.assertNotNullOrEmpty(accessToken, "accessToken");

        if (isAuthInProgress()) {
            Logger.e(TAG, "Previous login process is not finished. Try to login after that previous one is finished.");
            rejectWhileInProgress(callback);
            return;
        }

        beginAuthProcess();

        showLoadingIndicator(loadingIndicator, activity);

        mappingService.removeMapping(providerName, userId, accessToken, new AuthMappingService.RemoveMappingCallback() {
            @Override
            public void onSuccess(AuthToken authToken) {
                hideLoadingIndicator(loadingIndicator);
                onMappingRemoved(activity, providerName, authToken);
                finalCallback.onCallback(null);
            }

            @Override
            public void onFailure(AuthToken authToken, GamebaseException exception) {
                hideLoadingIndicator(loadingIndicator);
                finalCallback.onCallback(exception);
            }
        });
    }

    /**
     * Has three steps: IdP SDK logouts unless skip_idp_logout is set, the server logout, then
     * clearing the local session. Once the server step returns, the caller is told success, and a
     * server error is only logged. With skip_expire_gamebase_token true, both remote steps are
     * skipped and only the local session is cleared.
     */
    public void logout(@Nullable Activity activity, @Nullable Map<String, Object> options, @Nullable GamebaseCallback callback) {
        Logger.d(TAG, "logout()");

        final GamebaseCallback finalCallback = wrapCallbackForAuthResult(callback);

        if (!isLoggedIn()) {
            finalCallback.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
            return;
        }

        final String userId = ensureAuthToken().getUserId();
        final String currentAccessToken = getCurrentAccessToken();

        Logger.i(TAG, "userId: " + userId);
        Logger.i(TAG, "accessToken: " + (currentAccessToken != null ? "****" : "null"));

        Validator.assertNotNullOrEmpty(userId, "userId");
        Validator.assertNotNullOrEmpty(currentAccessToken, "accessToken");

        // The option must hold a Boolean when present. This shortcut needs no activity and shows
        // no indicator.
        if (options != null && options.containsKey("skip_expire_gamebase_token") && (boolean) options.get("skip_expire_gamebase_token")) {
            clearLocalSession(activity);
            finalCallback.onCallback(null);
            return;
        }

        // Without an activity no indicator is shown, and clearLocalSession likewise hides it only
        // when given an activity.
        if (activity != null) {
            showLoadingIndicatorIfNeeded(loadingIndicator, activity, options);
        }

        // logoutAfterIdpLogout drops the IdP logout result, so the server logout runs whether or
        // not the IdP logouts succeeded.
        logoutFromIdp(activity, options, exception -> logoutAfterIdpLogout(userId, currentAccessToken, activity, finalCallback, exception));
    }

    private void logoutAfterIdpLogout(String userId, String currentAccessToken, Activity activity, GamebaseCallback finalCallback, GamebaseException exception) {
        logoutService.logout(userId, currentAccessToken, exception1 -> onLogoutComplete(activity, finalCallback, exception1));
    }

    private void onLogoutComplete(Activity activity, GamebaseCallback finalCallback, GamebaseException exception) {
        if (!Gamebase.isSuccess(exception)) {
            Logger.w(TAG, exception.toString());
        }
        // Runs after any server outcome, so a failed server logout still ends the local session.
        clearLocalSession(activity);
        finalCallback.onCallback(null);
    }

    /**
     * Removes the local user session of SDK (such as id, access token) and notifies the listeners.
     * */
    private void clearLocalSession(@Nullable Activity activity) {
        clearAuthToken();
        if (activity != null) {
            hideLoadingIndicator(loadingIndicator);
        }

        // Listeners receive the new empty token and a null provider name.
        notifyAuthChanged(authToken, null);
    }

    private void logoutFromIdp(@Nullable Activity activity, @Nullable Map<String, Object> options, @Nullable GamebaseCallback callback) {
        // skip_idp_logout must hold a Boolean; when absent or false every configured provider is
        // logged out, otherwise the callback runs at once.
        final boolean skipIdpLogout = options != null && options.containsKey("skip_idp_logout") && (boolean) options.get("skip_idp_logout");
        if (!skipIdpLogout) {
            authProviderManager.logoutAllIdPs(activity, authProviderManager.getAuthProviderKeys(), callback);
        } else if (callback != null) {
            callback.onCallback(null);
        }
    }

    /**
     * Moves the session to the account identified by targetAccountToken and forcingKey. It is
     * allowed when logged out or logged in as guest. The request carries this device's guest IdP
     * access token as a guest credential, and success stores the returned token as a guest login.
     */
    public void transferAccountWithIdPLogin(@NonNull String forcingKey, @NonNull String targetAccountToken, @NonNull GamebaseDataCallback<AuthToken> callback) {
        Logger.d(TAG, "transferAccountWithIdPLogin()");

        final GamebaseDataCallback<AuthToken> finalCallback = wrapDataCallbackForAuthResult(callback);

        // The provider comparison ignores case, so GUEST passes. Any other provider is refused
        // with NOT_GUEST_OR_HAS_OTHERS, whose message names that provider.
        if (isLoggedIn() && !getLastLoggedInProvider().equalsIgnoreCase("guest")) {
            GamebaseException exception = GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_GUEST_OR_HAS_OTHERS, getLastLoggedInProvider());
            Logger.w(TAG, exception.getMessage());
            finalCallback.onCallback(null, exception);
            return;
        }

        final AuthProviderConfiguration authProviderConfiguration = authProviderManager.getAuthProviderConfiguration("guest");

        Logger.i(TAG, "access token: " + (isLoggedIn() ? (getCurrentAccessToken() != null ? "****" : "null") : null));

        final String guestTokenOfDevice = AuthProviderManager.getGuestIdPAccessToken();
        Logger.i(TAG, "Guest IdP access token: " + (guestTokenOfDevice != null ? "****" : "null"));

        final AuthCredential authCredential = new AuthCredential("guest", guestTokenOfDevice, null);

        if (failWithoutIdPInfo(authProviderConfiguration, "guest", finalCallback)) {
            return;
        }

        final String providerName = "guest";

        transferAccountService.requestTransferAccountToken(forcingKey, targetAccountToken, authProviderConfiguration, authCredential, new TransferAccountService.TransferAccountTokenCallback() {
            @Override
            public void onSuccess(AuthToken authToken) {
                // saveGuestLogin passes no third IdP code, so any previously stored one remains.
                saveGuestLogin(providerName, authToken);

                finalCallback.onCallback(authToken, null);
            }

            @Override
            public void onFailure(AuthToken authToken, GamebaseException exception) {
                // A response timeout also disconnects the shared web socket. Every failure is
                // passed on with whatever token the service returned.
                if (exception.getCode() == GamebaseError.SOCKET_RESPONSE_TIMEOUT) {
                    GamebaseWebSocket.getInstance().disconnect();
                }

                Logger.d(TAG, exception.toString());

                finalCallback.onCallback(authToken, exception);
            }
        });
    }

    /**
     * Sends the withdrawal request and, on success, withdraws from all IdPs.
     */
    public void withdraw(@NonNull Activity activity, @Nullable GamebaseCallback gamebaseCallback) {
        Logger.d(TAG, "withdraw()");

        final GamebaseCallback finalCallback = wrapCallbackForAuthResult(gamebaseCallback);

        if (!isLoggedIn()) {
            finalCallback.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
            return;
        }

        final String userId = ensureAuthToken().getUserId();
        final String accessToken = getCurrentAccessToken();
        Logger.i(TAG, "userId: " + userId);
        Logger.i(TAG, "accessToken: " + (accessToken != null ? "****" : "null"));
        Validator.assertNotNullOrEmpty(userId, "userId");
        Validator.assertNotNullOrEmpty(accessToken, "accessToken");

        // Shown without consulting any option; onWithdrawalLogoutResult hides it before doing
        // anything else.
        showLoadingIndicator(loadingIndicator, activity);

        withdrawalService.withdrawWithCallback(userId, accessToken, exception -> onWithdrawalLogoutResult(activity, finalCallback, exception));
    }
    // endregion

    // region Temporary withdrawal API
    public void requestTemporaryWithdrawal(@NonNull GamebaseDataCallback<TemporaryWithdrawalInfo> gamebaseDataCallback) {
        final GamebaseDataCallback<TemporaryWithdrawalInfo> finalCallback = wrapDataCallbackForAuthResult(gamebaseDataCallback);

        Logger.d(TAG, "requestTemporaryWithdrawal()");

        if (!isLoggedIn()) {
            finalCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
            return;
        }

        final String userId = ensureAuthToken().getUserId();
        final String accessToken = getCurrentAccessToken();
        // The service reports withdrawal info and an exception together;
        // onRequestTemporaryWithdrawalResult drops the info on failure. No local session state
        // changes on either path.
        temporaryWithdrawalService.requestTemporaryWithdrawal(userId, accessToken, (temporaryWithdrawalInfo, exception) ->
                onRequestTemporaryWithdrawalResult(finalCallback, temporaryWithdrawalInfo, exception));
    }

    /**
     * Cancels a pending temporary withdrawal on the server; local session state is not touched on
     * either outcome.
     */
    public void cancelTemporaryWithdrawal(@NonNull GamebaseCallback gamebaseCallback) {
        final GamebaseCallback finalCallback = wrapCallbackForAuthResult(gamebaseCallback);
        Logger.d(TAG, "cancelTemporaryWithdrawal()");

        if (!isLoggedIn()) {
            finalCallback.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
            return;
        }

        final String userId = ensureAuthToken().getUserId();
        final String accessToken = getCurrentAccessToken();
        temporaryWithdrawalService.cancelTemporaryWithdrawal(userId, accessToken, exception -> notifyCallbackSuccessCancel(finalCallback, exception));
    }
    // endregion

    // region transfer account APIs
    public void renewTransferAccount(@NonNull TransferAccountRenewConfiguration transferAccountRenewConfiguration, @NonNull GamebaseDataCallback<TransferAccountInfo> callback) {
        final GamebaseDataCallback<TransferAccountInfo> finalCallback = wrapDataCallbackForAuthResult(callback);

        Logger.d(TAG, "renewTransferAccount()");

        // Read before the logged-in check. When logged out, they go unused because the call
        // returns with NOT_LOGGED_IN.
        final String userId = ensureAuthToken().getUserId();
        final String accessToken = getCurrentAccessToken();

        if (!isLoggedIn()) {
            finalCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
            return;
        }

        // Both outcomes forward the info object the service returned, so on failure the caller
        // receives both that object and the error.
        transferAccountService.renewTransferAccount(userId, accessToken, transferAccountRenewConfiguration, new TransferAccountService.RenewTransferCallback() {
            @Override
            public void onSuccess(TransferAccountInfo transferAccountInfo) {
                finalCallback.onCallback(transferAccountInfo, null);
            }

            @Override
            public void onFailure(TransferAccountInfo transferAccountInfo, GamebaseException e) {
                Logger.d(TAG, e.toString());

                finalCallback.onCallback(transferAccountInfo, e);
            }
        });
    }

    /**
     * Fetches the account's transfer info through requestTransferAccountInfo and forwards the info
     * and any error as returned.
     */
    public void askTransferAccount(@NonNull GamebaseDataCallback<TransferAccountInfo> callback) {
        final GamebaseDataCallback<TransferAccountInfo> finalCallback = wrapDataCallbackForAuthResult(callback);

        Logger.d(TAG, "askTransferAccount()");

        final String userId = ensureAuthToken().getUserId();
        final String accessToken = getCurrentAccessToken();

        if (!isLoggedIn()) {
            finalCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
            return;
        }

        transferAccountService.requestTransferAccountInfo(userId, accessToken, new TransferAccountService.TransferAccountInfoCallback() {
            @Override
            public void onSuccess(TransferAccountInfo transferAccountInfo) {
                finalCallback.onCallback(transferAccountInfo, null);
            }

            @Override
            public void onFailure(TransferAccountInfo transferAccountInfo, GamebaseException e) {
                Logger.d(TAG, e.toString());

                finalCallback.onCallback(transferAccountInfo, e);
            }
        });
    }

    /**
     * Same checks and forwarding as askTransferAccount, but the data comes from
     * getTransferAccountInfo through a listener.
     */
    public void askTransferAccountInfo(@NonNull GamebaseDataCallback<TransferAccountInfo> callback) {
        final GamebaseDataCallback<TransferAccountInfo> finalCallback = wrapDataCallbackForAuthResult(callback);

        Logger.d(TAG, "askTransferAccount()");

        final String userId = ensureAuthToken().getUserId();
        final String accessToken = getCurrentAccessToken();

        if (!isLoggedIn()) {
            finalCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
            return;
        }

        transferAccountService.getTransferAccountInfo(userId, accessToken, new TransferAccountService.TransferAccountInfoListener() {
            @Override
            public void onSuccess(TransferAccountInfo transferAccountInfo) {
                finalCallback.onCallback(transferAccountInfo, null);
            }

            @Override
            public void onFailure(TransferAccountInfo transferAccountInfo, GamebaseException e) {
                Logger.d(TAG, e.toString());

                finalCallback.onCallback(transferAccountInfo, e);
            }
        });
    }
    // endregion

    private void loginWithProviderMap(
            final Activity activity,
            final String selectedProviderName,
            @Nullable final Map<String, Object> additionalProviderInfo,
            final GamebaseDataCallback<AuthToken> finalCallback,
            final String currentUserId,
            final String currentAccessToken
    ) {
        // The provider's credential, or its exception, goes to onProviderConfigResolvedForMapping
        // together with the user id and token the caller captured.
        authProviderManager.login(activity, selectedProviderName, additionalProviderInfo, (result, exception) ->
                onProviderConfigResolvedForMapping(selectedProviderName, finalCallback, activity, currentUserId, currentAccessToken, result, exception));
    }

    private void loginWithProviderForForcingMapping(
            final Activity activity,
            final String selectedProviderName,
            @Nullable final Map<String, Object> additionalProviderInfo,
            final GamebaseDataCallback<AuthToken> finalCallback,
            final String currentUserId,
            final String currentAccessToken,
            final String forcingMappingKey
    ) {
        // onProviderConfigResolvedForAuth carries forcingMappingKey on to loginWithIdpCredential.
        authProviderManager.login(activity, selectedProviderName, additionalProviderInfo, (result, exception) ->
                onProviderConfigResolvedForAuth(selectedProviderName, finalCallback, activity, currentUserId, currentAccessToken, forcingMappingKey, result, exception));
    }

    /**
     * An IdP SDK failure ends the login with that exception, with no server call and no local
     * state change.
     */
    private void onProviderLoginResultWithParams(final String selectedProviderName, final GamebaseDataCallback<AuthToken> finalCallback, @Nullable Map<String, Object> providerInfo, Activity activity, AuthCredential result, GamebaseException exception) {
        if (exception != null) {
            Logger.d(TAG, "Login to provider " + selectedProviderName + " failed.");
            finalCallback.onCallback(null, exception);
            return;
        }
        AuthProviderConfiguration authProviderConfiguration =
                authProviderManager.getAuthProviderConfiguration(selectedProviderName);
        // Merge the provider result into the caller's map so that options such as
        // show_loading_animation and ignore_already_logged_in reach the credential. On a key clash
        // the provider result wins, and the map passed to login is changed in place. A null or
        // empty map leaves the credential as returned.
        if (providerInfo != null && !providerInfo.isEmpty() && result != null) {
            providerInfo.putAll(result.toMap());
            result = new AuthCredential(providerInfo);
        }
        loginWithIdpCredentialCore(activity, authProviderConfiguration, result, finalCallback);
    }

    /**
     * The provider credential goes on unchanged; unlike the login path, no caller map is merged
     * into it.
     */
    private void onProviderConfigResolvedForMapping(
            String selectedProviderName, final GamebaseDataCallback<AuthToken> finalCallback,
            Activity activity, String currentUserId, String currentAccessToken,
            AuthCredential credential, GamebaseException exception
    ) {
        if (exception != null) {
            Logger.d(TAG, "Login to provider " + selectedProviderName + " failed.");
            finalCallback.onCallback(null, exception);
            return;
        }

        AuthProviderConfiguration authProviderConfiguration =
                authProviderManager.getAuthProviderConfiguration(selectedProviderName);
        addMappingWithIdpCredential(
                activity, selectedProviderName, currentUserId, currentAccessToken,
                authProviderConfiguration, credential, finalCallback);
    }

    private void onProviderConfigResolvedForAuth(
            String selectedProviderName, final GamebaseDataCallback<AuthToken> finalCallback,
            Activity activity, String currentUserId, String currentAccessToken,
            String forcingMappingKey,
            AuthCredential credential, GamebaseException exception
    ) {
        if (exception != null) {
            Logger.d(TAG, "Login to provider " + selectedProviderName + " failed.");
            finalCallback.onCallback(null, exception);
            return;
        }

        AuthProviderConfiguration authProviderConfiguration =
                authProviderManager.getAuthProviderConfiguration(selectedProviderName);
        Logger.v(TAG, "authProviderConfiguration: " + authProviderConfiguration);

        loginWithIdpCredential(activity, selectedProviderName, currentUserId, currentAccessToken, forcingMappingKey, authProviderConfiguration, credential, finalCallback);
    }

    private void loginWithIdpCredentialCore(@NonNull final Activity activity,
                                            @NonNull final AuthProviderConfiguration authProviderConfiguration,
                                            @NonNull final AuthCredential authCredential,
                                            @NonNull final GamebaseDataCallback<AuthToken> finalCallback) {
        // The provider name comes from the configuration, not the credential, so the stored last
        // provider is the configured name.
        final String selectedProviderName = authProviderConfiguration.getProviderName();
        final String thirdPartyId = authProviderConfiguration.getThirdIdPCode();

        // Clear the stored third IdP code before the request when this provider has none.
        // Otherwise saveIdpLogin would keep the previous code, because setLastLoggedInProvider
        // only writes a non-empty code. The code stays cleared even if the login then fails.
        if (LogFormatter.isNullOrEmpty(thirdPartyId)) {
            clearLastThirdIdPCode();
        }

        // After the merge in onProviderLoginResultWithParams, the credential map carries the
        // caller's options, so show_loading_animation false there suppresses the indicator.
        showLoadingIndicatorIfNeeded(loadingIndicator, activity, authCredential.toMap());

        // On success, the token and last provider are saved and listeners notified before the
        // extra params and sub code are stored and the caller is answered.
        loginService.loginWithIdPCredential(authProviderConfiguration, authCredential, new TokenLoginService.IdpLoginCallback() {
            @Override
            public void onSuccess(AuthToken authToken) {
                hideLoadingIndicator(loadingIndicator);

                saveIdpLogin(selectedProviderName, authToken, thirdPartyId);

                // Extra params and the sub code are stored only after a successful credential
                // login; loginForLastLoggedIn reads them back. A null value removes the stored
                // one, so a later token login never sends values from an earlier provider.
                try {
                    if (authCredential.getExtraParams() != null) {
                        PreferencesUtil.PreferencesAccessor.putMap("authExtraParams", authCredential.getExtraParams());
                    } else {
                        PreferencesUtil.PreferencesAccessor.remove("authExtraParams");
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, e.toString());
                }

                if (authCredential.getSubCode() != null) {
                    PreferencesUtil.PreferencesAccessor.putString("gamebase_sub_code", authCredential.getSubCode());
                } else {
                    PreferencesUtil.PreferencesAccessor.remove("gamebase_sub_code");
                }

                finalCallback.onCallback(authToken, null);
            }

            @Override
            public void onFailure(AuthToken authToken, GamebaseException exception) {
                hideLoadingIndicator(loadingIndicator);

                final int exceptionCode = exception.getCode();
                Logger.d(TAG, "loginWithIdPCredential.onFail, exception.code=" + exceptionCode);

                // Socket errors and response timeouts skip all cleanup, leaving the session token
                // and the IdP's SDK login as they were.
                if (exceptionCode == GamebaseError.SOCKET_ERROR || exceptionCode == GamebaseError.SOCKET_RESPONSE_TIMEOUT) {
                    finalCallback.onCallback(authToken, exception);
                    return;
                }
                // When a logged-in user asked to ignore that, the session survives the failure,
                // and the IdP is logged out only if it is not the last logged-in provider.
                // Example: with last provider A, a failed login to B keeps the session and logs B
                // out, while a failed login to A logs nobody out. Without the option, the token is
                // cleared and the IdP logged out.
                if (isAlreadyLoggedInIgnorable(authCredential)) {
                    String lastLoggedInProvider = Gamebase.getLastLoggedInProvider();
                    if (!lastLoggedInProvider.equalsIgnoreCase(selectedProviderName)) {
                        authProviderManager.logout(activity, selectedProviderName, null);
                    }
                } else {
                    clearAuthToken();
                    authProviderManager.logout(activity, selectedProviderName, null);
                }

                // A banned member may see the ban dialog before the callback runs (see
                // handleBanInfo).
                if (exception.getCode() == GamebaseError.BANNED_MEMBER) {
                    handleBanInfo(activity, exception, finalCallback);
                } else {
                    finalCallback.onCallback(authToken, exception);
                }
            }
        });
    }

    /**
     * Handles failures of token logins. Socket errors and timeouts pass through untouched.
     * Otherwise the server flags decide whether the token is cleared and the last provider reset,
     * and the provider's IdP SDK is logged out. This applies to every saved-token login, and to a
     * credential token login unless the ignore option applies to a logged-in user. A ban is then
     * routed through handleBanInfo.
     */
    private void onLastLoggedInLoginFailed(
            Activity activity,
            String selectedProviderName,
            AuthToken authToken,
            GamebaseException exception,
            AuthCredential authCredential,
            boolean shouldClearAuthToken,
            boolean shouldResetLastLoggedInProvider,
            boolean isForLoginWithSavedToken,
            GamebaseDataCallback<AuthToken> finalCallback
    ) {
        final int exceptionCode = exception.getCode();
        Logger.d(TAG, "onLastLoggedInLoginFailed, exception.code=" + exceptionCode);

        if (exceptionCode == GamebaseError.SOCKET_ERROR || exceptionCode == GamebaseError.SOCKET_RESPONSE_TIMEOUT) {
            finalCallback.onCallback(authToken, exception);
            return;
        }

        if (isForLoginWithSavedToken || !isAlreadyLoggedInIgnorable(authCredential)) {
            Logger.d(TAG, "shouldClearAuthToken: " + shouldClearAuthToken);
            if (shouldClearAuthToken) {
                Logger.d(TAG, "Reset AuthToken to null.");
                clearAuthToken();
            }
            Logger.d(TAG, "shouldResetLastLoggedInProvider: " + shouldResetLastLoggedInProvider);
            if (shouldResetLastLoggedInProvider) {
                Logger.d(TAG, "Reset last logged in provider to null.");
                // Writes a null provider to both field and preference. The third IdP code is not
                // touched, since setLastLoggedInProvider skips null codes.
                setLastLoggedInProvider(null, null);
            }

            Logger.d(TAG, "Try to logout (" + selectedProviderName + ")");
            authProviderManager.logout(activity, selectedProviderName, null);
        }

        if (exceptionCode == GamebaseError.BANNED_MEMBER) {
            handleBanInfo(activity, exception, finalCallback);
            return;
        }

        finalCallback.onCallback(authToken, exception);
    }

    /**
     * Needs a non-empty current user id, read through Gamebase.getUserID, and
     * ignore_already_logged_in true in the credential.
     */
    private boolean isAlreadyLoggedInIgnorable(@Nullable AuthCredential authCredential) {
        return !LogFormatter.isNullOrEmpty(Gamebase.getUserID())
                && isIgnoreAlreadyLoggedInCredential(authCredential);
    }

    /**
     * Sends the forcible mapping request. A non-network failure logs the IdP SDK out and passes
     * the exception to BanInfoHandler before the shared mapping callback answers; socket errors
     * and timeouts go straight to it.
     */
    private void loginWithIdpCredential(
            @NonNull Activity activity,
            @NonNull String providerName,
            @NonNull String currentUserId,
            @NonNull String currentUserAccessToken,
            @NonNull String forcingMappingKey,
            @NonNull AuthProviderConfiguration authProviderConfiguration,
            @NonNull AuthCredential authCredential,
            @NonNull final GamebaseDataCallback<AuthToken> finalCallback
    ) {
        final String thirdPartyId = authProviderConfiguration.getThirdIdPCode();
        showLoadingIndicatorIfNeeded(loadingIndicator, activity, authCredential.toMap());

        final AuthMappingService.AddMappingCallback addMappingCallback = createAddMappingCallback(providerName, thirdPartyId, finalCallback);
        mappingService.addMappingForcibly(currentUserId, currentUserAccessToken, forcingMappingKey, authProviderConfiguration, authCredential, new AuthMappingService.AddMappingCallback() {
            @Override
            public void onSuccess(AuthToken authToken) {
                hideLoadingIndicator(loadingIndicator);
                addMappingCallback.onSuccess(authToken);
            }

            @Override
            public void onFailure(AuthToken authToken, GamebaseException exception) {
                hideLoadingIndicator(loadingIndicator);

                if (exception != null) {
                    int errorCode = exception.getCode();
                    if (errorCode == GamebaseError.SOCKET_ERROR || errorCode == GamebaseError.SOCKET_RESPONSE_TIMEOUT) {
                        addMappingCallback.onFailure(authToken, exception);
                        return;
                    }

                    if (authProviderManager != null) {
                        authProviderManager.logout(activity, providerName, null);
                    }
                    BanInfoHandler.handleBanInfo(exception);
                }

                addMappingCallback.onFailure(authToken, exception);
            }
        });
    }

    /**
     * Sends the normal mapping request. A non-network failure either marks a pending logout, when
     * the IdP is already mapped to another member, or logs the IdP SDK out. Either way,
     * BanInfoHandler sees the exception before the shared callback answers.
     */
    private void addMappingWithIdpCredential(
            @NonNull Activity activity,
            @NonNull String providerName,
            @NonNull String currentUserId,
            @NonNull String currentUserAccessToken,
            @NonNull AuthProviderConfiguration authProviderConfiguration,
            @NonNull AuthCredential authCredential,
            @NonNull final GamebaseDataCallback<AuthToken> finalCallback
    ) {
        final String thirdPartyId = authProviderConfiguration.getThirdIdPCode();

        showLoadingIndicatorIfNeeded(loadingIndicator, activity, authCredential.toMap());

        final AuthMappingService.AddMappingCallback mappingCallback = createAddMappingCallback(providerName, thirdPartyId, finalCallback);
        mappingService.addMapping(currentUserId, currentUserAccessToken, authProviderConfiguration, authCredential, new AuthMappingService.AddMappingCallback() {
            @Override
            public void onSuccess(AuthToken authToken) {
                hideLoadingIndicator(loadingIndicator);
                mappingCallback.onSuccess(authToken);
            }

            @Override
            public void onFailure(AuthToken authToken, GamebaseException exception) {
                hideLoadingIndicator(loadingIndicator);

                if (exception != null) {
                    int errorCode = exception.getCode();
                    if (errorCode == GamebaseError.SOCKET_ERROR || errorCode == GamebaseError.SOCKET_RESPONSE_TIMEOUT) {
                        mappingCallback.onFailure(authToken, exception);
                        return;
                    }

                    if (errorCode == GamebaseError.AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER) {
                        // The IdP SDK stays logged in here; the flag defers its logout to the next
                        // mapping call that runs an IdP login.
                        setLogoutRequired(true);
                    } else if (authProviderManager != null) {
                        authProviderManager.logout(activity, providerName, null);
                    }

                    BanInfoHandler.handleBanInfo(exception);
                }

                mappingCallback.onFailure(authToken, exception);
            }
        });
    }

    /**
     * Builds the outcome handler shared by all three mapping paths, each of which hides the
     * indicator before delegating. Success applies the result through applyIdpLoginResult; failure
     * is logged and forwarded with the returned token.
     */
    private AuthMappingService.AddMappingCallback createAddMappingCallback(
            final String providerName,
            final String thirdPartyId,
            final GamebaseDataCallback<AuthToken> finalCallback
    ) {
        return new AuthMappingService.AddMappingCallback() {
            @Override
            public void onSuccess(final AuthToken authToken) {
                applyIdpLoginResult(providerName, authToken, thirdPartyId);

                finalCallback.onCallback(authToken, null);
            }

            @Override
            public void onFailure(AuthToken authToken, GamebaseException exception) {
                // The exception is dereferenced, so every failure must arrive with one.
                final int exceptionCode = exception.getCode();
                Logger.d(TAG, "on AddMappingWithIdPCredential, exception.code=" + exceptionCode);
                finalCallback.onCallback(authToken, exception);
            }
        };
    }

    /**
     * Only the mapping list is taken from the server's token; the session's user id and access
     * token are kept.
     */
    private void onMappingRemoved(@NonNull Activity activity, String selectedProviderName, AuthToken mappedToken) {
        // Apply removed result on local
        ensureAuthToken().setAuthMappingList(mappedToken.getAuthMappingList());

        // Logout
        authProviderManager.logout(activity, selectedProviderName, null);
    }

    /**
     * The error goes straight to the callback when ban handling is off, no handler exists, or the
     * exception holds no ban details. Otherwise the callback runs only when the dialog's
     * completion runnable fires, so the operation stays in progress while the dialog is open. In
     * both cases no token is passed on.
     */
    private void handleBanInfo(@NonNull Activity activity, @NonNull GamebaseException exception, @NonNull GamebaseDataCallback<AuthToken> finalCallback) {
        BanInfo banInfo = BanInfo.from(exception);

        if (!banHandlingEnabled || banDialogHandler == null || banInfo == null) {
            finalCallback.onCallback(null, exception);
            return;
        }

        banDialogHandler.show(activity, banInfo, () -> passErrorToCallback(finalCallback, exception));
    }

    private static void passErrorToCallback(GamebaseDataCallback<AuthToken> finalCallback, GamebaseException exception) {
        finalCallback.onCallback(null, exception);
    }

    /**
     * Hides the indicator first. After a successful server withdrawal, the local session is reset
     * and listeners notified before every configured IdP is withdrawn, and the caller then gets
     * success whatever the IdP results. On failure, the caller is answered before BanInfoHandler
     * sees the exception, and local state stays.
     */
    private void onWithdrawalLogoutResult(Activity activity, GamebaseCallback finalCallback, @Nullable GamebaseException exception) {
        hideLoadingIndicator(loadingIndicator);

        if (Gamebase.isSuccess(exception)) {
            resetAuthState();
            logoutProviderSdk(activity, e -> notifyCallbackSuccess(finalCallback, e));
        } else {
            finalCallback.onCallback(exception);
            BanInfoHandler.handleBanInfo(exception);
        }
    }

    /**
     * Same as clearLocalSession without hiding the indicator, which onWithdrawalLogoutResult has
     * already done.
     */
    private void resetAuthState() {
        clearAuthToken();

        notifyAuthChanged(authToken, null);
    }

    /**
     * Calls withdrawAllIdPs for every provider key the manager lists.
     */
    private void logoutProviderSdk(@NonNull Activity activity, @Nullable GamebaseCallback callback) {
        authProviderManager.withdrawAllIdPs(activity, authProviderManager.getAuthProviderKeys(), callback);
    }

    private void onRequestTemporaryWithdrawalResult(GamebaseDataCallback<TemporaryWithdrawalInfo> finalCallback, TemporaryWithdrawalInfo temporaryWithdrawalInfo, GamebaseException exception) {
        if (Gamebase.isSuccess(exception)) {
            Logger.v(TAG, "requestTemporaryWithdrawal succeeded");

            finalCallback.onCallback(temporaryWithdrawalInfo, null);
        } else {
            // On failure the caller receives null data, even if the service returned withdrawal
            // info.
            Logger.w(TAG, "requestTemporaryWithdrawal failed : " + exception.toString());

            finalCallback.onCallback(null, exception);
        }
    }

    private static void notifyCallbackSuccessCancel(GamebaseCallback callback, GamebaseException exception) {
        if (Gamebase.isSuccess(exception)) {
            Logger.v(TAG, "cancelTemporaryWithdrawal succeeded");
            callback.onCallback(null);
        } else {
            Logger.w(TAG, "cancelTemporaryWithdrawal failed : " + exception.toString());
            callback.onCallback(exception);
        }
    }

    /**
     * When the last provider is guest, a mapping result is saved as a full login. The mapped IdP
     * becomes the last provider, the returned token replaces the session, and listeners are
     * notified. Example: a guest session that maps provider X then reports X as last logged-in
     * provider. In every case the mapping list is then taken from the returned token.
     */
    private void applyIdpLoginResult(
            @NonNull String selectedProviderName,
            @NonNull AuthToken authToken,
            @Nullable String thirdPartyId
    ) {
        String lastLoggedInProviderName = lastLoggedInProvider;

        if (!LogFormatter.isNullOrEmpty(lastLoggedInProviderName) &&
                lastLoggedInProviderName.equalsIgnoreCase("guest")) {
            saveIdpLogin(selectedProviderName, authToken, thirdPartyId);
        }

        ensureAuthToken().setAuthMappingList(authToken.getAuthMappingList());
    }

    /**
     * Shows unless the map holds show_loading_animation false, and that value must be a Boolean. A
     * null or empty map, or one without the key, shows the indicator.
     */
    private void showLoadingIndicatorIfNeeded(
            @NonNull LoadingIndicator indicator,
            @NonNull Activity activity,
            @Nullable Map<String, Object> additionalProviderInfo) {
        if (additionalProviderInfo != null && !additionalProviderInfo.isEmpty() && additionalProviderInfo.containsKey("show_loading_animation")) {
            if (!(boolean) additionalProviderInfo.get("show_loading_animation")) {
                return;
            }
        }
        indicator.show(activity);
    }

    private void showLoadingIndicator(@NonNull LoadingIndicator loadingIndicator, @NonNull Activity activity) {
        showLoadingIndicatorIfNeeded(loadingIndicator, activity, null);
    }

    private void hideLoadingIndicator(@NonNull LoadingIndicator loadingIndicator) {
        loadingIndicator.hide();
    }

    /**
     * The logout exception is ignored, so the pending mapping login runs after every logout
     * outcome.
     */
    private static void runAfterLogoutCallback(Runnable runnable, GamebaseException exception) {
        runnable.run();
    }

    /**
     * Same as runAfterLogoutCallback, used by the forcible mapping path.
     */
    private static void runAfterLogoutResult(Runnable conditionAuth, GamebaseException exception) {
        conditionAuth.run();
    }

    /**
     * Reports success whatever the IdP withdrawals returned; by then the server withdrawal and
     * local reset have already succeeded.
     */
    private static void notifyCallbackSuccess(GamebaseCallback finalCallback, GamebaseException exception) {
        finalCallback.onCallback(null);
    }

    /**
     * The static field is created when getInstance first touches this class.
     */
    private static class InstanceHolder {
        private static final GamebaseAuthImpl instance = new GamebaseAuthImpl();
    }

    /**
     * A stored code is kept only when the launching IdP info has its lowercase form as a key; for
     * example, stored Xyz matches key xyz. If the key is missing, the stored code is removed,
     * logged and reported, and the result is null. With no stored code, or null or empty IdP info,
     * the result is null and the stored code is left in place.
     */
    private String loadLastLoggedInThirdIdPCode(@Nullable Map<String, Object> launchingIdpInfo) {
        Logger.d(TAG, "loadLastLoggedInThirdIdPCode()");

        String thirdIdPCode = PreferencesUtil.PreferencesAccessor.getString("auth_last_logged_in_third_idp_code", null);
        if (thirdIdPCode != null && launchingIdpInfo != null && !launchingIdpInfo.isEmpty()) {
            if (!launchingIdpInfo.containsKey(thirdIdPCode.toLowerCase(Locale.ROOT))) {
                PreferencesUtil.PreferencesAccessor.remove("auth_last_logged_in_third_idp_code");

                String message = "Invalid thirdIdPCode : " + thirdIdPCode;
                Logger.e(TAG, message);

                GamebaseInternalReportKt.reportErrorLog(message);

                return null;
            }

            return thirdIdPCode;
        }
        return null;
    }

    @Nullable
    private String loadLastLoggedInProviderName() {
        Logger.d(TAG, "loadLastLoggedInProviderName()");
        return PreferencesUtil.PreferencesAccessor.getString("auth_last_logged_in_provider", null);
    }

    /**
     * The provider is written even when null. The third IdP code is written only when non-empty,
     * so a null or empty code keeps the previous one in both field and preference.
     */
    private void setLastLoggedInProvider(String selectedProviderName, String thirdIdPCode) {
        Logger.d(TAG, "setLastLoggedInProvider(" + selectedProviderName + ", " + (thirdIdPCode == null ? "null" : thirdIdPCode) + ")");

        PreferencesUtil.PreferencesAccessor.putString("auth_last_logged_in_provider", selectedProviderName);
        if (!LogFormatter.isNullOrEmpty(thirdIdPCode)) {
            PreferencesUtil.PreferencesAccessor.putString("auth_last_logged_in_third_idp_code", thirdIdPCode);
            lastThirdIdPCode = thirdIdPCode;
        }
        lastLoggedInProvider = selectedProviderName;
    }

    /**
     * Provider state, then token, then listeners, so listeners that read the getters see the new
     * login.
     */
    private void saveIdpLogin(@NonNull String providerName, @NonNull AuthToken authToken, @Nullable String thirdIdPCode) {
        setLastLoggedInProvider(providerName, thirdIdPCode);
        setAuthToken(authToken);
        notifyAuthListeners(authToken, providerName, thirdIdPCode);
    }

    /**
     * Guest logins carry no third IdP code, and listeners get null for it.
     */
    private void saveGuestLogin(@NonNull String selectedProviderName, @NonNull AuthToken authToken) {
        setLastLoggedInProvider(selectedProviderName, null);
        setAuthToken(authToken);
        notifyAuthChanged(authToken, selectedProviderName);
    }

    private void notifyAuthChanged(@NonNull AuthToken authToken, @Nullable String providerName) {
        notifyAuthListeners(authToken, providerName, null);
    }

    /**
     * Iterates a snapshot of the set, and listeners that are not LifecycleListener are skipped
     * without notice.
     */
    private void notifyAuthListeners(@NonNull AuthToken authToken, @Nullable String providerName, @Nullable String thirdIdPCode) {
        for (EmptyMarker listener : authListeners) {
            if (listener instanceof LifecycleListener) {
                ((LifecycleListener) listener).onAuthTokenUpdate(authToken, providerName, thirdIdPCode);
            }
        }
    }

    private void clearAuthToken() {
        Logger.d(TAG, "clearAuthToken()");

        clearLastThirdIdPCode();

        // NOTE: It doesn't clear lastLoggedInProvider
        setAuthToken(null);
    }

    /**
     * The field is never left null; null becomes a new empty AuthToken. The Gamebase token is
     * persisted on every call, and a given token's user id as the last logged-in user.
     */
    private void setAuthToken(@Nullable AuthToken authToken) {
        if (authToken != null) {
            this.authToken = authToken;
            // Only a real token updates the stored last user id; clearing leaves the previous one
            // stored.
            PreferencesUtil.PreferencesAccessor.putString("auth_last_logged_in_user_id", authToken.getUserId());
        } else {
            this.authToken = new AuthToken();
        }

        // Runs on both branches, so clearing also overwrites the stored Gamebase token with the
        // empty token's value, which loginWithSavedToken falls back to.
        saveGamebaseToken(this.authToken.getGamebaseToken());
    }

    private static void saveGamebaseToken(AuthGamebaseToken gamebaseToken) {
        Logger.d(TAG, "saveGamebaseToken()");
        PreferencesUtil.PreferencesAccessor.putString("auth_gamebase_token", gamebaseToken.toJsonString());
    }

    @NonNull
    private static AuthGamebaseToken loadGamebaseToken() {
        Logger.d(TAG, "loadGamebaseToken()");

        String gamebaseTokenJson = PreferencesUtil.PreferencesAccessor.getString("auth_gamebase_token", null);
        Logger.i(TAG, "Gamebase token from preference: " + (gamebaseTokenJson != null ? "****" : "null"));

        AuthGamebaseToken result = null;
        // Null or empty JSON yields a new empty token, so loginWithSavedToken can call
        // getAccessToken on the result directly.
        if (!LogFormatter.isNullOrEmpty(gamebaseTokenJson)) {
            result = ValueObject.fromJson(gamebaseTokenJson, AuthGamebaseToken.class);
        } else {
            result = new AuthGamebaseToken();
        }

        return result;
    }

    @NonNull
    private AuthToken ensureAuthToken() {
        // This method is not thread safe.

        if (authToken == null) {
            // Also covers calls made before initialize, while the field is still null.
            authToken = new AuthToken();
        }

        return authToken;
    }

    private void clearLastThirdIdPCode() {
        // Preference and field are cleared together, so both report no code afterwards.
        PreferencesUtil.PreferencesAccessor.remove("auth_last_logged_in_third_idp_code");
        lastThirdIdPCode = null;
    }

    private boolean isIgnoreAlreadyLoggedInOption(@Nullable Map<String, Object> extraParams) {
        // The option value must be a Boolean; when absent or false, an existing login blocks a new
        // one.
        return extraParams != null &&
                extraParams.containsKey("ignore_already_logged_in") &&
                (boolean) extraParams.get("ignore_already_logged_in");
    }

    private boolean isIgnoreAlreadyLoggedInCredential(@Nullable AuthCredential authCredential) {
        // Same rule, read from the credential's keys; a null credential counts as not ignoring.
        return authCredential != null && authCredential.hasKey("ignore_already_logged_in") &&
                (boolean) authCredential.get("ignore_already_logged_in");
    }

    // region getter properties
    public boolean isLoggedIn() {
        // Purely local: a non-empty user id in the current token counts as logged in, with no
        // server check.
        return !LogFormatter.isNullOrEmpty(ensureAuthToken().getUserId());
    }

    public String getCurrentUserId() {
        return ensureAuthToken().getUserId();
    }

    @Nullable
    public String getCurrentAccessToken() {
        return ensureAuthToken().getAccessToken();
    }

    public List<String> getAuthMappingInfoKeys() {
        return ensureAuthToken().getAuthMappingInfoKeyList();
    }

    @Nullable
    public String getLastLoggedInProvider() {
        // Kept across clearAuthToken; only setLastLoggedInProvider changes it.
        return lastLoggedInProvider;
    }

    @Nullable
    public String getLastThirdIdPCode() {
        return lastThirdIdPCode;
    }

    private GamebaseException getLastAuthException() {
        return lastAuthException;
    }

    private void setLastAuthException(GamebaseException exception) {
        Logger.d(TAG, "setLastAuthException(" + (exception == null ? "null" : exception.toString()) + ")");
        lastAuthException = exception;
    }

    public void setLogoutRequired(boolean logoutRequired) {
        // Public setter; addMappingWithProvider and addMappingForciblyWithIdP read and clear the
        // flag.
        this.logoutRequired = logoutRequired;
    }

    public boolean isLogoutRequired() {
        return logoutRequired;
    }

    /**
     * Returns null when the last recorded operation succeeded. Otherwise BanInfo.from decides
     * whether the recorded exception carries ban details.
     */
    public BanInfo getBanInfo() {
        GamebaseException authException = getLastAuthException();
        if (authException == null) {
            Logger.w(TAG, "getBanInfo() : null");
            return null;
        }

        BanInfo banInfo = BanInfo.from(authException);
        if (banInfo == null) {
            Logger.w(TAG, "getBanInfo() : null");
        }

        return banInfo;
    }
    // endregion
}
