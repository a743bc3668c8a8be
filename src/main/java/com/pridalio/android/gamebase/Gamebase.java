/*
 * Static entry points grouped by feature. The top-level methods cover setup, system info, listener
 * registries, account actions and activity results, and each nested class covers one feature such
 * as push, launching, web views, terms, purchase or logging. The class keeps no state of its own.
 * Each method hands its arguments to a singleton or static helper such as GamebaseCore,
 * GamebaseAuthImpl, LaunchingManager, PushFacade or PurchaseFacade, sometimes after filling in a
 * default, wrapping a credential map or turning logger fields into strings. Callbacks are passed
 * straight through, so when they run and on which thread is up to the receiving class.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import auth.AuthCredential;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.cynovio.android.logger.LogLevel;
import com.pridalio.android.gamebase.logcheck.ToastLoggerNullChecker;
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;

import java.util.HashMap;
import java.util.Map;

import com.pridalio.android.gamebase.analytics.data.GameUserData;
import com.pridalio.android.gamebase.analytics.data.LevelUpData;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.community.CommunityConfiguration;
import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.android.gamebase.gamenotice.GameNoticeConfiguration;
import com.pridalio.android.gamebase.gamenotice.GamebaseGameNotice;
import com.pridalio.android.gamebase.solvalix.GamebaseSolvaLix;
import com.pridalio.android.gamebase.solvalix.SolvaLixConfiguration;
import com.pridalio.android.gamebase.terms.GamebaseTermsConfiguration;
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult;
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration;
import com.pridalio.android.gamebase.event.GamebaseEventHandler;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.serverpush.ServerPushEvent;
import com.pridalio.android.gamebase.observer.Observer;

import java.util.List;

/**
 * The SDK's facade: a game starts it with {@link #initialize} and calls the rest from here. Each
 * member hands on to the class that does the work.
 */
public final class Gamebase {
    /**
     * Private, so the class is used only through its static members.
     */
    private Gamebase() {
    }

    /**
     * The callback is typed to LaunchingInfo, the same type Launching.getLaunchingInformations
     * later reads from LaunchingManager.
     */
    public static void initialize(@NonNull Activity activity, @NonNull GamebaseConfiguration configuration,
                                  @NonNull GamebaseDataCallback<LaunchingInfo> callback) {
        GamebaseCore.getInstance().initialize(activity, configuration, callback);
    }


    /**
     * Asks GamebaseCore, the same object initialize goes through.
     */
    public static boolean isInitialized() {
        return GamebaseCore.getInstance().isInitialized();
    }

    public static void setDebugMode(boolean isDebugMode) {
        GamebaseCore.getInstance().setDebugMode(isDebugMode);
    }

    /**
     * Debug mode is set through GamebaseCore but read from GamebaseSystemInfo, so isDebugMode
     * reflects setDebugMode only as far as GamebaseCore passes the flag on to GamebaseSystemInfo.
     */
    public static boolean isDebugMode() {
        return GamebaseSystemInfo.getInstance().isDebugMode();
    }

    /**
     * A null exception is handed over as is, and GamebaseError decides what counts as success.
     */
    public static boolean isSuccess(@Nullable GamebaseException exception) {
        return GamebaseError.isSuccess(exception);
    }

    public static String getSDKVersion() {
        return GamebaseSystemInfo.getInstance().getSDKVersion();
    }

    /**
     * The language, carrier and country getters here all read the GamebaseSystemInfo singleton,
     * and none of them sends a request from this class.
     */
    public static String getDeviceLanguageCode() {
        return GamebaseSystemInfo.getInstance().getDeviceLanguageCode();
    }

    public static String getCarrierCode() {
        return GamebaseSystemInfo.getInstance().getCarrierCode();
    }

    public static String getCarrierName() {
        return GamebaseSystemInfo.getInstance().getCarrierName();
    }

    public static String getCountryCode() {
        return GamebaseSystemInfo.getInstance().getCountryCode();
    }

