package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseConfiguration;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.event.GamebaseEventHandler;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.plugin.common.GamebaseJsonUtil;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;
import com.pridalio.android.gamebase.serverpush.ServerPushEvent;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class GamebasePlugin {
    /**
     * Built from the simple class name. The domain goes into error messages sent back to the
     * engine, and the prefix starts every warning this class logs.
     */
    private final String domain = GamebasePluginUtil.makeDomain(GamebasePlugin.class.getSimpleName());
    private final String prefix = GamebasePluginUtil.makePrefix(GamebasePlugin.class.getSimpleName());

    /**
     * Every handler is registered here, so no scheme is routed to this class until an instance has
     * been built.
     */
    public GamebasePlugin() {
        // Async delegates return nothing. initialize, setDebugMode and requestLastLoggedInProvider
        // are the ones that reply, if at all, by calling the listener they are given.
        DelegateManager.addAsyncDelegate(Scheme.GAMEBASE_API_INITIALIZE, (jsonData, listener) -> {
            this.initialize(jsonData, listener);
        });
        DelegateManager.addAsyncDelegate(Scheme.GAMEBASE_API_SET_DEBUG_MODE, (jsonData, listener) -> {
            this.setDebugMode(jsonData, listener);
        });
        DelegateManager.addAsyncDelegate(Scheme.GAMEBASE_API_REQUEST_LAST_LOGGED_IN_PROVIDER, (jsonData, listener) -> {
            this.requestLastLoggedInProvider(jsonData, listener);
        });
        // Sync delegates pass the returned string straight back. The listener argument is accepted
        // by every sync handler, and only the add handlers below keep it.
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_GET_SDK_VERSION, (jsonData, listener) -> { 
            return this.getSDKVersion(jsonData, listener);
        });
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_GET_USERID, (jsonData, listener) -> { 
            return this.getUserID(jsonData, listener);
        });
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_GET_ACCESS_TOKEN, (jsonData, listener) -> { 
            return this.getAccessToken(jsonData, listener);
        });
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_GET_LAST_LOGGED_IN_PROVIDER, (jsonData, listener) -> { 
            return this.getLastLoggedInProvider(jsonData, listener);
        });
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_GET_DEVICE_LANGUAGE_CODE, (jsonData, listener) -> { 
            return this.getDeviceLanguageCode(jsonData, listener);
        });
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_GET_CARRIER_CODE, (jsonData, listener) -> { 
            return this.getCarrierCode(jsonData, listener);
        });
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_GET_CARRIER_NAME, (jsonData, listener) -> { 
            return this.getCarrierName(jsonData, listener);
        });
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_GET_COUNTRY_CODE, (jsonData, listener) -> { 
            return this.getCountryCode(jsonData, listener);
        });
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_GET_COUNTRY_CODE_OF_USIM, (jsonData, listener) -> { 
            return this.getCountryCodeOfUSIM(jsonData, listener);
        });
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_GET_COUNTRY_CODE_OF_DEVICE, (jsonData, listener) -> { 
            return this.getCountryCodeOfDevice(jsonData, listener);
        });
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_IS_SANDBOX, (jsonData, listener) -> { 
            return this.isSandbox(jsonData, listener);
        });
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_SET_DISPLAY_LANGUAGE_CODE, (jsonData, listener) -> { 
            return this.setDisplayLanguageCode(jsonData, listener);
        });
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_GET_DISPLAY_LANGUAGE_CODE, (jsonData, listener) -> { 
            return this.getDisplayLanguageCode(jsonData, listener);
        });
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_ADD_OBSERVER, (jsonData, listener) -> { 
            return this.addObserver(jsonData, listener);
        });
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_REMOVE_OBSERVER, (jsonData, listener) -> { 
            return this.removeObserver(jsonData, listener);
        });
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_ADD_SERVER_PUSH_EVENT, (jsonData, listener) -> { 
            return this.addServerPushEvent(jsonData, listener);
        });
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_REMOVE_SERVER_PUSH_EVENT, (jsonData, listener) -> { 
            return this.removeServerPushEvent(jsonData, listener);
        });
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_ADD_EVENT_HANDLER, (jsonData, listener) -> { 
            return this.addEventHandler(jsonData, listener);
        });
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_REMOVE_EVENT_HANDLER, (jsonData, listener) -> { 
            return this.removeEventHandler(jsonData, listener);
        });
    }

    /**
     * Parses the request in two layers: Gson reads the outer message, and org.json reads its
     * jsonData payload. The values then go onto a GamebaseConfiguration builder, and the SDK is
     * initialized. Exactly one error reply is sent if parsing or setup throws, and the SDK
     * callback sends the normal reply.
     */
    private void initialize(String messageJsonData, GamebaseListener gamebaseListener) {
        final String jsonData = messageJsonData;
        final GamebaseListener listener = gamebaseListener;
        EngineMessage engineMessage = new Gson().fromJson(jsonData, EngineMessage.class);

        // Defaults used if the payload lacks a key. optBoolean gives false for a missing or
        // non-boolean entry, so every popup and sign-in flag is off unless the engine sends true.
        String appID = null;
        String appVersion = null;
        String zoneType = null;
        boolean enablePopup = false;
        boolean enableLaunchingStatusPopup = false;
        boolean enableBanPopup = false;
        String storeCode = null;
        String displayLanguageCode = null;
        boolean enableGPGSSignInCheck = false;
        String pushType = null;

        try {
            // A payload that is not a JSON object throws here. The catch below then replies with
            // error code 4 and returns before any builder is created.
            JSONObject dataObject = new JSONObject(engineMessage.jsonData);
            appID = GamebaseJsonUtil.optString(dataObject, "appID");
            appVersion = GamebaseJsonUtil.optString(dataObject, "appVersion");
            zoneType = GamebaseJsonUtil.optString(dataObject, "zoneType");
            enablePopup = dataObject.optBoolean("enablePopup");
            enableLaunchingStatusPopup = dataObject.optBoolean("enableLaunchingStatusPopup");
            enableBanPopup = dataObject.optBoolean("enableBanPopup");
            storeCode = GamebaseJsonUtil.optString(dataObject, "storeCode");
            // isNull is true both for an absent key and for JSON null, so either case gives Java
            // null instead of a string read through optString. For example,
            // {"displayLanguageCode":null} sets no language, and {"displayLanguageCode":"ko"} sets
            // "ko".
            displayLanguageCode = dataObject.isNull("displayLanguageCode") ? null : dataObject.optString("displayLanguageCode");
            enableGPGSSignInCheck = dataObject.optBoolean("enableGPGSSignInCheck");
            pushType = GamebaseJsonUtil.optString(dataObject, "pushType");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(jsonData, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
            return;
        }

        try {
            GamebaseConfiguration.Builder configurationBuilder = GamebaseConfiguration.newBuilder(appID, appVersion, storeCode);
            try {
                // Set the builder's private engine type through reflection
                Field gameEngineField = GamebaseConfiguration.Builder.class.getDeclaredField("mGameEngine");
                // This runs before build(), so the engine type is already on the builder when the
                // configuration is made from it.
                gameEngineField.setAccessible(true);
                gameEngineField.set(configurationBuilder, GamebaseEngine.ENGINE_TYPE);
            } catch (Exception e) {
                // Ignored; the builder keeps its default engine type
            }
            // Each setter returns the builder, which lets the parsed values go on in one chain.
            // Null strings from the parse step are passed through as they are.
            configurationBuilder.setZoneType(zoneType)
                .enablePopup(enablePopup)
                .enableLaunchingStatusPopup(enableLaunchingStatusPopup)
                .enableBanPopup(enableBanPopup)
                .setDisplayLanguageCode(displayLanguageCode)
                .enableGPGSSignInCheck(enableGPGSSignInCheck)
                .setPushType(pushType);

            GamebaseConfiguration configuration = configurationBuilder.build();
            // The SDK gets the engine's current activity. The callback replies with the request's
            // own scheme and handle so the engine can match the answer to its call.
            Gamebase.initialize(GamebaseEngine.getCurrentActivity(), configuration, (LaunchingInfo launchingInfo, GamebaseException error) -> {
                // When launchingInfo is null, an empty string is sent as the data, and the error
                // object, whatever it holds, travels in the same NativeMessage.
                String returnData = launchingInfo != null ? launchingInfo.toJsonString() : "";

                listener.onSendMessage(jsonData, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, returnData, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(jsonData, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
            return;
        }
    }

    /**
     * Reads a required boolean: getBoolean throws if "isDebugMode" is missing or not a boolean,
     * and the catch then only logs. This method never calls the listener, so the engine gets no
     * reply in any case.
     */
    private void setDebugMode(String messageJsonData, GamebaseListener gamebaseListener) {
        final String jsonData = messageJsonData;
        EngineMessage engineMessage = new Gson().fromJson(jsonData, EngineMessage.class);

        boolean isDebugMode = false;

        try {
            JSONObject dataObject = new JSONObject(engineMessage.jsonData);
            isDebugMode = dataObject.getBoolean("isDebugMode");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return;
        }

        try {
            Gamebase.setDebugMode(isDebugMode);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return;
        }
    }

    /**
     * The request carries no payload to read. The callback forwards the provider string and the
     * error unchanged, tagged with the caller's scheme and handle.
     */
    private void requestLastLoggedInProvider(String messageJsonData, GamebaseListener gamebaseListener) {
        final String jsonData = messageJsonData;
        final GamebaseListener listener = gamebaseListener;
        EngineMessage engineMessage = new Gson().fromJson(jsonData, EngineMessage.class);

        try {
            Gamebase.requestLastLoggedInProvider((String lastLoggedInProvider, GamebaseException error) -> {
                listener.onSendMessage(jsonData, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, lastLoggedInProvider, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // Only exceptions thrown while starting the request reach this catch, and they are
            // answered with error code 12001.
            listener.onSendMessage(jsonData, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
            return;
        }
    }

    /**
     * Returns the SDK version as given. Unlike the getters below it has no null check, and it
     * falls back to "" only when the call throws.
     */
    private String getSDKVersion(String messageJsonData, GamebaseListener gamebaseListener) {
        try {
            return Gamebase.getSDKVersion();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    /**
     * Turns a null user ID into "", so the engine gets an empty string both before login and after
     * an exception.
     */
    private String getUserID(String messageJsonData, GamebaseListener gamebaseListener) {
        try {
            String userID = Gamebase.getUserID();

            if (userID == null) {
                userID = "";
            }

            return userID;
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    /**
     * Uses the same null-to-empty rule as getUserID. The token text goes back to the engine
     * through the sync return value.
     */
    private String getAccessToken(String messageJsonData, GamebaseListener gamebaseListener) {
        try {
            String accessToken = Gamebase.getAccessToken();

            if (accessToken == null) {
                accessToken = "";
            }

            return accessToken;
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    /**
     * Reads the cached provider at once, unlike requestLastLoggedInProvider, which asks
     * asynchronously and replies through the listener.
     */
    private String getLastLoggedInProvider(String messageJsonData, GamebaseListener gamebaseListener) {
        try {
            String lastLoggedInProvider = Gamebase.getLastLoggedInProvider();

            if (lastLoggedInProvider == null) {
                lastLoggedInProvider = "";
            }

            return lastLoggedInProvider;
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    /**
     * The device language code is returned as is, and "" stands for both a null from the SDK and a
     * failure.
     */
    private String getDeviceLanguageCode(String messageJsonData, GamebaseListener gamebaseListener) {
        try {
            String deviceLanguageCode = Gamebase.getDeviceLanguageCode();

            if (deviceLanguageCode == null) {
                deviceLanguageCode = "";
            }
            
            return deviceLanguageCode;
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    /**
     * Carrier values can be null, and they are sent as "" so the engine side never gets a null
     * string.
     */
    private String getCarrierCode(String messageJsonData, GamebaseListener gamebaseListener) {
        try {
            String carrierCode = Gamebase.getCarrierCode();

            if (carrierCode == null) {
                carrierCode = "";
            }
            
            return carrierCode;
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    /**
     * Same pattern as getCarrierCode, applied to the carrier name.
     */
    private String getCarrierName(String messageJsonData, GamebaseListener gamebaseListener) {
        try {
            String carrierName = Gamebase.getCarrierName();

            if (carrierName == null) {
                carrierName = "";
            }
            
            return carrierName;
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    /**
     * This general country code is read through its own SDK call, separate from the USIM and
     * device variants below. Null becomes "".
     */
    private String getCountryCode(String messageJsonData, GamebaseListener gamebaseListener) {
        try {
            String countryCode = Gamebase.getCountryCode();

            if (countryCode == null) {
                countryCode = "";
            }
            
            return countryCode;
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    /**
     * The USIM-based country code is normalized to "" when null or when the call throws.
     */
    private String getCountryCodeOfUSIM(String messageJsonData, GamebaseListener gamebaseListener) {
        try {
            String countryCodeOfUSIM = Gamebase.getCountryCodeOfUSIM();

            if (countryCodeOfUSIM == null) {
                countryCodeOfUSIM = "";
            }
            
            return countryCodeOfUSIM;
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    /**
     * The device-based country code is normalized to "" when null or when the call throws.
     */
    private String getCountryCodeOfDevice(String messageJsonData, GamebaseListener gamebaseListener) {
        try {
            String countryCodeOfDevice = Gamebase.getCountryCodeOfDevice();

            if (countryCodeOfDevice == null) {
                countryCodeOfDevice = "";
            }
            
            return countryCodeOfDevice;
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    /**
     * Wraps the boolean in a JSON object instead of returning bare text, so the engine receives,
     * for example, {"isSandbox":true}. It returns "" if building that object throws.
     */
    private String isSandbox(String messageJsonData, GamebaseListener gamebaseListener) {
        try {
            JSONObject dataObject = new JSONObject();
            dataObject.put("isSandbox", Gamebase.isSandbox());

            return dataObject.toString();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    /**
     * The payload is used as the raw language string, not parsed as JSON, so a message whose
     * jsonData is "en" sets "en". There is no try/catch here, so exceptions from Gson or the SDK
     * reach the delegate's caller.
     */
    private String setDisplayLanguageCode(String messageJsonData, GamebaseListener gamebaseListener) {
        final String jsonData = messageJsonData;
        EngineMessage engineMessage = new Gson().fromJson(jsonData, EngineMessage.class);

        String languageCode = engineMessage.jsonData;

        Gamebase.setDisplayLanguageCode(languageCode);

        return "";
    }

    /**
     * Returns the display language now in effect. Null becomes "" so that "no value" and "failure"
     * look the same to the engine.
     */
    private String getDisplayLanguageCode(String messageJsonData, GamebaseListener gamebaseListener) {
        try {
            String displayLanguageCode = Gamebase.getDisplayLanguageCode();

            if (displayLanguageCode == null) {
                displayLanguageCode = "";
            }
            
            return displayLanguageCode;
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    /**
     * These two fields hold the request message and listener from the most recent addObserver. A
     * second addObserver replaces them, so only the latest caller's handle receives events.
     */
    private String observerJsonData = null;
    private GamebaseListener observerGamebaseListener = null;
    /**
     * A single final instance is used so that addObserver and removeObserver pass the same
     * reference to the SDK.
     */
    private final Observer observerListener = message -> {
        if (message == null) {
            return;
        }

        // Once removeObserver has cleared the fields, any message that still arrives is dropped
        // here.
        if (observerJsonData == null || observerGamebaseListener == null) {
            return;
        }

        String observerMessage = message.toString();
        // The stored request is parsed again for each message only to recover its handle, which
        // ties every forwarded event to the original addObserver call.
        EngineMessage engineMessage = new Gson().fromJson(observerJsonData, EngineMessage.class);

        // The scheme is always the add-observer one, with no error object, and the observer
        // message text is the data.
        observerGamebaseListener.onSendMessage(observerJsonData, new NativeMessage(Scheme.GAMEBASE_API_ADD_OBSERVER, engineMessage.handle, null, observerMessage, null));
    };

    /**
     * The fields are set before registering, so the listener already has a target when the SDK can
     * first call it.
     */
    private String addObserver(String messageJsonData, GamebaseListener gamebaseListener) {
        final String jsonData = messageJsonData;
        final GamebaseListener listener = gamebaseListener;

        try {
            this.observerJsonData = jsonData;
            this.observerGamebaseListener = listener;

            Gamebase.addObserver(this.observerListener);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
        
        return "";
    }

    /**
     * The fields are cleared first, so forwarding stops even if the SDK's removeObserver throws.
     */
    private String removeObserver(String messageJsonData, GamebaseListener gamebaseListener) {
        try {
            this.observerJsonData = null;
            this.observerGamebaseListener = null;

            Gamebase.removeObserver(this.observerListener);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
        
        return "";
    }

    /**
     * Same shared-state pattern as the observer fields: these hold the most recent
     * addServerPushEvent request and listener, and a later add replaces them.
     */
    private String pushEventJsonData = null;
    private GamebaseListener pushEventGamebaseListener = null;
    /**
     * The final reference is handed to both addServerPushEvent and removeServerPushEvent. Null
     * messages, and messages that arrive while no request is stored, are ignored.
     */
    private final ServerPushEvent serverPushEventListener = message -> {
        if (message == null) {
            return;
        }

        if (this.pushEventJsonData == null || this.pushEventGamebaseListener == null) {
            return;
        }

        String eventMessage = message.toString();
        EngineMessage engineMessage = new Gson().fromJson(this.pushEventJsonData, EngineMessage.class);

        // Each push message is sent under the add-server-push scheme with the stored handle and a
        // null error.
        this.pushEventGamebaseListener.onSendMessage(this.pushEventJsonData, new NativeMessage(Scheme.GAMEBASE_API_ADD_SERVER_PUSH_EVENT, engineMessage.handle, null, eventMessage, null));
    };
    
    /**
     * The request and listener are stored before registration, as in addObserver, so early events
     * have somewhere to go.
     */
    private String addServerPushEvent(String messageJsonData, GamebaseListener gamebaseListener) {
        final String jsonData = messageJsonData;
        final GamebaseListener listener = gamebaseListener;

        try {
            this.pushEventJsonData = jsonData;
            this.pushEventGamebaseListener = listener;

            Gamebase.addServerPushEvent(this.serverPushEventListener);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
        
        return "";
    }

    /**
     * Clears the stored target before unregistering, which stops forwarding even if the SDK call
     * fails.
     */
    private String removeServerPushEvent(String messageJsonData, GamebaseListener gamebaseListener) {
        try {
            this.pushEventJsonData = null;
            this.pushEventGamebaseListener = null;

            Gamebase.removeServerPushEvent(this.serverPushEventListener);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
        
        return "";
    }

    /**
     * These fields hold the target for SDK events from the most recent addEventHandler. They are
     * null before the first add and after removeEventHandler.
     */
    private String eventHandlerJsonData = null;
    private GamebaseListener eventHandlerGamebaseListener = null;
    /**
     * Unlike the other two listeners, this one checks only the stored fields before calling
     * toString on the message.
     */
    private final GamebaseEventHandler eventHandlerListener = message -> {
        if (this.eventHandlerJsonData == null || this.eventHandlerGamebaseListener == null) {
            return;
        }

        String eventMessage = message.toString();
        EngineMessage engineMessage = new Gson().fromJson(this.eventHandlerJsonData, EngineMessage.class);

        // Replies use the add-event-handler scheme and the handle parsed from the stored request,
        // so the engine routes every event to that one registration.
        this.eventHandlerGamebaseListener.onSendMessage(this.eventHandlerJsonData, new NativeMessage(Scheme.GAMEBASE_API_ADD_EVENT_HANDLER, engineMessage.handle, null, eventMessage, null));
    };

    /**
     * Stores the target and then registers the single shared handler. Calling it twice only
     * redirects events to the newer request's handle.
     */
    private String addEventHandler(String messageJsonData, GamebaseListener gamebaseListener) {
        final String jsonData = messageJsonData;
        final GamebaseListener listener = gamebaseListener;

        try {
            this.eventHandlerJsonData = jsonData;
            this.eventHandlerGamebaseListener = listener;

            Gamebase.addEventHandler(this.eventHandlerListener);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
        
        return "";
    }

    /**
     * Clears the target and then unregisters the same instance that addEventHandler registered.
     */
    private String removeEventHandler(String messageJsonData, GamebaseListener gamebaseListener) {
        try {
            this.eventHandlerJsonData = null;
            this.eventHandlerGamebaseListener = null;

            Gamebase.removeEventHandler(this.eventHandlerListener);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
        
        return "";
    }

    /**
     * The scheme strings are the keys each delegate is registered under in the constructor. The
     * three add schemes also label the events forwarded later, so they must match what the engine
     * listens for.
     */
    private static class Scheme {
        public static final String GAMEBASE_API_INITIALIZE = "gamebase://initialize";
        public static final String GAMEBASE_API_SET_DEBUG_MODE = "gamebase://setDebugMode";
        public static final String GAMEBASE_API_REQUEST_LAST_LOGGED_IN_PROVIDER = "gamebase://requestLastLoggedInProvider";
        public static final String GAMEBASE_API_GET_SDK_VERSION = "gamebase://getSDKVersion";
        public static final String GAMEBASE_API_GET_USERID = "gamebase://getUserID";
        public static final String GAMEBASE_API_GET_ACCESS_TOKEN = "gamebase://getAccessToken";
        public static final String GAMEBASE_API_GET_LAST_LOGGED_IN_PROVIDER = "gamebase://getLastLoggedInProvider";
        public static final String GAMEBASE_API_GET_DEVICE_LANGUAGE_CODE = "gamebase://getDeviceLanguageCode";
        public static final String GAMEBASE_API_GET_CARRIER_CODE = "gamebase://getCarrierCode";
        public static final String GAMEBASE_API_GET_CARRIER_NAME = "gamebase://getCarrierName";
        public static final String GAMEBASE_API_GET_COUNTRY_CODE = "gamebase://getCountryCode";
        public static final String GAMEBASE_API_GET_COUNTRY_CODE_OF_USIM = "gamebase://getCountryCodeOfUSIM";
        public static final String GAMEBASE_API_GET_COUNTRY_CODE_OF_DEVICE = "gamebase://getCountryCodeOfDevice";
        public static final String GAMEBASE_API_IS_SANDBOX = "gamebase://isSandbox";
        public static final String GAMEBASE_API_SET_DISPLAY_LANGUAGE_CODE = "gamebase://setDisplayLanguageCode";
        public static final String GAMEBASE_API_GET_DISPLAY_LANGUAGE_CODE = "gamebase://getDisplayLanguageCode";
        public static final String GAMEBASE_API_ADD_OBSERVER = "gamebase://addObserver";
        public static final String GAMEBASE_API_REMOVE_OBSERVER = "gamebase://removeObserver";
        public static final String GAMEBASE_API_ADD_SERVER_PUSH_EVENT = "gamebase://addServerPushEvent";
        public static final String GAMEBASE_API_REMOVE_SERVER_PUSH_EVENT = "gamebase://removeServerPushEvent";
        public static final String GAMEBASE_API_ADD_EVENT_HANDLER = "gamebase://addEventHandler";
        public static final String GAMEBASE_API_REMOVE_EVENT_HANDLER = "gamebase://removeEventHandler";
    }
}
