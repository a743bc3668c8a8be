package com.pridalio.android.gamebase.launchingmanager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.LaunchingScheduler;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.listeners.LaunchingStatusUpdateListener;

import launchinglistener.LaunchingInfoListener;

/**
 * Class of Gamebase Launching client.
 */
public class LaunchingPoller implements LaunchingStatusUpdateListener {
    /**
     * The same client is shared with the scheduler, so the session provider set here also applies
     * to scheduled status requests.
     */
    private final LaunchingClient launchingClient = new LaunchingClient();
    private final LaunchingScheduler scheduler;
    private final LaunchingStatusUpdateListener statusListener;
    private final LaunchingInfoListener infoListener;
    /**
     * Compared with differences of System.currentTimeMillis(), so the value is in milliseconds.
     */
    private final long cacheTimeout;

    private LaunchingInfo launchingInfo;
    private long lastUpdateTime;

    public LaunchingPoller(long interval, long cacheTimeout, @NonNull LaunchingStatusUpdateListener statusListener,
                            @NonNull LaunchingInfoListener infoListener) {
        scheduler = new LaunchingScheduler(launchingClient, interval);
        // The scheduler reports statuses through onUpdate of this manager.
        scheduler.setListener(this);
        this.cacheTimeout = cacheTimeout;
        this.statusListener = statusListener;
        this.infoListener = infoListener;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Logger.d("LaunchingManager", "finalize()");
    }

    /**
     * Set the receiver of session event.
     *
     * @param sessionProvider User session provider. Must not be {@code null}.
     */
    public void setSessionProvider(LaunchingSession sessionProvider) {
        launchingClient.setSessionProvider(sessionProvider);
    }

    /**
     * Requests launching information, or only the launching status while the cached
     * information is still fresh, and starts the launching scheduler when done.
     */
    public void start(@Nullable final GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d("LaunchingManager", "start()");

        final GamebaseDataCallback<LaunchingInfo> finishCallback = (launchingInfo, e) -> finishLaunchingInfo(callback, launchingInfo, e);

        // While the cached info is fresh, only the status is fetched. A changed status starts a
        // refetch, but the callback still receives the info cached at that moment.
        if (!needsUpdate()) {
            requestLaunchingStatus((status, e) -> deliverCachedInfo(finishCallback, status, e));
            return;
        }

        requestLaunchingInfo(finishCallback);
    }

    /**
     * Whether there is no launching information or it is older than the cache timeout.
     */
    public boolean needsUpdate() {
        if (launchingInfo == null) {
            return true;
        }
        // For example, with cacheTimeout 60000 and the last update 90000 ms ago, this returns
        // true.
        return (System.currentTimeMillis() - lastUpdateTime) > cacheTimeout;
    }

    public void expire() {
        // With lastUpdateTime at 0, the elapsed time exceeds any practical cacheTimeout, so the
        // next start refetches the full info.
        lastUpdateTime = 0;
    }

    /**
     * Stops the launching scheduler.
     */
    public void stop() {
        Logger.d("LaunchingManager", "stop()");
        scheduler.stop();
    }

    /**
     * Request launching information to the Gamebase server.
     */
    public void requestLaunchingInfo(@Nullable final GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d("LaunchingManager", "updateLaunchingInfo()");

        GamebaseDataCallback<LaunchingInfo> dataCallback = (launchingInfo, e) -> handleLaunchingInfoResponse(callback, launchingInfo, e);

        launchingClient.requestLaunching(dataCallback);
    }

    /**
    * Request to get launching status information.
    */
    public void requestLaunchingStatus(@Nullable final GamebaseDataCallback<LaunchingStatus> callback) {
        Logger.d("LaunchingManager", "requestGetLaunchingStatus()");
        launchingClient.requestLaunchingStatus((status, e) -> handleStatusResponse(callback, status, e));
    }

    /**
     * Notification that the launching status has been updated.
     *
     * @param launchingStatus Launching status received from the server
     */
    @Override
    public void onUpdate(LaunchingStatus launchingStatus) {
        // Statuses arriving before the first successful info fetch are dropped, because there is
        // no previous status to compare with.
        if (launchingInfo == null) {
            return;
        }

        onLaunchingStatus(launchingStatus);
    }

    public LaunchingInfo getLaunchingInfo() {
        return launchingInfo;
    }

    private void deliverCachedInfo(GamebaseDataCallback<LaunchingInfo> callback, LaunchingStatus it, GamebaseException tt) {
        // The status value is discarded. Only its error is passed along, together with the cached
        // info.
        callback.onCallback(launchingInfo, tt);
    }

    private void handleStatusResponse(final GamebaseDataCallback<LaunchingStatus> callback, LaunchingStatus it, GamebaseException tt) {
        if (tt == null) {
            onLaunchingStatus(it);
        }
        if (callback != null) {
            callback.onCallback(it, tt);
        }
    }

    /**
     * Called with a received launching status.
     * When it differs from the existing launching status, launching information is requested again.
     */
    private void onLaunchingStatus(@NonNull LaunchingStatus launchingStatus) {
        Logger.d("LaunchingManager", "onGetLaunchingStatus()");

        // launchingInfo must be non-null here. onUpdate checks it, and start requests only the
        // status when info is cached.
        LaunchingStatus prevLaunchingStatus = launchingInfo.getStatus();
        // Any received status refreshes the cache time, so status polling keeps the cached info
        // fresh.
        lastUpdateTime = System.currentTimeMillis();
        // Only the status code is compared; other differences do not trigger a refetch.
        if (prevLaunchingStatus.getCode() != launchingStatus.getCode()) {
            requestLaunchingInfo(null);
            statusListener.onUpdate(launchingStatus);
        }
    }

    private void handleLaunchingInfoResponse(final GamebaseDataCallback<LaunchingInfo> callback, LaunchingInfo it, GamebaseException tt) {
        if (tt == null) {
            onUpdateLaunchingInfo(it);
        }
        if (callback != null) {
            callback.onCallback(it, tt);
        }
    }

    /**
     * Called when successfully requesting launching information.
     *
     * @param newInfo Launching information
     */
    private void onUpdateLaunchingInfo(@NonNull LaunchingInfo newInfo) {
        Logger.d("LaunchingManager", "onUpdateLaunchingInfo()");
        // The listener runs before the field is replaced, so getLaunchingInfo still returns the
        // previous info during that call.
        if (infoListener != null) {
            infoListener.onLaunchingInfoUpdate(newInfo);
        }
        launchingInfo = newInfo;
        lastUpdateTime = System.currentTimeMillis();
    }

    private void finishLaunchingInfo(GamebaseDataCallback<LaunchingInfo> callback, LaunchingInfo it, GamebaseException tt) {
        // The scheduler is started whether the request succeeded or failed.
        scheduler.start();
        if (callback != null) {
            callback.onCallback(it, tt);
        }
    }
}