    /**
     * The three country getters call three different GamebaseSystemInfo methods, and which source
     * each reads is decided there.
     */
    public static String getCountryCodeOfUSIM() {
        return GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM();
    }

    public static String getCountryCodeOfDevice() {
        return GamebaseSystemInfo.getInstance().getCountryCodeOfDevice();
    }

    /**
     * The display language is read and written through LanguageSettings rather than
     * GamebaseSystemInfo, and the getter is marked nullable.
     */
    @Nullable
    public static String getDisplayLanguageCode() {
        return LanguageSettings.getDisplayLanguageCode();
    }

    public static void setDisplayLanguageCode(String displayLanguageCode) {
        LanguageSettings.setDisplayLanguageCode(displayLanguageCode);
    }

    /**
     * Answered by LaunchingManager, the same class that receives activity results in
     * onActivityResult.
     */
    public static boolean isSandbox() {
        return LaunchingManager.getInstance().isSandbox();
    }

    /**
     * Server push events, observers and event handlers live in three separate registries, so
     * adding to or removing from one leaves the others alone.
     */
    public static void addServerPushEvent(ServerPushEvent serverPushEvent) {
        ServerPushEventManager.getInstance().addServerPushEvent(serverPushEvent);
    }

    public static void removeServerPushEvent(ServerPushEvent serverPushEvent) {
        ServerPushEventManager.getInstance().removeServerPushEvent(serverPushEvent);
    }

    /**
     * ObserverManager is reached through its static instance field, unlike the getInstance
     * singletons used elsewhere here.
     */
    public static void addObserver(Observer observer) {
        ObserverManager.instance.addObserver(observer);
    }

    public static void removeObserver(Observer observer) {
        ObserverManager.instance.removeObserver(observer);
    }

    public static void addEventHandler(GamebaseEventHandler eventHandler) {
        GamebaseEventHandlerManager.addHandler(eventHandler);
    }

    public static void removeEventHandler(GamebaseEventHandler eventHandler) {
        GamebaseEventHandlerManager.removeHandler(eventHandler);
    }

    // region Auth: thin delegates to GamebaseAuthImpl
    public static void login(Activity activity, String providerName, GamebaseDataCallback<AuthToken> callback) {
        // The short form passes null additional info.
        GamebaseAuthImpl.getInstance().login(activity, providerName, null, callback);
    }

    public static void login(Activity activity, String providerName, Map<String, Object> additionalInfo,
                             GamebaseDataCallback<AuthToken> callback) {
        // The additional info map goes to the provider login unchanged.
        GamebaseAuthImpl.getInstance().login(activity, providerName, additionalInfo, callback);
    }

    /**
     * A credential map is wrapped in a new AuthCredential and sent to the credential login rather
     * than the provider-name login. addMapping and addMappingForcibly wrap their maps the same
     * way.
     */
    public static void login(Activity activity, Map<String, Object> credentialInfo, GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthImpl.getInstance().loginWithCredential(activity, new AuthCredential(credentialInfo), callback);
    }

    /**
     * Both forms go to loginWithSavedToken, and the short one passes null additional info.
     */
    public static void loginForLastLoggedInProvider(Activity activity, GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthImpl.getInstance().loginWithSavedToken(activity, null, callback);
    }

    public static void loginForLastLoggedInProvider(Activity activity, Map<String, Object> additionalInfo,
                                                    GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthImpl.getInstance().loginWithSavedToken(activity, additionalInfo, callback);
    }

    /**
     * The addMapping overloads follow the login ones: null extra info, explicit extra info, or a
     * wrapped credential map.
     */
    public static void addMapping(Activity activity, String providerName, GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthImpl.getInstance().addMappingWithProvider(activity, providerName, null, callback);
    }

    public static void addMapping(Activity activity, String providerName, Map<String, Object> additionalInfo,
                                  GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthImpl.getInstance().addMappingWithProvider(activity, providerName, additionalInfo, callback);
    }

    public static void addMapping(Activity activity, Map<String, Object> credentialInfo, GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthImpl.getInstance().addMappingWithCredential(activity, new AuthCredential(credentialInfo), callback);
    }

