package com.cynovio.android.push.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.message.CynoVioPushMessage;

import app.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Push listener manager class
 */
public class PushListenerManager {
    /**
     * Holder-class idiom: the instance is created once, on first call, under the JVM's
     * class-initialisation lock.
     */
    public static PushListenerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holds at most one listener per type, and a later setListener replaces the earlier one. Every
     * access goes through the synchronized getListener and setListener.
     */
    private Map<PushListener.Type, PushListener> listeners = new HashMap<>();

    /**
     * Get push listener
     *
     * @param type listener type
     * @return push listener
     */
    @Nullable
    public synchronized PushListener getListener(@NonNull PushListener.Type type) {
        return listeners.get(type);
    }

    /**
     * Notification click callback method.
     *
     * @param message push message
     */
    public void notifyClick(@NonNull final CynoVioPushMessage message) {
        // The listener is looked up now but called later on the main thread. One removed in
        // between still receives this callback.
        final PushListener listener = getListener(PushListener.Type.CLICK_NOTIFICATION);

        if (listener != null) {
            // The cast assumes setListener stored a ClickListener under this type. setListener
            // does not check this, so a mismatched pairing throws ClassCastException on the main
            // thread.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ((ClickListener) listener).onClick(message);
                }
            });
        }
    }

    /**
     * Action reply or user defined button pushAction callback method.
     *
     * @param pushAction push pushAction
     */
    public void notifyAction(@NonNull final PushAction pushAction) {
        final PushListener listener = getListener(PushListener.Type.RECEIVE_ACTION);

        if (listener != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ((ActionListener) listener).onAction(pushAction);
                }
            });
        }
    }

    /**
     * Received push message callback method.
     *
     * @param message    push message
     * @param background The flag of background status.
     */
    public void notifyMessage(@NonNull final CynoVioPushMessage message, final boolean background) {
        final PushListener listener = getListener(PushListener.Type.RECEIVE_MESSAGE);

        if (listener != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ((ReceiveMessageListener) listener).onMessage(message, background);
                }
            });
        }
    }

    /**
     * Set push listener. <br/>
     * When a {@code listener} is null, the listener removed.
     *
     * @param type     listener type
     * @param listener push listener
     */
    public synchronized void setListener(@NonNull PushListener.Type type, @Nullable PushListener listener) {
        // Passing null unregisters the type, so no callback of that kind is delivered.
        if (listener != null) {
            listeners.put(type, listener);
        } else {
            listeners.remove(type);
        }
    }

    private PushListenerManager() {
    }

    private static class SingletonHolder {
        static final PushListenerManager INSTANCE = new PushListenerManager();
    }
}
