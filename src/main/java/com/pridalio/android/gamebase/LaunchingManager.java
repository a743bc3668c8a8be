/*
 * Coordinates the launching flow around a LaunchingPoller. startLaunching chains the poller's
 * first result through failure notification, an optional update popup, a notice, and a status
 * popup, and only then calls the caller's callback. Poller events are fanned out: info updates go
 * to registered LaunchingInfoListeners, failures go to LaunchingFailListeners, and status changes
 * go to ObserverManager as "launching" observer data. After a successful launch the instance is
 * registered for lifecycle events, so polling stops in the background and restarts in the
 * foreground, and an auth-token update that carries a user ID also restarts polling. initialize
 * must run before startLaunching and before those lifecycle or auth callbacks, because they use
 * poller without a null check, whereas the query methods return null or 0 when poller is absent.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.util2.LogFormatter;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.error.data.UpdateInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.listeners.LaunchingStatusUpdateListener;
import com.pridalio.android.gamebase.launching.ui.LaunchingStatusPopup;
import com.pridalio.android.gamebase.common.ActivityLifecycleTracker;
import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.launchingmanager.LaunchingPoller;
import com.pridalio.android.gamebase.launchingmanager.LaunchingSession;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import launchinglistener.LaunchingFailListener;
import launchinglistener.LaunchingInfoListener;
import launchinglistener.LaunchingListener;
import app.contracts.LifecycleListener;
import notice.NoticeHandler;

/**
 * This class is for managing calling internal module function related with launching information.
 */