    /**
     * There are three forced-mapping forms: a provider name with a key, a credential map with a
     * key, or a ForcingMappingTicket with no separate key argument. Each goes to its own
     * GamebaseAuthImpl method.
     */
    public static void addMappingForcibly(Activity activity, String providerName, String forcingMappingKey,
                                          Map<String, Object> additionalInfo, GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthImpl.getInstance().addMappingForciblyWithIdP(activity, providerName, forcingMappingKey, additionalInfo, callback);
    }

    public static void addMappingForcibly(Activity activity, Map<String, Object> credentialInfo, String forcingMappingKey,
                                          GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthImpl.getInstance().addMappingForciblyWithCredential(activity, new AuthCredential(credentialInfo), forcingMappingKey, callback);
    }

    public static void addMappingForcibly(Activity activity, ForcingMappingTicket forcingMappingTicket,
                                          GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthImpl.getInstance().addMappingForciblyWithTicket(activity, forcingMappingTicket, callback);
    }

    /**
     * Reports through a GamebaseCallback with no data, as logout and withdraw do.
     */
    public static void removeMapping(Activity activity, String providerName, GamebaseCallback callback) {
        GamebaseAuthImpl.getInstance().removeMapping(activity, providerName, callback);
    }

    /**
     * Returns GamebaseAuthImpl's mapping-info keys as a list of strings.
     */
    public static List<String> getAuthMappingList() {
        return GamebaseAuthImpl.getInstance().getAuthMappingInfoKeys();
    }

    /**
     * The short form passes null options.
     */
    public static void logout(Activity activity, GamebaseCallback callback) {
        GamebaseAuthImpl.getInstance().logout(activity, null, callback);
    }

    public static void logout(Activity activity, Map<String, Object> options, GamebaseCallback callback) {
        GamebaseAuthImpl.getInstance().logout(activity, options, callback);
    }

    public static void withdraw(Activity activity, GamebaseCallback callback) {
        GamebaseAuthImpl.getInstance().withdraw(activity, callback);
    }

    /**
     * The user ID, access token and last provider getters read GamebaseAuthImpl's current state
     * synchronously.
     */
    public static String getUserID() {
        return GamebaseAuthImpl.getInstance().getCurrentUserId();
    }

    public static String getAccessToken() {
        return GamebaseAuthImpl.getInstance().getCurrentAccessToken();
    }

    public static String getLastLoggedInProvider() {
        return GamebaseAuthImpl.getInstance().getLastLoggedInProvider();
    }

    /**
     * Not asynchronous: the callback runs at once on the caller's thread with the stored provider
     * and a null exception, so it never reports a failure.
     */
    public static void requestLastLoggedInProvider(GamebaseDataCallback<String> callback) {
        callback.onCallback(GamebaseAuthImpl.getInstance().getLastLoggedInProvider(), null);
    }

    /**
     * The per-provider getters that follow look up the given provider name in GamebaseAuthImpl and
     * return what it holds for it.
     */
    public static String getAuthProviderUserID(String providerName) {
        return GamebaseAuthImpl.getInstance().getProviderCode(providerName);
    }

    public static String getAuthProviderAccessToken(String providerName) {
        return GamebaseAuthImpl.getInstance().getProviderIdentifier(providerName);
    }

    public static AuthProviderProfile getAuthProviderProfile(String providerName) {
        return GamebaseAuthImpl.getInstance().getAuthProviderProfile(providerName);
    }

    /**
     * Read from GamebaseAuthImpl. BanInfoHandler only logs the bans it sees.
     */
    public static BanInfo getBanInfo() {
        return GamebaseAuthImpl.getInstance().getBanInfo();
    }

    /**
     * request, query and renew go to three separate GamebaseAuthImpl methods, and all three
     * deliver a TransferAccountInfo through the callback.
     */
    public static void requestTransferAccount(GamebaseDataCallback<TransferAccountInfo> callback) {
        GamebaseAuthImpl.getInstance().askTransferAccount(callback);
    }

