package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings;
import com.pridalio.android.gamebase.common.ActivityLifecycleTracker;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.ui.UIPopupConfiguration;

import module.AbstractGamebaseModule;
import com.pridalio.android.gamebase.terms.GamebaseTerms;
import com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter;
import com.pridalio.android.gamebase.toastiap.GamebaseToastIap;
import com.pridalio.android.gamebase.toastpush.GamebaseToastPush;
import com.pridalio.android.gamebase.util2.LogFormatter;

import app.contracts.LifecycleListener;
import com.cynovio.android.CynoVio;
import com.pridalio.android.gamebase.auth.data.AuthToken;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's core: Gamebase.initialize comes here, and this starts the modules in order (preferences,
 * system info and language, network status, activity tracking, the websocket, launching) and
 * keeps what they share (the application context, the current activity, the modules).
 */
public final class GamebaseCore {
    private static final String TAG = "GamebaseCore";

    /** Marks the public API and the members used by terms and web views. */
    @Retention(RetentionPolicy.SOURCE) public @interface PublicApi {}
    @Retention(RetentionPolicy.SOURCE) public @interface TermsApi {}
    @Retention(RetentionPolicy.SOURCE) public @interface GamebaseWebView {}
    @Retention(RetentionPolicy.SOURCE) public @interface GamebaseActivityLifecycle {}
    @Retention(RetentionPolicy.SOURCE) public @interface GamebaseRemoteConfiguration {}

    private static final class InstanceHolder {
        private static final GamebaseCore instance = new GamebaseCore();
    }

    private volatile boolean initialized;
    private Context applicationContext;
    private Activity currentActivity;
    private GamebaseLanguage languageManager;
    private final DebugLogController debugLogController = new DebugLogController();
    private final StateNotifier stateNotifier = new StateNotifier();
    private GamebaseHeartbeat heartbeat;
    private final GamebaseAnalytics analytics = new GamebaseAnalytics(GamebaseWebSocket.getInstance());
    /** The companion SDKs (push, IAP) act for the user CynoVio holds: it follows the Gamebase session. */
    private final LifecycleListener companionUser = new LifecycleListener() {
        @Override
        public void onAuthTokenUpdate(@NonNull AuthToken authToken, @Nullable String idPCode, @Nullable String thirdIdPCode) {
            CynoVio.setUserId(authToken.getUserId());
        }
    };
    /** The SDK's internal report for this app and zone, made at initialize. */
    private GamebaseInternalReport internalReport;
    private final WebViewManager webViewManager = new WebViewManager();
    private GamebaseContact contact;
    private GamebaseTerms termsManager;
    private GamebaseCommunity community;
    /** The purchase module. */
    private GamebaseToastIap api;
    /** The push module, made once launching has given the push app key. */
    @Nullable
    private GamebaseToastPush toastPush;

    private GamebaseCore() {
    }

    /** Stops the heartbeat, as a server push that kicks the user out asks. */
    public static final class HeartbeatManager {
        private HeartbeatManager() {
        }

        public static void stopHeartbeat() {
            GamebaseHeartbeat heartbeat = getInstance().heartbeat;
            if (heartbeat != null) {
                heartbeat.stop();
            }
        }
    }

    public static GamebaseCore getInstance() {
        return InstanceHolder.instance;
    }

