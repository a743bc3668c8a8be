package com.pridalio.android.gamebase.plugin.communicator;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds each plugin's delegate under its scheme and hands the engine's requests to them.
 * The engine calls requestSync or requestAsync with the request JSON and its listener.
 */
public final class DelegateManager {
    public interface AsyncDelegate {
        void onRequest(String jsonData, GamebaseListener listener);
    }

    public interface SyncDelegate {
        String onRequest(String jsonData, GamebaseListener listener);
    }

    private static final String DOMAIN = GamebasePluginUtil.makeDomain(DelegateManager.class.getSimpleName());
    private static final String PREFIX = GamebasePluginUtil.makePrefix(DelegateManager.class.getSimpleName());

    private static final Map<String, AsyncDelegate> asyncDelegates = new HashMap<>();
    private static final Map<String, SyncDelegate> syncDelegates = new HashMap<>();

    private DelegateManager() {
    }

    public static synchronized void addAsyncDelegate(String scheme, AsyncDelegate delegate) {
        asyncDelegates.put(scheme, delegate);
    }

    public static synchronized void addSyncDelegate(String scheme, SyncDelegate delegate) {
        syncDelegates.put(scheme, delegate);
    }

    /**
     * @return the delegate's string, or "" when the request can't be read, its scheme has no sync
     * delegate or the delegate throws. The listener receives the events a sync call registers.
     */
    public static String requestSync(String jsonData, GamebaseListener listener) {
        try {
            EngineMessage message = new Gson().fromJson(jsonData, EngineMessage.class);
            SyncDelegate delegate;
            synchronized (DelegateManager.class) {
                delegate = syncDelegates.get(message.scheme);
            }
            if (delegate == null) {
                Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(PREFIX, "No sync delegate: " + message.scheme));
                return "";
            }
            return delegate.onRequest(jsonData, listener);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(PREFIX, e.toString()));
            return "";
        }
    }

    /**
     * Replies through the listener: the delegate's replies, or one error reply, with code 4 when
     * the request can't be read, 10 (NOT_SUPPORTED) when its scheme has no async delegate and
     * 12001 when the delegate throws.
     */
    public static void requestAsync(String jsonData, GamebaseListener listener) {
        EngineMessage message;
        try {
            message = new Gson().fromJson(jsonData, EngineMessage.class);
            if (message == null) {
                throw new IllegalArgumentException("Empty request");
            }
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(PREFIX, e.toString()));
            listener.onSendMessage(jsonData, GamebasePluginUtil.makeErrorMessage(null, -1, GamebaseError.INVALID_JSON_FORMAT, DOMAIN, e));
            return;
        }

        AsyncDelegate delegate;
        synchronized (DelegateManager.class) {
            delegate = asyncDelegates.get(message.scheme);
        }
        if (delegate == null) {
            listener.onSendMessage(jsonData, new NativeMessage(message.scheme, message.handle,
                    new GamebaseException(DOMAIN, GamebaseError.NOT_SUPPORTED, "No async delegate: " + message.scheme), null, null));
            return;
        }

        try {
            delegate.onRequest(jsonData, listener);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(PREFIX, e.toString()));
            listener.onSendMessage(jsonData, GamebasePluginUtil.makeErrorMessage(message.scheme, message.handle, 12001, DOMAIN, e));
        }
    }
}