    public static void queryTransferAccount(GamebaseDataCallback<TransferAccountInfo> callback) {
        GamebaseAuthImpl.getInstance().askTransferAccountInfo(callback);
    }

    public static void renewTransferAccount(TransferAccountRenewConfiguration configuration,
                                            GamebaseDataCallback<TransferAccountInfo> callback) {
        GamebaseAuthImpl.getInstance().renewTransferAccount(configuration, callback);
    }

    /**
     * Takes the transfer account's ID and password as strings and delivers an AuthToken, like the
     * login methods.
     */
    public static void transferAccountWithIdPLogin(String accountId, String accountPassword,
                                                   GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthImpl.getInstance().transferAccountWithIdPLogin(accountId, accountPassword, callback);
    }
    // endregion

    /** The host activity hands its results on here, for IdP sign-in screens and the launching popups' store and maintenance pages. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both receivers, auth first, whatever the request code, so each
        // receiver must pick out its own codes.
        GamebaseAuthImpl.getInstance().onActivityResult(requestCode, resultCode, data);
        LaunchingManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /** Push: register this device for the logged-in user and read back what is registered. */
    public static final class Push {
        private Push() {
        }

        /**
         * Both registration forms go to PushFacade, and the plain one takes no notification
         * options.
         */
        public static void registerPush(Activity activity, PushConfiguration configuration, GamebaseCallback callback) {
            PushFacade.registerPush(activity, configuration, callback);
        }

        public static void registerPushWithOptions(Activity activity, PushConfiguration configuration,
                                                   GamebaseNotificationOptions options, GamebaseCallback callback) {
            PushFacade.registerPushWithOptions(activity, configuration, options, callback);
        }

        /**
         * The read-back calls deliver the configuration or token info through the callback.
         */
        public static void getPushConfiguration(Activity activity, GamebaseDataCallback<PushConfiguration> callback) {
            PushFacade.getPushConfiguration(activity, callback);
        }

        public static void getPushTokenInfo(Activity activity, GamebaseDataCallback<GamebasePushTokenInfo> callback) {
            PushFacade.getPushTokenInfo(activity, callback);
        }

        /**
         * Takes a Context rather than an Activity, as getNotificationOptions does.
         */
        public static void isPushEnabled(Context context, GamebaseDataCallback<Boolean> callback) {
            PushFacade.isPushEnabled(context, callback);
        }

        /**
         * The only synchronous Push call, and its result may be null.
         */
        @Nullable
        public static GamebaseNotificationOptions getNotificationOptions(Context context) {
            return PushFacade.getNotificationOptions(context);
        }
    }

    public static final class Launching {
        private Launching() {
        }

        /**
         * The two getters synchronously read what LaunchingManager holds now.
         */
        public static LaunchingInfo getLaunchingInformations() {
            return LaunchingManager.getInstance().getLaunchingInfo();
        }

        public static int getLaunchingStatus() {
            return LaunchingManager.getInstance().getLaunchingStatusCode();
        }

        /**
         * Goes to requestLaunchingStatusIfNeeded, so LaunchingManager decides whether a request is
         * actually sent.
         */
        public static void requestLaunchingStatus(GamebaseDataCallback<LaunchingStatus> callback) {
            LaunchingManager.getInstance().requestLaunchingStatusIfNeeded(callback);
        }
    }

    public static final class TemporaryWithdrawal {
        private TemporaryWithdrawal() {
        }

        public static void requestWithdrawal(Activity activity, GamebaseDataCallback<TemporaryWithdrawalInfo> callback) {
            GamebaseAuthImpl.getInstance().requestTemporaryWithdrawal(callback);
        }

        public static void cancelWithdrawal(Activity activity, GamebaseCallback callback) {
            GamebaseAuthImpl.getInstance().cancelTemporaryWithdrawal(callback);
        }
    }

    /** Web pages in a full-screen or popup web view, and the device's browser. */
    public static final class WebView {
        private WebView() {
        }