    /** A launching status code in the 2xx range lets the game be played. */
    public static boolean isPlayable(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Nullable
    public Context getApplicationContext() {
        return applicationContext;
    }

    @Nullable
    public GamebaseInternalReport getInternalReport() {
        return internalReport;
    }

    @Nullable
    public GamebaseToastIap getApi() {
        return api;
    }

    @Nullable
    public GamebaseToastPush getToastPush() {
        return toastPush;
    }

    /**
     * Makes the push module for the push app key in launching info, with the configured push type
     * and the zone type, and finds its push adapter. The push SDK registers tokens for the user
     * CynoVio holds (see companionUser).
     */
    void initializePush(@NonNull Activity activity, @NonNull LaunchingInfo launchingInfo) {
        String appKey = launchingInfo.getAppKey(LaunchingInfo.TCPRODUCT_TYPE_PUSH);
        if (LogFormatter.isNullOrEmpty(appKey)) {
            Logger.d(TAG, "Push is not used: launching has no push app key");
            return;
        }
        GamebaseSystemInfo systemInfo = GamebaseSystemInfo.getInstance();
        String pushType = systemInfo.getConfiguration().getPushType();
        toastPush = new GamebaseToastPush(pushType,
                new GamebaseToastPushInitSettings(appKey, systemInfo.getZoneType(), pushType));
        toastPush.initPushable(activity);
    }

    @Nullable
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(@Nullable Activity activity) {
        currentActivity = activity;
    }

    public void setActivity(@Nullable Activity activity) {
        setCurrentActivity(activity);
    }

    @Nullable
    public Activity getLastCachedActivity() {
        return currentActivity;
    }

    public GamebaseLanguage getLanguageManager() {
        if (languageManager == null) {
            languageManager = new GamebaseLanguage();
        }
        return languageManager;
    }

    WebViewManager getWebViewManager() {
        return webViewManager;
    }

    synchronized GamebaseContact getContact() {
        if (contact == null) {
            contact = joinLaunching(new GamebaseContact(GamebaseWebSocket.getInstance()));
        }
        return contact;
    }

    synchronized GamebaseCommunity getCommunity() {
        if (community == null) {
            community = joinLaunching(new GamebaseCommunity(GamebaseWebSocket.getInstance()));
        }
        return community;
    }

    /** The terms module; an agreement stored before login is handed to it to send later. */
    synchronized GamebaseTerms getTermsManager() {
        if (termsManager == null) {
            Integer storedSequence = PreferencesUtil.contains("terms_sequence") ? PreferencesUtil.getInt("terms_sequence", -1) : null;
            termsManager = joinLaunching(new GamebaseTerms(GamebaseWebSocket.getInstance(), storedSequence,
                    PreferencesUtil.getString("terms_version", null), PreferencesUtil.getString("terms_update_payload", null)));
            // An agreement made before login is sent when a user logs in.
            GamebaseAuthImpl.getInstance().addAuthListener(termsManager);
        }
        return termsManager;
    }

    GamebaseAnalytics getAnalytics() {
        return analytics;
    }

    void setDebugMode(boolean isDebugMode) {
        stateNotifier.setEnabled(isDebugMode);
        debugLogController.setDebugMode(isDebugMode);
    }

    /**
     * Starts the SDK in order: preferences, system info and language, network status, activity
     * tracking, web views, the websocket, launching (with its popups), then auth with the
     * launching info. The callback gets the launching info, or the error that stopped it.
     */
    void initialize(@NonNull final Activity activity, final GamebaseConfiguration configuration,
                    final GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d(TAG, "initialize()");
        DebugLogController.setLogPrefix();
        currentActivity = activity;
        applicationContext = activity.getApplicationContext();

        PreferencesUtil.initialize(applicationContext);
        GamebaseLanguage language = getLanguageManager();
        GamebaseSystemInfo systemInfo = GamebaseSystemInfo.getInstance();
        systemInfo.initialize(applicationContext, language);
        systemInfo.setConfiguration(configuration);
        if (internalReport == null) {
            // One report for the process, heard by launching before the modules that report.
            internalReport = new GamebaseInternalReport(applicationContext, systemInfo.getZoneType(), null);
            LaunchingManager.getInstance().addListener(internalReport);
        }
        String displayLanguage = configuration.getDisplayLanguageCode();
        if (LogFormatter.isNullOrEmpty(displayLanguage)) {
            language.initialize(applicationContext);
        } else {
            language.initialize(applicationContext, displayLanguage, null);
        }
        NetworkStatusManager.getInstance().initialize(applicationContext);
        ActivityLifecycleTracker.startTracking(activity);
        ActivityLifecycleTracker.setListener(LifecycleListenerRegistry.instance);
        webViewManager.initialize(applicationContext);

        GamebaseWebSocket webSocket = GamebaseWebSocket.getInstance();
        String serverUrl = configuration.getServerUrl();
        List<String> urls = LogFormatter.isNullOrEmpty(serverUrl) ? systemInfo.getServerUrlList() : Collections.singletonList(serverUrl);
        GamebaseException socketError = webSocket.initialize(applicationContext, urls);
        if (socketError != null) {
            callback.onCallback(null, socketError);
            return;
        }
        if (api == null) {
            api = new GamebaseToastIap(webSocket, new PurchaseIAPAdapter());
            ServiceLocator.getInstance().setIapService(api::getIapId);
            api.addPurchaseCallback(analytics);
        }
        webSocket.connect((socket, connectError) -> Logger.d(TAG, "websocket connected: " + (connectError == null ? "ok" : connectError.getMessage())));
        if (heartbeat == null) {
            // Follows the session: it runs while a user is logged in.
            heartbeat = new GamebaseHeartbeat(webSocket, ObserverManager.instance);
            GamebaseAuthImpl.getInstance().addAuthListener(heartbeat);
        }
        analytics.initialize(configuration);
        GamebaseAuthImpl.getInstance().addAuthListener(analytics);
        GamebaseAuthImpl.getInstance().addAuthListener(companionUser);

        LaunchingManager launching = LaunchingManager.getInstance();
        UIPopupConfiguration popups = configuration.getUIPopupConfiguration();
        launching.initialize(popups.enablePopup && popups.enableLaunchingStatusPopup);
        launching.addListener(webSocket);
        launching.addListener(language);
        launching.addListener(debugLogController);
        launching.addListener(stateNotifier);
        launching.addListener(webViewManager);
        launching.addListener(GamebaseAuthImpl.getInstance());
        launching.addListener(api);
        GamebaseAuthImpl.getInstance().addAuthListener(launching);
        LifecycleListenerRegistry.instance.add(ServerPushEventManager.getInstance().getBackgroundState());
        launching.startLaunching(activity, (launchingInfo, exception) -> {
            if (launchingInfo == null) {
                initialized = false;
                callback.onCallback(null, exception);
                return;
            }
            // Auth starts with the launching info: its IdPs, the sandbox and the ban popup.
            GamebaseException authError = GamebaseAuthImpl.getInstance().initialize(applicationContext, launchingInfo,
                    launching.isSandbox(), popups.enablePopup && popups.enableBanPopup);
            initialized = GamebaseError.isSuccess(authError);
            if (initialized) {
                initializePush(activity, launchingInfo);
            }
            callback.onCallback(initialized ? launchingInfo : null, authError);
        });
    }

    /** A module made after launching hears the info launching already has, then each update. */
    private <T extends AbstractGamebaseModule> T joinLaunching(T module) {
        LaunchingManager.getInstance().addListener(module);
        LaunchingInfo info = LaunchingManager.getInstance().getLaunchingInfo();
        if (info != null) {
            module.onLaunchingInfoUpdate(info);
        }
        return module;
    }
}
