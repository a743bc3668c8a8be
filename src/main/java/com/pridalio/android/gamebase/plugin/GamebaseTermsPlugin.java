/*
 * Bridges terms-of-service requests from a game engine to Gamebase.Terms. The constructor
 * registers four asynchronous handlers and one synchronous handler with DelegateManager, keyed by
 * the Scheme strings, so an instance must exist before those schemes can be dispatched. Each
 * asynchronous handler decodes the incoming JSON into an EngineMessage, calls the Terms API on the
 * current activity, and answers through listener.onSendMessage with the original jsonMessage plus
 * a NativeMessage carrying the same scheme and handle. Payload parse failures reply with error
 * code 4, and exceptions thrown by the API call reply with 12001, both tagged with this plugin's
 * domain.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;
import com.pridalio.android.gamebase.terms.GamebaseTermsConfiguration;
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration;

import org.json.JSONObject;

public class GamebaseTermsPlugin {
    /**
     * domain labels the error replies built by makeErrorMessage, while prefix is prepended to each
     * warning logged by this plugin.
     */
    private final String domain = GamebasePluginUtil.makeDomain(GamebaseTermsPlugin.class.getSimpleName());
    private final String prefix = GamebasePluginUtil.makePrefix(GamebaseTermsPlugin.class.getSimpleName());

    public GamebaseTermsPlugin() {
        DelegateManager.addAsyncDelegate(Scheme.TERMS_API_SHOW_TERMS_VIEW, this::showTermsView);
        DelegateManager.addAsyncDelegate(Scheme.TERMS_API_SHOW_TERMS_VIEW_WITH_CONFIGURATION, this::showTermsViewWithConfiguration);
        DelegateManager.addAsyncDelegate(Scheme.TERMS_API_UPDATE_TERMS, this::updateTerms);
        DelegateManager.addAsyncDelegate(Scheme.TERMS_API_QUERY_TERMS, this::queryTerms);
        // isShowingTermsView is the only synchronous handler here: it answers through its return
        // value and never touches the listener.
        DelegateManager.addSyncDelegate(Scheme.TERMS_IS_SHOWING_TERMS_VIEW, this::isShowingTermsView);
    }

    /**
     * Returns a JSON object such as {"isShowingTermsView":true}. If building it throws, the
     * warning is logged and an empty string is returned instead of JSON, so the caller has to
     * accept a non-JSON result.
     */
    String isShowingTermsView(String jsonMessage, GamebaseListener listener) {
        try {
            JSONObject json = new JSONObject();
            json.put("isShowingTermsView", Gamebase.Terms.isShowingTermsView());
            return json.toString();
        } catch (Exception ex) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, ex.toString()));
        }
        return "";
    }

    void queryTerms(String jsonMessage, GamebaseListener listener) {
        // The parse sits outside the try, as in the other handlers, so a malformed jsonMessage
        // throws out to the caller and no reply is sent.
        EngineMessage message = new Gson().fromJson(jsonMessage, EngineMessage.class);

        try {
            // Success and failure share this callback: error is passed on as is, and the result,
            // when present, is serialized with Gson as the extra data, otherwise an empty string.
            Gamebase.Terms.queryTerms(GamebaseEngine.getCurrentActivity(), (queryTermsResult, error) -> {
                final String extraData = queryTermsResult != null ? new Gson().toJson(queryTermsResult) : "";
                listener.onSendMessage(jsonMessage,
                        new NativeMessage(message.scheme, message.handle, error, extraData, null));
            });
        } catch (Exception ex) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, ex.toString()));
            // Only exceptions thrown synchronously by the queryTerms call reach this catch; they
            // are reported with code 12001 instead of through the callback.
            listener.onSendMessage(jsonMessage,
                    GamebasePluginUtil.makeErrorMessage(message.scheme, message.handle, 12001, domain, ex));
        }
    }

    void showTermsView(String jsonMessage, GamebaseListener listener) {
        EngineMessage message = new Gson().fromJson(jsonMessage, EngineMessage.class);

        try {
            Gamebase.Terms.showTermsView(GamebaseEngine.getCurrentActivity(), (gamebaseDataContainer, e) -> {
                // Unlike queryTerms, the data container serializes itself through toJsonString
                // rather than through Gson.
                final String extraData = gamebaseDataContainer != null ? gamebaseDataContainer.toJsonString() : "";
                listener.onSendMessage(jsonMessage,
                        new NativeMessage(message.scheme, message.handle, e, extraData, null));

            });
        } catch (Exception ex) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, ex.toString()));
            listener.onSendMessage(jsonMessage,
                    GamebasePluginUtil.makeErrorMessage(message.scheme, message.handle, 12001, domain, ex));
        }
    }

    void showTermsViewWithConfiguration(String jsonMessage, GamebaseListener listener) {
        EngineMessage message = new Gson().fromJson(jsonMessage, EngineMessage.class);

        GamebaseTermsConfiguration termsConfiguration = null;

        try {
            // Null or empty jsonData skips the builder and leaves termsConfiguration null, which
            // showTermsView receives as is. For example, jsonData {"forceShow":true} gives
            // forceShow true and enableFixedFontSize false, because Gson leaves absent boolean
            // fields at their default.
            if (message.jsonData != null && !message.jsonData.equals("")) {
                ShowTermsData showTermsData = new Gson().fromJson(message.jsonData, ShowTermsData.class);
                if (showTermsData != null) {
                    termsConfiguration = GamebaseTermsConfiguration.newBuilder()
                            .setForceShow(showTermsData.forceShow)
                            .enableFixedFontSize(showTermsData.enableFixedFontSize)
                            .build();
                }
            }
        } catch (Exception ex) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, ex.toString()));
            // A configuration that cannot be read is reported with code 4, and the method returns
            // so that the view is not opened.
            listener.onSendMessage(jsonMessage,
                    GamebasePluginUtil.makeErrorMessage(message.scheme, message.handle, 4, domain, ex));
            return;
        }

        try {
            Gamebase.Terms.showTermsView(GamebaseEngine.getCurrentActivity(),
                    termsConfiguration,
                    (gamebaseDataContainer, e) -> {
                        final String extraData = gamebaseDataContainer != null ? gamebaseDataContainer.toJsonString() : "";
                        listener.onSendMessage(jsonMessage,
                                new NativeMessage(message.scheme, message.handle, e, extraData, null));

                    });
        } catch (Exception ex) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, ex.toString()));
            listener.onSendMessage(jsonMessage,
                    GamebasePluginUtil.makeErrorMessage(message.scheme, message.handle, 12001, domain, ex));
        }
    }

    void updateTerms(String jsonMessage, GamebaseListener listener) {
        EngineMessage message = new Gson().fromJson(jsonMessage, EngineMessage.class);

        GamebaseUpdateTermsConfiguration termsConfiguration = null;

        try {
            // The whole of jsonData is mapped straight onto GamebaseUpdateTermsConfiguration, so
            // its keys must match that class's field names. Unlike showTermsViewWithConfiguration,
            // no empty check is made here.
            termsConfiguration = new Gson().fromJson(message.jsonData, GamebaseUpdateTermsConfiguration.class);
        } catch (Exception ex) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, ex.toString()));
            listener.onSendMessage(jsonMessage,
                    GamebasePluginUtil.makeErrorMessage(message.scheme, message.handle, 4, domain, ex));
            return;
        }

        try {
            Gamebase.Terms.updateTerms(GamebaseEngine.getCurrentActivity(),
                    termsConfiguration,
                    e -> listener.onSendMessage(jsonMessage,
                            new NativeMessage(message.scheme, message.handle, e, null, null)));
        } catch (Exception ex) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, ex.toString()));
            listener.onSendMessage(jsonMessage,
                    GamebasePluginUtil.makeErrorMessage(message.scheme, message.handle, 12001, domain, ex));
        }
    }

    /**
     * Gson target for the showTermsViewWithConfiguration payload. Its field names are the JSON
     * keys, and missing keys read as false.
     */
    private class ShowTermsData {
        public boolean forceShow;
        public boolean enableFixedFontSize;
    }

    /**
     * The scheme strings that DelegateManager dispatches on. The engine side has to send exactly
     * these strings.
     */
    private static class Scheme {
        public static final String TERMS_API_SHOW_TERMS_VIEW = "gamebase://showTermsView";
        public static final String TERMS_API_SHOW_TERMS_VIEW_WITH_CONFIGURATION = "gamebase://showTermsViewWithConfiguration";
        public static final String TERMS_API_UPDATE_TERMS = "gamebase://updateTerms";
        public static final String TERMS_API_QUERY_TERMS = "gamebase://queryTerms";
        public static final String TERMS_IS_SHOWING_TERMS_VIEW = "gamebase://isShowingTermsView";
    }
}