        /**
         * Every argument except activity and url may be null, and all of them are passed unchanged
         * to WebViewStatic.
         */
        public static void showWebView(Activity activity, String url,
                                       @Nullable GamebaseWebViewConfiguration configuration,
                                       @Nullable GamebaseCallback onCloseCallback,
                                       @Nullable List<String> schemeList,
                                       @Nullable GamebaseDataCallback<String> onEvent) {
            WebViewStatic.showWebView(activity, url, configuration, onCloseCallback, schemeList, onEvent);
        }

        /**
         * Closing needs only the activity that shows the view.
         */
        public static void closeWebView(Activity activity) {
            WebViewStatic.closeWebView(activity);
        }

        public static void openWebBrowser(Activity activity, String url) {
            WebViewStatic.openWebBrowser(activity, url);
        }
    }

    /** The terms the user must agree to: query, show (a popup web view) and update. */
    public static final class Terms {
        private Terms() {
        }

        /**
         * Answered synchronously by TermsStatic.
         */
        public static boolean isShowingTermsView() {
            return TermsStatic.isShowingTermsView();
        }

        public static void queryTerms(Activity activity, GamebaseDataCallback<GamebaseQueryTermsResult> callback) {
            TermsStatic.queryTerms(activity, callback);
        }

        /**
         * The short form passes a null configuration to showTerms.
         */
        public static void showTermsView(Activity activity, GamebaseDataCallback<GamebaseDataContainer> callback) {
            TermsStatic.showTerms(activity, null, callback);
        }

        public static void showTermsView(Activity activity, @Nullable GamebaseTermsConfiguration configuration,
                                         GamebaseDataCallback<GamebaseDataContainer> callback) {
            TermsStatic.showTerms(activity, configuration, callback);
        }

        public static void updateTerms(Activity activity, GamebaseUpdateTermsConfiguration configuration,
                                       GamebaseCallback callback) {
            TermsStatic.updateTerms(activity, configuration, callback);
        }
    }

    /** The customer service page, with a short-term ticket when a user is logged in. */
    public static final class Contact {
        private Contact() {
        }

        /**
         * The short forms build a ContactConfiguration with the builder's defaults, and the long
         * forms call GamebaseCore's contact component.
         */
        public static void openContact(Activity activity, GamebaseCallback onCloseCallback) {
            openContact(activity, ContactConfiguration.newBuilder().build(), onCloseCallback);
        }

        public static void openContact(Activity activity, ContactConfiguration configuration,
                                       GamebaseCallback onCloseCallback) {
            GamebaseCore.getInstance().getContact().openContact(activity, configuration, onCloseCallback);
        }

        /**
         * The same default configuration as openContact, but the callback receives the URL instead
         * of a page being opened.
         */
        public static void requestContactURL(GamebaseDataCallback<String> callback) {
            requestContactURL(ContactConfiguration.newBuilder().build(), callback);
        }

        public static void requestContactURL(ContactConfiguration configuration, GamebaseDataCallback<String> callback) {
            GamebaseCore.getInstance().getContact().requestContactURL(configuration, callback);
        }
    }

    /** The community page in a popup web view. */
    public static final class Community {
        private Community() {
        }

        public static void openCommunity(Activity activity, CommunityConfiguration configuration,
                                         GamebaseCallback onCloseCallback) {
            // The current user ID is read through getUserID at call time and passed along with the
            // configuration.
            GamebaseCore.getInstance().getCommunity().openCommunity(activity, getUserID(), configuration, onCloseCallback);
        }
    }

    /** The game notice page in a popup web view. */
    public static final class GameNotice {
        private GameNotice() {
        }

        /**
         * Always uses a default GameNoticeConfiguration, since no overload takes one.
         */
        public static void openGameNotice(Activity activity, GamebaseCallback onCloseCallback) {
            GamebaseGameNotice.openGameNotice(activity, GameNoticeConfiguration.newBuilder().build(), onCloseCallback);
        }
    }

    /** Image notices: popups of the app's current notice images, one after another. */
    public static final class SolvaLix {
        private SolvaLix() {
        }

