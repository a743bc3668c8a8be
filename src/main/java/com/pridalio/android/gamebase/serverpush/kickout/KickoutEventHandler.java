/*
 * Carries out a kickout push. handle() registers the push stamp in a static pending map and
 * ignores any stamp already in flight. It then, as the flags dictate, stops the heartbeat, logs
 * out, disconnects the socket, and either resolves at once or starts KickoutAlertActivity. The
 * activity resolves later through the static callback when it is destroyed. Resolving removes the
 * stamp's entry and passes the push data to the waiting ServerPushResultCallback.
 */
package com.pridalio.android.gamebase.serverpush.kickout;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCore;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.GamebaseWebSocket;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.serverpush.ServerPushData;
import com.pridalio.android.gamebase.serverpush.ServerPushEventHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KickoutEventHandler extends ServerPushEventHandler {
    public static final String KEY_ALERT_MESSAGE = "alertMessage";
    public static final String KEY_ALERT_TITLE = "alertTitle";
    public static final String KEY_ALERT_BUTTON_TEXT = "alertButtonText";
    public static final String KEY_ALERT_STAMP = "stamp";

    /**
     * Shared by every handler instance, keyed by stamp. An entry lives from handle() until
     * resolveCallback removes it.
     */
    private static Map<String, ServerPushResultCallback> pendingCallbacks = new ConcurrentHashMap<>();
    /**
     * Overwritten by each new handler's constructor, so the activity always resolves through the
     * most recently constructed handler.
     */
    private static KickoutCallback callback;
    private String currentStamp;


    @FunctionalInterface
    public interface KickoutCallback {
        void onResolved(final String stamp);
    }

    public String userId;
    public Context context;

    public KickoutEventHandler(ServerPushData data) {
        super(data);
        // Captured when the handler is built, not when handle() runs.
        userId = Gamebase.getUserID();
        context = GamebaseSystemInfo.getInstance().getApplicationContext();

        callback = this::resolveCallback;
    }

    private void closeWebSocket() {
        if (this.data.isDisconnect) {
            GamebaseWebSocket.getInstance().disconnect();
        }
    }

    /**
     * Removing before calling makes each stamp's callback run at most once. An unknown or
     * already-resolved stamp does nothing.
     */
    private void resolveCallback(final String stamp) {
        ServerPushResultCallback callback = pendingCallbacks.remove(stamp);

        if (callback != null) {
            Logger.d(this.getClass().getSimpleName(), "Resolving kickout callback.");
            callback.onResult(this.data);
        }
    }

    /**
     * Looks up the key in the display language's messages, falling back to defaultLanguage, and
     * returns null when neither exists. Returns "" when there is no popupMap. Example: display
     * "ko", messages holding only "en", defaultLanguage "en" gives messages["en"][key].
     */
    @Nullable
    private String getPopupText(final String key) {
        final String displayLanguage = Gamebase.getDisplayLanguageCode();
        final Map<String, Object> popupMap = this.data.popupMap;
        if (popupMap == null) {
            return "";
        }
        // A defaultLanguage value that is not a String throws here. That exception reaches
        // showKickoutActivity's catch, which switches to the fallback texts.
        final String defaultLanguage = (String) popupMap.get("defaultLanguage");

        Map<String, Map<String, String>> messages = null;
        try {
            messages = (Map<String, Map<String, String>>) this.data.popupMap.get("messages");
        } catch (Exception e) {
            // Do Nothing
        }

        Map<String, String> message = null;
        try {
            // A null messages map throws here. The catch swallows it, so message stays null and
            // the default-language attempt follows.
            message = messages.get(displayLanguage);
        } catch (Exception e){
            // Do Nothing
        }

        if (message == null) {
            Logger.i(getClass().getSimpleName(), "ServerPushMessage does not have the text with displayLanguage(" + displayLanguage + ").");
            Logger.i(getClass().getSimpleName(), "Instead of the displayLanguage(" + displayLanguage + "), server push default language(" + defaultLanguage + ") will be set.");

            try {
                message = messages.get(defaultLanguage);
            } catch (Exception e) {
                // Do Nothing
            }
        }

        if (message == null) {
            return null;
        } else {
            return message.get(key);
        }
    }

    private boolean isPopupEnabled() {
        return this.data.isPopup;
    }

    public static KickoutCallback getCallback() {
        return callback;
    }

    /**
     * Logout happens only when the push asks for it and an application context exists. Otherwise
     * it is skipped.
     */
    private void logoutIfNeeded() {
        if (this.data.isLogout) {
            if (context == null) {
                Logger.e(this.getClass().getSimpleName(), "Application Context saved at Gamebase is null. Showing Kickout activity is halt.");
                return;
            }

            Gamebase.logout(null, null);
        }
    }

    /**
     * Without a context no activity can start, so the stamp is resolved at once to keep it from
     * staying pending.
     */
    private void showKickoutActivity() {
        if (context == null) {
            Logger.e(this.getClass().getSimpleName(), "Application Context saved at Gamebase is null. Showing Kickout activity is halt.");
            resolveCallback(currentStamp);
            return;
        }
        String title;
        String message;
        String buttonText;

        // Only a thrown exception triggers the fallback texts. A null from getPopupText is passed
        // on as a null extra.
        try {
            title = getPopupText("title");
            message = getPopupText("message");
            buttonText = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_close_button");
        } catch (Exception e) {
            Logger.i(getClass().getSimpleName(), "ServerPushMessage does not have a matched text. Set default text.");
            title = "";
            message = "YOU KICKED OUT.";
            buttonText = "OK";
        }

        final Intent intent = new Intent(context, KickoutAlertActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity starts from an application
        // context rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_ALERT_TITLE, title);
        intent.putExtra(KEY_ALERT_MESSAGE, message);
        intent.putExtra(KEY_ALERT_BUTTON_TEXT, buttonText);
        // The activity hands this stamp to the static callback on destroy, and that closes out the
        // pending entry.
        intent.putExtra(KEY_ALERT_STAMP, currentStamp);
        context.startActivity(intent);
    }

    private void stopHeartbeat() {
        if (this.data.isStopHeartbeat) {
            GamebaseCore.HeartbeatManager.stopHeartbeat();
        }
    }

    @Override
    public void handle(@NonNull ServerPushResultCallback resultCallback) {
        // The check and insert happen together under a lock shared by all handlers. A duplicate
        // stamp returns without its callback ever being called.
        synchronized (KickoutEventHandler.class) {
            String stamp = this.data.stamp;
            if (pendingCallbacks.containsKey(stamp)) {
                Logger.d(getClass().getSimpleName(), "KickoutMessage is already arrived and is on the process." +
                        "This event is ignored until all processes will be finished.");
                return;
            }
            currentStamp = stamp;
            pendingCallbacks.put(stamp, resultCallback);
        }

        // With no user at construction, the stamp resolves at once and nothing else is done.
        if (userId == null) {
            resolveCallback(currentStamp);
            return;
        }

        // Steps run in this order: heartbeat, logout, socket close, then popup or immediate
        // resolution.
        stopHeartbeat();

        logoutIfNeeded();

        closeWebSocket();

        if (!isPopupEnabled()) {
            Logger.d(
                    getClass().getSimpleName(),
                    "You set the enableKickoutPopup to false. Therefore, The Kickout Popup would be not shown."
            );
            // With no popup, nothing will call back later, so the result is delivered now.
            resolveCallback(currentStamp);
        } else {
            // Resolution is deferred until KickoutAlertActivity is destroyed.
            showKickoutActivity();
        }
    }
}