final class LaunchingManager implements LaunchingSession,
        LaunchingStatusUpdateListener,
        LaunchingInfoListener,
        LifecycleListener,
        ActivityLifecycleTracker.ActivityLifecycleListener {
    /**
     * The copy-on-write set ignores duplicate listeners and iterates over a snapshot, so listeners
     * can be added or cleared during a notify loop without a ConcurrentModificationException.
     */
    private Set<LaunchingListener> listeners = new CopyOnWriteArraySet<>();
    private LaunchingPoller poller;

    private final LaunchingStatusPopup statusPopup = new LaunchingStatusPopup();
    private final NoticeHandler noticeHandler = new NoticeHandler();

    /**
     * Read from preferences when the singleton is built, defaulting to 0 when nothing was saved;
     * getSessionTime returns it to the poller.
     */
    private long lastNoticeCheckTime = loadLastNoticeCheckTime();
    private boolean showPopup;

    /**
     * Each listener is called inside its own try, so one that throws is logged and the rest are
     * still notified; listeners that are not LaunchingInfoListeners are skipped.
     */
    private void notifyLaunchingInfoUpdate(@NonNull LaunchingInfo launchingInfo) {
        for (LaunchingListener obj : listeners) {
            try {
                if (obj instanceof LaunchingInfoListener) {
                    ((LaunchingInfoListener) obj).onLaunchingInfoUpdate(launchingInfo);
                }
            } catch (Exception e) {
                Logger.w("GamebaseLaunching", "Exception occur when Gamebase is on looping for notifying launchingInfo update event.");
                Logger.w("GamebaseLaunching", e.getMessage());
            }
        }
    }

    private void notifyStatusChanged(LaunchingStatus launchingStatus) {
        Logger.d("GamebaseLaunching", "onChangedLaunchingStatus()");
        ObserverData observerData = new ObserverData.Builder("launching")
                .setCode(launchingStatus.getCode())
                .setMessage(launchingStatus.getMessage())
                .build();
        ObserverManager.instance.notifyObservers(observerData);
    }

    private void setShowPopup(boolean isShowPopup) {
        showPopup = isShowPopup;
    }

    /**
     * Updates memory and preferences together, so the session time survives a restart of the app.
     */
    private void setLastNoticeCheckTime(long time) {
        lastNoticeCheckTime = time;
        saveLastNoticeCheckTime(lastNoticeCheckTime);
    }

    private static void invokeCallback(GamebaseDataCallback<LaunchingInfo> callback, LaunchingInfo data, GamebaseException error) {
        callback.onCallback(data, error);
    }

    private LaunchingManager() {
    }

    /**
     * The holder class is initialized on the first getInstance call, which gives lazy, thread-safe
     * creation of the single instance.
     */
    private static class InstanceHolder {
        private static final LaunchingManager instance = new LaunchingManager();
    }

    public static LaunchingManager getInstance() {
        return InstanceHolder.instance;
    }

    private boolean isShowPopup() {
        return showPopup;
    }

    @Override
    public long getSessionTime() {
        return lastNoticeCheckTime;
    }

    private static void doNothing() {
    }

    private long loadLastNoticeCheckTime() {
        return PreferencesUtil.PreferencesAccessor.getLong("launching_last_checked_notice_time", 0L);
    }

    private void saveLastNoticeCheckTime(long time) {
        PreferencesUtil.PreferencesAccessor.putLong("launching_last_checked_notice_time", time);
    }

    /**
     * On error the flow notifies fail listeners, may show an update popup, and then passes both
     * info and error to the callback. On success it shows a notice and then the status popup, and
     * calls the callback with info only once both are done. Any exception on the way, such as
     * isSandbox throwing when no info exists, releases polling and reports UNKNOWN_ERROR instead.
     */
    private void onLaunchingResult(Activity activity, GamebaseDataCallback<LaunchingInfo> callback, LaunchingInfo info, GamebaseException error) {
        try {
            if (error != null) {
                notifyLaunchingFailed(error);
                showUpdatePopupIfNeeded(activity, error, () -> invokeCallback(callback, info, error));
                return;
            }

            // Registration happens only after a successful result, so lifecycle events drive
            // polling only from then on; release removes it.
            LifecycleListenerRegistry.instance.add(this);

            if (isSandbox()) {
                SimpleToast.showToast(activity, "Sandbox environment...", Toast.LENGTH_SHORT);
            }

            showNoticeIfNeeded(activity, info, () -> showLaunchingStatusPopupThenCallback(activity, info, callback));
        } catch (Exception exception) {
            release();
            exception.printStackTrace();

            String message = String.format("Exception from 'callback' of GamebaseLaunching.startLaunching: %s\n" +
                    "This problem can be occurred when Gamebase.initialize() is canceled midway.", exception.getMessage());
            Logger.w("GamebaseLaunching", message);
            callback.onCallback(null, new GamebaseException("com.pridalio.android.gamebase.GamebaseLaunching", GamebaseError.UNKNOWN_ERROR, message, exception));
        }
    }

    private void showUpdatePopupIfNeeded(@NonNull Activity activity, @NonNull GamebaseException error, @NonNull LaunchingStatusPopup.PopupCallback callback) {
        UpdateInfo updateInfo = UpdateInfo.from(error);
        // The popup appears only when the error carries UpdateInfo and popups were enabled at
        // initialize; in every other case the callback runs at once.
        if (updateInfo != null && isShowPopup()) {
            statusPopup.showUpdateRequiredPopup(activity, updateInfo, LaunchingStatusPopup.RequiredUpdatePopupType.UNREGISTERED_CLIENT_VERSION, callback);
        } else {
            callback.onFinished();
        }
    }

    private void showLaunchingStatusPopupOnly(Activity activity, LaunchingInfo info) {
        showLaunchingStatusPopup(activity, info, () -> doNothing());
    }

    private void showLaunchingStatusPopupThenCallback(Activity activity, LaunchingInfo info, GamebaseDataCallback<LaunchingInfo> callback) {
        showLaunchingStatusPopup(activity, info, () -> invokeCallbackWithInfo(callback, info));
    }

    /**
     * When popups are disabled the callback fires immediately; otherwise it fires only when the
     * popup closes, through onStatusPopupClosed.
     */
    private void showLaunchingStatusPopup(@NonNull Activity activity, @NonNull LaunchingInfo info, @NonNull LaunchingStatusPopup.PopupCallback callback) {
        Logger.d("GamebaseLaunching", "showLaunchingStatusPopup()");

        if (!isShowPopup()) {
            callback.onFinished();
            return;
        }

        statusPopup.handleLaunchingStatus(activity, info, () -> onStatusPopupClosed(activity, callback));
    }

    /**
     * When there is no notice the callback runs directly, and a null callback is allowed. When a
     * notice exists, the check time is saved before it is shown, so it becomes the session time.
     */
    private void showNoticeIfNeeded(@NonNull Activity activity, @NonNull LaunchingInfo info, @Nullable NoticeHandler.FinishedCallback finishedCallback) {
        if (!info.hasNoticeInfo()) {
            if (finishedCallback != null) {
                finishedCallback.onFinished();
            }
            return;
        }

        setLastNoticeCheckTime(System.currentTimeMillis());
        noticeHandler.showNotice(activity, info.getNoticeInfo(), finishedCallback);
    }

    private void onStatusPopupClosed(Activity activity, LaunchingStatusPopup.PopupCallback onFinished) {
        Logger.v("GamebaseLaunching", "Launching status popup closed.");

        // Reads the poller's current info, which can be newer than the info the popup showed.
        LaunchingInfo info = poller.getLaunchingInfo();
        // While the status stays unplayable, each close reposts the popup with a no-op callback,
        // and that popup's close comes back here, so the popup keeps reappearing; the caller's
        // callback below still runs only on the first close.
        if (!GamebaseCore.isPlayable(info.getStatus().getCode())) {
            // Show the status popup again on the main thread while the status is not playable.
            new Handler(Looper.getMainLooper()).post(() -> showLaunchingStatusPopupOnly(activity, info));
        }

        onFinished.onFinished();
    }

    private static void invokeCallbackWithInfo(GamebaseDataCallback<LaunchingInfo> onSuccess, LaunchingInfo info) {
        onSuccess.onCallback(info, null);
    }

    /**
     * A null callback is skipped. If the callback throws, polling is released and the same
     * callback is called a second time with null info and UNKNOWN_ERROR; an exception from that
     * second call propagates.
     */
    private void invokeCallbackSafely(@Nullable GamebaseDataCallback<LaunchingInfo> callback, LaunchingInfo info, GamebaseException error) {
        if (callback != null) {
            try {
                callback.onCallback(info, error);
            } catch (Exception e) {
                release();
                e.printStackTrace();

                String message = String.format("Exception from 'callback' of GamebaseLaunching.startLaunching: %s\n" +
                        "This problem can be occurred when Gamebase.initialize() is canceled midway.\n" +
                        "Or, an exception may have occurred in a user callback.", e.getMessage());
                Logger.w("GamebaseLaunching", message);
                callback.onCallback(null, new GamebaseException("com.pridalio.android.gamebase.GamebaseLaunching", GamebaseError.UNKNOWN_ERROR, message, e));
            }
        }
    }

    private void notifyLaunchingFailed(@NonNull GamebaseException error) {
        for (LaunchingListener obj : listeners) {
            try {
                if (obj instanceof LaunchingFailListener) {
                    ((LaunchingFailListener) obj).onGetLaunchingFailed(error);
                }
            } catch (Exception e) {
                Logger.w("GamebaseLaunching", "Exception occur when Gamebase is on looping for notifying launching fail event.");
                Logger.w("GamebaseLaunching", e.getMessage());
            }
        }
    }

    /**
     * Null is ignored and duplicates are absorbed by the set.
     */
    void addListener(LaunchingListener obj) {
        if (obj == null) {
            return;
        }

        listeners.add(obj);
    }

    void initialize(boolean showPopup) {
        Logger.d("GamebaseLaunching", "initialize()");
        // The old poller is stopped before it is replaced, so a repeated initialize does not leave
        // the previous poller running.
        stopPoller();

        poller = new LaunchingPoller(120000L, 30000L, this, this);
        poller.setSessionProvider(this);
        setShowPopup(showPopup);
    }

    /**
     * Neither poller nor the listeners are cleared, so getLaunchingInfo still answers from the
     * stopped poller after release.
     */
    public void release() {
        stopPoller();
        LifecycleListenerRegistry.instance.remove(this);
    }

    LaunchingInfo getLaunchingInfo() {
        if (poller == null) {
            // The message depends on whether the core SDK or only launching is uninitialized.
            Logger.e("GamebaseLaunching", !GamebaseCore.getInstance().isInitialized() ? "The Gamebase SDK must be initialized before calling getLaunchingInfo" : "The GamebaseLaunching must be initialized before calling getLaunchingInfo");
            return null;
        }

        return poller.getLaunchingInfo();
    }

    LaunchingStatus getLaunchingStatus() {
        LaunchingInfo info = getLaunchingInfo();
        if (info != null) {
            return info.getStatus();
        }

        return null;
    }

    int getLaunchingStatusCode() {
        LaunchingStatus status = getLaunchingStatus();
        if (status != null) {
            return status.getCode();
        }

        // Returns 0 when there is no poller or no status.
        return 0;
    }

    /**
     * Unlike the other getters this throws rather than returning a default when info is missing;
     * the match ignores case, so "sandbox" also counts.
     */
    boolean isSandbox() {
        LaunchingInfo launchingInfo = getLaunchingInfo();
        if (launchingInfo == null) {
            throw new IllegalStateException("Gamebase is not initialized yet. Please initialize the gamebase first and call this method.");
        } else {
            String appType = launchingInfo.getAppTypeCode();
            return "SANDBOX".equalsIgnoreCase(appType);
        }
    }

    void clearListeners() {
        listeners.clear();
    }

    void stopPoller() {
        if (poller != null) {
            poller.stop();
        }
    }

    @Override
    public void onEnterForeground2() {
        Logger.d("GamebaseLaunching", "onEnterForeground()");
        // Restarts polling without a result callback; this requires that initialize has created
        // poller.
        poller.start(null);
    }

    @Override
    public void onEnterBackground2() {
        Logger.d("GamebaseLaunching", "onEnterBackground()");
        stopPoller();
    }

    @Override
    public void onAuthTokenUpdate(@NonNull AuthToken token, @Nullable String action, @Nullable String pid) {
        Logger.d("GamebaseLaunching", "onAuthTokenUpdate()");
        // Only a token with a non-empty user ID restarts polling; stopping first avoids a double
        // start, and the poller reads the new token and user ID through getSessionToken and
        // getUserId.
        if (!LogFormatter.isNullOrEmpty(token.getUserId())) {
            stopPoller();
            poller.start(null);
        }
    }

    @Override
    public String getSessionToken() {
        return GamebaseAuthImpl.getInstance().getCurrentAccessToken();
    }

    @Override
    public String getUserId() {
        return GamebaseAuthImpl.getInstance().getCurrentUserId();
    }

    String getAppKey(@NonNull String gamebaseServerKey) {
        LaunchingInfo info = getLaunchingInfo();
        if (info != null) {
            return info.getAppKey(gamebaseServerKey);
        }

        return null;
    }

    /**
     * Every result is forwarded to both the status popup and the notice handler, in that order.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        statusPopup.onActivityResult(requestCode, resultCode, data);
        noticeHandler.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Operates series of processes with a launching server.
     * <ol>
     * <li>Launching</li>
     * <li>Check notice</li>
     * <li>Show popup with message of launching info</li>
     * </ol>
     *
     * @param activity The current activity.
     * @param callback The callback will be called with the launching info or the error
     * when the launching, notice check and popup process has finished.
     */
    void startLaunching(@NonNull Activity activity, @Nullable GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d("GamebaseLaunching", "startLaunching()");

        // Wraps the caller's callback so a null callback is tolerated and an exception thrown
        // inside it is caught and reported.
        GamebaseDataCallback<LaunchingInfo> nextCallback = (info, error) -> invokeCallbackSafely(callback, info, error);
        // Needs initialize to have run; the poller's first result enters the popup and notice
        // chain in onLaunchingResult.
        poller.start((info, error) -> onLaunchingResult(activity, nextCallback, info, error));
    }


    /**
     * LaunchingInfoListener of observe interface
     */
    @Override
    public void onLaunchingInfoUpdate(@NonNull LaunchingInfo launchingInfo) {
        notifyLaunchingInfoUpdate(launchingInfo);
    }

    /**
     * LaunchingStatusUpdateListener of observe interface
     */
    @Override
    public void onUpdate(LaunchingStatus status) {
        notifyStatusChanged(status);
    }

    /**
     * Get launching status from the launching server if We needed.
     *
     * @param callback To receive the requested launching status.
     */
    void requestLaunchingStatusIfNeeded(@Nullable GamebaseDataCallback<LaunchingStatus> callback) {
        Logger.d("GamebaseLaunching", "requestGetLaunchingStatusIfNeedUpdate()");

        if (poller == null) {
            if (callback != null) {
                callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseLaunching", GamebaseError.NOT_INITIALIZED));
            }
            return;
        }

        // A server request is made only when the poller reports that an update is needed;
        // otherwise the cached status is returned, and it may be null.
        if (poller.needsUpdate()) {
            poller.requestLaunchingStatus(callback);
        } else {
            if (callback != null) {
                callback.onCallback(getLaunchingStatus(), null);
            }
        }
    }
}