        /**
         * The configuration may be null, and both callbacks go straight to GamebaseSolvaLix.
         */
        public static void showImageNotices(Activity activity, @Nullable SolvaLixConfiguration configuration,
                                            GamebaseCallback onCloseCallback, GamebaseDataCallback<String> onEvent) {
            GamebaseSolvaLix.showImageNotices(activity, configuration, onCloseCallback, onEvent);
        }

        public static void closeImageNotices(Activity activity) {
            GamebaseSolvaLix.closeImageNotices(activity);
        }
    }

    public static final class Util {
        private Util() {
        }

        /**
         * The duration is passed unchanged to SimpleToast.
         */
        public static void showToast(Context context, String message, int duration) {
            SimpleToast.showToast(context, message, duration);
        }

        public static void showAlert(Activity activity, String title, String message) {
            SimpleAlertDialog.show(activity, title, message);
        }

        /**
         * The listener form passes false as its last flag, as BanDialogHandler does, while the
         * two-argument form leaves that choice to SimpleAlertDialog.
         */
        public static void showAlert(Activity activity, String title, String message,
                                     DialogInterface.OnClickListener clickListener) {
            SimpleAlertDialog.show(activity, title, message, clickListener, false);
        }
    }

    /**
     * The game's own logs and crash reports, sent by the companion logger SDK.
     */
    public static final class Logger {
        private Logger() {
        }

        /**
         * Every Logger call goes through ToastLoggerNullChecker.
         */
        public static void initialize(Context context, LoggerConfiguration loggerConfiguration) {
            ToastLoggerNullChecker.initialize(context, loggerConfiguration);
        }

        /**
         * Each one-argument level passes null user fields, and toStringFields returns null for
         * them rather than an empty map.
         */
        public static void debug(String message) {
            debug(message, null);
        }

        /**
         * Each level sends its own LogLevel constant, and the user fields are turned into strings
         * before the call.
         */
        public static void debug(String message, Map<String, Object> userFields) {
            ToastLoggerNullChecker.log(LogLevel.DEBUG, message, toStringFields(userFields));
        }

        public static void info(String message) {
            info(message, null);
        }

        public static void info(String message, Map<String, Object> userFields) {
            ToastLoggerNullChecker.log(LogLevel.INFO, message, toStringFields(userFields));
        }

        public static void warn(String message) {
            warn(message, null);
        }

        public static void warn(String message, Map<String, Object> userFields) {
            ToastLoggerNullChecker.log(LogLevel.WARN, message, toStringFields(userFields));
        }

        public static void error(String message) {
            error(message, null);
        }

        public static void error(String message, Map<String, Object> userFields) {
            ToastLoggerNullChecker.log(LogLevel.ERROR, message, toStringFields(userFields));
        }

        public static void fatal(String message) {
            fatal(message, null);
        }

        public static void fatal(String message, Map<String, Object> userFields) {
            ToastLoggerNullChecker.log(LogLevel.FATAL, message, toStringFields(userFields));
        }

        /**
         * Unlike the per-call fields, this value is passed as an Object without conversion.
         */
        public static void setUserField(String field, Object value) {
            ToastLoggerNullChecker.setUserField(field, value);
        }

        public static void setLoggerListener(LoggerListener loggerListener) {
            ToastLoggerNullChecker.setLoggerListener(loggerListener);
        }

        public static void report(String message, Throwable throwable) {
            report(message, throwable, null);
        }

        /**
         * report adds a Throwable and otherwise follows the logging path, with its fields
         * converted the same way.
         */
        public static void report(String message, Throwable throwable, Map<String, Object> userFields) {
            ToastLoggerNullChecker.report(message, throwable, toStringFields(userFields));
        }

        public static void setCrashListener(com.pridalio.android.gamebase.toastlogger.data.CrashListener crashListener) {
            ToastLoggerNullChecker.setCrashListener(crashListener);
        }

