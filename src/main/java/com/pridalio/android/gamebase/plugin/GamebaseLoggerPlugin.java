/*
 * Connects engine-side logger calls to Gamebase.Logger. The constructor registers one async
 * handler per request scheme with DelegateManager. Each handler unpacks an EngineMessage from the
 * incoming JSON, parses its inner jsonData and forwards the values to the matching Gamebase.Logger
 * call. When parsing fails, the handler logs a warning and returns, and none of these handlers
 * replies to the engine. setLoggerListener is the exception: it installs a LoggerListener whose
 * four callbacks later send NativeMessages back through the GamebaseListener given with that
 * request, tagged with that request's handle.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebaseJsonUtil;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration;
import com.pridalio.android.gamebase.toastlogger.data.LogEntry;
import com.pridalio.android.gamebase.toastlogger.data.LogFilter;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;

import androidx.annotation.NonNull;

import java.util.Map;

import org.json.JSONObject;

public class GamebaseLoggerPlugin {
    private final String domain = GamebasePluginUtil.makeDomain(GamebaseLoggerPlugin.class.getSimpleName());
    /**
     * Put in front of every warning text this class builds with makeMessage, so the log lines show
     * where they came from.
     */
    private final String prefix = GamebasePluginUtil.makePrefix(GamebaseLoggerPlugin.class.getSimpleName());

    // Schemes exchanged with the engine side
    private static class Scheme {
        public static final String LOGGER_API_INITIALIZE = "gamebase://loggerInitialize";
        public static final String LOGGER_API_DEBUG = "gamebase://loggerDebug";
        public static final String LOGGER_API_INFO = "gamebase://loggerInfo";
        public static final String LOGGER_API_WARN = "gamebase://loggerWarn";
        public static final String LOGGER_API_ERROR = "gamebase://loggerError";
        public static final String LOGGER_API_FATAL = "gamebase://loggerFatal";
        public static final String LOGGER_API_SET_USER_FIELD = "gamebase://loggerSetUserField";
        public static final String LOGGER_API_SET_LISTENER = "gamebase://loggerSetListener";

        /**
         * These four schemes are never registered as delegates. They only tag the NativeMessages
         * that the listener callbacks send back to the engine.
         */
        public static final String LOGGER_API_LISTENER_ON_ERROR = "gamebase://loggerListenerOnError";
        public static final String LOGGER_API_LISTENER_ON_FILTER = "gamebase://loggerListenerOnFilter";
        public static final String LOGGER_API_LISTENER_ON_SAVE = "gamebase://loggerListenerOnSave";
        public static final String LOGGER_API_LISTENER_ON_SUCCESS = "gamebase://loggerListenerOnSuccess";
    }

    /**
     * Registration happens only here, so the engine's logger calls reach this object only after an
     * instance has been built. Each scheme maps to the private method with the matching level or
     * action.
     */
    public GamebaseLoggerPlugin() {
        DelegateManager.addAsyncDelegate(Scheme.LOGGER_API_INITIALIZE, this::initialize);
        DelegateManager.addAsyncDelegate(Scheme.LOGGER_API_DEBUG, this::debug);
        DelegateManager.addAsyncDelegate(Scheme.LOGGER_API_INFO, this::info);
        DelegateManager.addAsyncDelegate(Scheme.LOGGER_API_WARN, this::warn);
        DelegateManager.addAsyncDelegate(Scheme.LOGGER_API_ERROR, this::error);
        DelegateManager.addAsyncDelegate(Scheme.LOGGER_API_FATAL, this::fatal);
        DelegateManager.addAsyncDelegate(Scheme.LOGGER_API_SET_USER_FIELD, this::setUserField);
        DelegateManager.addAsyncDelegate(Scheme.LOGGER_API_SET_LISTENER, this::setLoggerListener);
    }

    /**
     * Decoding the configuration and initializing are guarded separately. If the configuration is
     * bad, the warning is logged and initialize is never called. If initialize throws, that is
     * logged too, and the exception does not reach the dispatcher.
     */
    private void initialize(String jsonData, GamebaseListener gamebaseListener) {
        // This outer parse sits outside the try blocks, so an exception from Gson here is not
        // caught by this method.
        EngineMessage engineMessage = new Gson().fromJson(jsonData, EngineMessage.class);
        LoggerConfiguration loggerConfiguration;
        try {
            loggerConfiguration = new Gson().fromJson(engineMessage.jsonData, LoggerConfiguration.class);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return;
        }

        try {
            // The SDK is given the activity that GamebaseEngine reports as current, rather than
            // one passed in the message.
            Gamebase.Logger.initialize(GamebaseEngine.getCurrentActivity(), loggerConfiguration);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
    }

    /**
     * Expects inner JSON with a "message" string and an optional "userFields" object. Any JSON
     * error ends the call after a warning, so nothing is logged to the SDK.
     */
    private void debug(String jsonData, GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = new Gson().fromJson(jsonData, EngineMessage.class);
        String message;
        Map<String, Object> userFieldMap;
        try {
            JSONObject data = new JSONObject(engineMessage.jsonData);
            message = GamebaseJsonUtil.optString(data, "message");
            // A missing "userFields" defaults to "{}", which gives an empty map. When the key
            // holds an object, optString returns that object's JSON text, and toMap turns the text
            // back into a map.
            userFieldMap = JsonUtil.toMap(data.optString("userFields", "{}"));
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return;
        }

        // Picks the overload. For example, {"message":"hi"} yields an empty map and calls
        // debug("hi"), while {"message":"hi","userFields":{"a":1}} calls debug("hi", {a=1}). An
        // explicitly empty "userFields" object also takes the one-argument path.
        if (userFieldMap.isEmpty() == false) {
            Gamebase.Logger.debug(message, userFieldMap);
        } else {
            Gamebase.Logger.debug(message);
        }
    }

    /**
     * Same parsing and overload choice as debug, sent at info level.
     */
    private void info(String jsonData, GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = new Gson().fromJson(jsonData, EngineMessage.class);
        String message;
        Map<String, Object> userFieldMap;
        try {
            JSONObject data = new JSONObject(engineMessage.jsonData);
            message = GamebaseJsonUtil.optString(data, "message");
            userFieldMap = JsonUtil.toMap(data.optString("userFields", "{}"));
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return;
        }

        if (userFieldMap.isEmpty() == false) {
            Gamebase.Logger.info(message, userFieldMap);
        } else {
            Gamebase.Logger.info(message);
        }
    }

    /**
     * Same parsing and overload choice as debug, sent at warn level.
     */
    private void warn(String jsonData, GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = new Gson().fromJson(jsonData, EngineMessage.class);
        String message;
        Map<String, Object> userFieldMap;
        try {
            JSONObject data = new JSONObject(engineMessage.jsonData);
            message = GamebaseJsonUtil.optString(data, "message");
            userFieldMap = JsonUtil.toMap(data.optString("userFields", "{}"));
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return;
        }

        if (userFieldMap.isEmpty() == false) {
            Gamebase.Logger.warn(message, userFieldMap);
        } else {
            Gamebase.Logger.warn(message);
        }
    }

    /**
     * Same parsing and overload choice as debug, sent at error level.
     */
    private void error(String jsonData, GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = new Gson().fromJson(jsonData, EngineMessage.class);
        String message;
        Map<String, Object> userFieldMap;
        try {
            JSONObject data = new JSONObject(engineMessage.jsonData);
            message = GamebaseJsonUtil.optString(data, "message");
            userFieldMap = JsonUtil.toMap(data.optString("userFields", "{}"));
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return;
        }

        if (userFieldMap.isEmpty() == false) {
            Gamebase.Logger.error(message, userFieldMap);
        } else {
            Gamebase.Logger.error(message);
        }
    }

    /**
     * Same parsing and overload choice as debug, sent at fatal level.
     */
    private void fatal(String jsonData, GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = new Gson().fromJson(jsonData, EngineMessage.class);
        String message;
        Map<String, Object> userFieldMap;
        try {
            JSONObject data = new JSONObject(engineMessage.jsonData);
            message = GamebaseJsonUtil.optString(data, "message");
            userFieldMap = JsonUtil.toMap(data.optString("userFields", "{}"));
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return;
        }

        if (userFieldMap.isEmpty() == false) {
            Gamebase.Logger.fatal(message, userFieldMap);
        } else {
            Gamebase.Logger.fatal(message);
        }
    }

    /**
     * Reads "key" and "value" from the inner JSON, both as strings, and sets one user field. Any
     * JSON error ends the call after a warning, before setUserField runs.
     */
    private void setUserField(String jsonData, GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = new Gson().fromJson(jsonData, EngineMessage.class);
        String key;
        String value;
        try {
            JSONObject data = new JSONObject(engineMessage.jsonData);
            key = GamebaseJsonUtil.optString(data, "key");
            value = GamebaseJsonUtil.optString(data, "value");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return;
        }

        Gamebase.Logger.setUserField(key, value);
    }

    /**
     * Both parameters are final because the anonymous listener captures them and uses them
     * whenever the SDK reports a log event, which can be long after this method returns. Nothing
     * is sent back when the listener is installed. Replies come only from the callbacks.
     */
    private void setLoggerListener(final String jsonData, final GamebaseListener gamebaseListener) {
        Gamebase.Logger.setLoggerListener(new LoggerListener() {
            @Override
            public void onSave(@NonNull LogEntry entry) {
                // Each callback parses the captured jsonData again to get the handle of the
                // request that installed the listener, so the engine can route every event to that
                // registration.
                EngineMessage engineMessage = new Gson().fromJson(jsonData, EngineMessage.class);
                // The original jsonData goes along with the reply. The log entry is serialized
                // with toString into the data slot, and the error and extra slots stay null
                // because a save has no failure.
                gamebaseListener.onSendMessage(jsonData, new NativeMessage(
                        Scheme.LOGGER_API_LISTENER_ON_SAVE,
                        engineMessage.handle,
                        null,
                        entry.toString(),
                        null
                ));
            }

            @Override
            public void onSuccess(@NonNull LogEntry entry) {
                // Sent when an entry is delivered. The payload has the same shape as onSave and
                // differs only in its scheme.
                EngineMessage engineMessage = new Gson().fromJson(jsonData, EngineMessage.class);
                gamebaseListener.onSendMessage(jsonData, new NativeMessage(
                        Scheme.LOGGER_API_LISTENER_ON_SUCCESS,
                        engineMessage.handle,
                        null,
                        entry.toString(),
                        null
                ));
            }

            @Override
            public void onError(@NonNull LogEntry entry, @NonNull GamebaseException e) {
                // This is the only callback that fills the error slot. It passes the
                // GamebaseException itself and its message as the extra text, next to the failed
                // entry.
                EngineMessage engineMessage = new Gson().fromJson(jsonData, EngineMessage.class);
                gamebaseListener.onSendMessage(jsonData, new NativeMessage(
                        Scheme.LOGGER_API_LISTENER_ON_ERROR,
                        engineMessage.handle,
                        e,
                        entry.toString(),
                        e.getMessage()
                ));
            }

            @Override
            public void onFilter(@NonNull LogEntry entry, @NonNull LogFilter reason) {
                // The LogFilter that dropped the entry is sent as text in the extra slot, so the
                // engine sees both the entry and the reason it was filtered.
                EngineMessage engineMessage = new Gson().fromJson(jsonData, EngineMessage.class);
                gamebaseListener.onSendMessage(jsonData, new NativeMessage(
                        Scheme.LOGGER_API_LISTENER_ON_FILTER,
                        engineMessage.handle,
                        null,
                        entry.toString(),
                        reason.toString()
                ));
            }
        });
    }
}
