/*
 * Bridges four contact requests from the engine to Gamebase.Contact: opening the contact page and
 * requesting its URL, each with or without a configuration. The constructor registers one handler
 * per scheme with DelegateManager. Every handler parses the raw json into an EngineMessage and
 * echoes its scheme and handle into each reply. Handlers that take a configuration first turn
 * jsonData into a ContactConfiguration through Configuration.getSdkConfiguration; if that fails
 * they answer with code 4 and never call the SDK. Any exception thrown while starting an SDK call
 * is answered with code 12001; otherwise the reply is sent from the SDK callback.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import java.util.Map;

public class GamebaseContactPlugin {
    private static class Scheme {
        public static final String CONTACT_API_OPEN_CONTACT = "gamebase://openContact";
        public static final String CONTACT_API_OPEN_CONTACT_WITH_CONFIGURATION = "gamebase://openContactWithConfiguration";
        public static final String CONTACT_API_REQUEST_CONTACT_URL = "gamebase://requestContactURL";
        public static final String CONTACT_API_REQUEST_CONTACT_URL_WITH_CONFIGURATION = "gamebase://requestContactURLWithConfiguration";
    }

    /**
     * Built from the simple class name: prefix tags the warning logs, and domain is passed into
     * each error reply.
     */
    private final String domain = GamebasePluginUtil.makeDomain(GamebaseContactPlugin.class.getSimpleName());
    private final String prefix = GamebasePluginUtil.makePrefix(GamebaseContactPlugin.class.getSimpleName());

    /**
     * Gson fills these fields by name from jsonData; any key the engine omits stays null.
     */
    public static class Configuration {
        public String userName;
        public Map<String, String> extraData;
        public String additionalURL;
        public Map<String, String> additionalParameters;

        /**
         * Passes every field to the builder as it is, nulls included; no field is checked or
         * defaulted here.
         */
        public ContactConfiguration getSdkConfiguration() {
            return ContactConfiguration.newBuilder()
                                       .setUserName(userName)
                                       .setExtraData(extraData)
                                       .setAdditionalURL(additionalURL)
                                       .setAdditionalParameters(additionalParameters)
                                       .build();
        }
    }

    /**
     * Registers one handler per scheme. The handlers keep no state between calls apart from the
     * fixed domain and prefix strings, so calls need no particular order.
     */
    public GamebaseContactPlugin() {
        DelegateManager.addAsyncDelegate(Scheme.CONTACT_API_OPEN_CONTACT, this::openContact);
        DelegateManager.addAsyncDelegate(Scheme.CONTACT_API_OPEN_CONTACT_WITH_CONFIGURATION, this::openContactWithConfiguration);
        DelegateManager.addAsyncDelegate(Scheme.CONTACT_API_REQUEST_CONTACT_URL, this::requestContactURL);
        DelegateManager.addAsyncDelegate(Scheme.CONTACT_API_REQUEST_CONTACT_URL_WITH_CONFIGURATION, this::requestContactURLWithConfiguration);
    }

    private void openContact(final String json, final GamebaseListener listener) {
        final EngineMessage parsedMessage = new Gson().fromJson(json, EngineMessage.class);

        // Plain variant: no jsonData is read, so nothing can fail before the SDK call.
        try {
            // The result arrives later in the callback and is sent with null data and null extra
            // data.
            Gamebase.Contact.openContact(GamebaseEngine.getCurrentActivity(), result -> {
                final NativeMessage nativeMessage = new NativeMessage(parsedMessage.scheme,
                                                                      parsedMessage.handle,
                                                                      result,
                                                                      null,
                                                                      null);
                listener.onSendMessage(json, nativeMessage);
            });
        } catch (Exception e) {
            // Reached for an exception thrown while openContact is being started, not for a
            // failure reported later through the callback's result.
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            final NativeMessage errorMessage = GamebasePluginUtil.makeErrorMessage(parsedMessage.scheme,
                                                                                   parsedMessage.handle,
                                                                                   12001,
                                                                                   domain,
                                                                                   e);
            // The listener gets the original json back with every reply, success or error.
            listener.onSendMessage(json, errorMessage);
        }
    }

    private void openContactWithConfiguration(final String json, final GamebaseListener listener) {
        final EngineMessage parsedMessage = new Gson().fromJson(json, EngineMessage.class);

        // Stays null only until the try succeeds; the return in the catch means the SDK call below
        // never receives an unset value.
        ContactConfiguration configuration = null;
        try {
            // A failure while reading or converting the configuration is answered with code 4,
            // and the contact page is not opened.
            final Configuration parsedConfiguration = new Gson().fromJson(parsedMessage.jsonData, Configuration.class);
            // If jsonData is null or empty, Gson returns null and this dereference throws, so a
            // missing configuration is answered with code 4 instead of opening the page without
            // one.
            configuration = parsedConfiguration.getSdkConfiguration();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            final NativeMessage errorMessage = GamebasePluginUtil.makeErrorMessage(parsedMessage.scheme,
                                                                                   parsedMessage.handle,
                                                                                   4,
                                                                                   domain,
                                                                                   e);
            listener.onSendMessage(json, errorMessage);
            return;
        }

        try {
            // Same reply shape as openContact; only the configuration passed to the SDK differs.
            Gamebase.Contact.openContact(GamebaseEngine.getCurrentActivity(), configuration, result -> {
                final NativeMessage nativeMessage = new NativeMessage(parsedMessage.scheme,
                                                                      parsedMessage.handle,
                                                                      result,
                                                                      null,
                                                                      null);
                listener.onSendMessage(json, nativeMessage);
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            final NativeMessage errorMessage = GamebasePluginUtil.makeErrorMessage(parsedMessage.scheme,
                                                                                   parsedMessage.handle,
                                                                                   12001,
                                                                                   domain,
                                                                                   e);
            listener.onSendMessage(json, errorMessage);
        }
    }

    /**
     * The SDK callback hands over the URL together with the result, and the URL becomes the data
     * field of the reply. For example, a call with handle 3 is answered with handle 3, the result
     * and the URL string.
     */
    private void requestContactURL(final String json, final GamebaseListener listener) {
        final EngineMessage parsedMessage = new Gson().fromJson(json, EngineMessage.class);

        try {
            Gamebase.Contact.requestContactURL((contactURL, result) -> {
                final NativeMessage nativeMessage = new NativeMessage(parsedMessage.scheme,
                                                                      parsedMessage.handle,
                                                                      result,
                                                                      contactURL,
                                                                      null);
                listener.onSendMessage(json, nativeMessage);
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            final NativeMessage errorMessage = GamebasePluginUtil.makeErrorMessage(parsedMessage.scheme,
                                                                                   parsedMessage.handle,
                                                                                   12001,
                                                                                   domain,
                                                                                   e);
            listener.onSendMessage(json, errorMessage);
        }
    }

    /**
     * Combines the configuration parsing of openContactWithConfiguration with the URL reply of
     * requestContactURL.
     */
    private void requestContactURLWithConfiguration(final String json, final GamebaseListener listener) {
        final EngineMessage parsedMessage = new Gson().fromJson(json, EngineMessage.class);

        ContactConfiguration configuration = null;
        try {
            final Configuration parsedConfiguration = new Gson().fromJson(parsedMessage.jsonData, Configuration.class);
            // As in openContactWithConfiguration, a null or empty jsonData leads to an exception
            // here and a code 4 reply, and requestContactURL is then not called.
            configuration = parsedConfiguration.getSdkConfiguration();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            final NativeMessage errorMessage = GamebasePluginUtil.makeErrorMessage(parsedMessage.scheme,
                                                                                   parsedMessage.handle,
                                                                                   4,
                                                                                   domain,
                                                                                   e);
            listener.onSendMessage(json, errorMessage);
            return;
        }

        try {
            // The URL built with this configuration is returned in the data field of the reply,
            // next to the result.
            Gamebase.Contact.requestContactURL(configuration, (contactURL, result) -> {
                final NativeMessage nativeMessage = new NativeMessage(parsedMessage.scheme,
                                                                      parsedMessage.handle,
                                                                      result,
                                                                      contactURL,
                                                                      null);
                listener.onSendMessage(json, nativeMessage);
            });
        } catch (Exception e) {
            // A synchronous failure is answered with code 12001 under the request's own scheme and
            // handle, together with the original json.
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            final NativeMessage errorMessage = GamebasePluginUtil.makeErrorMessage(parsedMessage.scheme,
                                                                                   parsedMessage.handle,
                                                                                   12001,
                                                                                   domain,
                                                                                   e);
            listener.onSendMessage(json, errorMessage);
        }
    }
}