        /**
         * Example: {"level": 5, "vip": true, "note": null} becomes {"level": "5", "vip": "true",
         * "note": null}. The null check is there because String.valueOf would otherwise turn null
         * into the text "null".
         */
        @Nullable
        private static Map<String, String> toStringFields(@Nullable Map<String, Object> userFields) {
            if (userFields == null) {
                return null;
            }
            // A new HashMap, so later changes to the caller's map do not reach the logged fields,
            // and the result's order is unspecified.
            Map<String, String> fields = new HashMap<>();
            for (Map.Entry<String, Object> field : userFields.entrySet()) {
                fields.put(field.getKey(), field.getValue() == null ? null : String.valueOf(field.getValue()));
            }
            return fields;
        }
    }

    /** In-app purchase: each call goes through PurchaseFacade to the purchase module. */
    public static final class Purchase {
        private Purchase() {
        }

        /**
         * The three requestPurchase forms name the item by sequence number, by product ID, or by
         * product ID with a payload string, and each goes to its own PurchaseFacade call.
         */
        public static void requestPurchase(Activity activity, long itemSeq, GamebaseDataCallback<PurchasableReceipt> callback) {
            PurchaseFacade.getReceiptByItemSeq(activity, itemSeq, callback);
        }

        public static void requestPurchase(Activity activity, String gamebaseProductId, GamebaseDataCallback<PurchasableReceipt> callback) {
            PurchaseFacade.getReceiptByProductId(activity, gamebaseProductId, callback);
        }

        public static void requestPurchase(Activity activity, String gamebaseProductId, String payload,
                                           GamebaseDataCallback<PurchasableReceipt> callback) {
            PurchaseFacade.getReceiptByProductIdAndPayload(activity, gamebaseProductId, payload, callback);
        }

        public static void requestItemListPurchasable(Activity activity, GamebaseDataCallback<List<PurchasableItem>> callback) {
            PurchaseFacade.getOwnedItems(activity, callback);
        }

        public static void requestItemListAtIAPConsole(Activity activity, GamebaseDataCallback<List<PurchasableItem>> callback) {
            PurchaseFacade.getPurchasableItems(activity, callback);
        }

        /**
         * The receipt and subscription queries take a PurchasableConfiguration, while the item
         * list queries take only the activity and callback.
         */
        public static void requestItemListOfNotConsumed(Activity activity, PurchasableConfiguration configuration,
                                                        GamebaseDataCallback<List<PurchasableReceipt>> callback) {
            PurchaseFacade.getOwnedReceipts(activity, configuration, callback);
        }

        public static void requestActivatedPurchases(Activity activity, PurchasableConfiguration configuration,
                                                     GamebaseDataCallback<List<PurchasableReceipt>> callback) {
            PurchaseFacade.getPurchasableReceipts(activity, configuration, callback);
        }

        public static void requestSubscriptionsStatus(Activity activity, PurchasableConfiguration configuration,
                                                      GamebaseDataCallback<List<PurchasableSubscriptionStatus>> callback) {
            PurchaseFacade.getSubscriptionStatuses(activity, configuration, callback);
        }

        public static void requestRetryTransaction(Activity activity, GamebaseDataCallback<PurchasableRetryTransactionResult> callback) {
            PurchaseFacade.retryPendingTransaction(activity, callback);
        }

        /**
         * The store code lives in GamebaseSystemInfo rather than the purchase module, so the
         * setter and getter share that one value.
         */
        public static void setStoreCode(String storeCode) {
            GamebaseSystemInfo.getInstance().setStoreCode(storeCode);
        }

        public static String getStoreCode() {
            return GamebaseSystemInfo.getInstance().getStoreCode();
        }
    }

    public static final class Analytics {
        private Analytics() {
        }

        /**
         * Both hand their data to GamebaseCore's analytics component and take no callback, so no
         * failure is reported here.
         */
        public static void setGameUserData(GameUserData gameUserData) {
            GamebaseCore.getInstance().getAnalytics().setGameUserData(gameUserData);
        }

        public static void setLevelUpData(LevelUpData levelUpData) {
            GamebaseCore.getInstance().getAnalytics().setLevelUpData(levelUpData);
        }
    }
}
