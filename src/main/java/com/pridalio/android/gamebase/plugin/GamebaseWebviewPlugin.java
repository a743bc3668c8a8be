/*
 * Routes web-view requests from the game engine to Gamebase.WebView. The constructor registers
 * three asynchronous handlers. closeWebView and openWebBrowser forward the request directly and
 * never reply. showWebView decodes a WebviewConfiguration from jsonData and an ExtraData from
 * extraData, builds a GamebaseWebViewConfiguration, and opens the view. It replies on two routes:
 * the close callback answers the original scheme and handle, while scheme callbacks are sent under
 * the schemeEvent scheme with ExtraData.schemeEvent as their handle.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.FloatColor;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import java.util.List;

/**
 * 게임베이스 WebView 관련 API
 */

public class GamebaseWebviewPlugin {
    private final String domain = GamebasePluginUtil.makeDomain(GamebaseWebviewPlugin.class.getSimpleName());
    private final String prefix = GamebasePluginUtil.makePrefix(GamebaseWebviewPlugin.class.getSimpleName());

    public GamebaseWebviewPlugin() {
        DelegateManager.addAsyncDelegate(Scheme.WEBVIEW_API_OPEN_WEB_BROWSER, this::openWebBrowser);
        DelegateManager.addAsyncDelegate(Scheme.WEBVIEW_API_SHOW_WEBVIEW, this::showWebView);
        DelegateManager.addAsyncDelegate(Scheme.WEBVIEW_API_CLOSE_WEBVIEW, this::closeWebView);
    }

    /**
     * Gson target for the message's extraData. schemeEvent becomes the handle of every scheme
     * callback reply, and schemeList is handed to showWebView alongside that callback.
     */
    public class ExtraData {
        public int schemeEvent;
        public List<String> schemeList;
    }

    /**
     * Gson target whose field names are the JSON keys. Absent fields stay at Gson defaults (0,
     * false or null) and are passed to the builder unchanged, except navigationColor, which is
     * applied only when present.
     */
    public class Configuration {
        public String title;
        public int orientation;
        public int barHeight;
        public boolean isNavigationBarVisible;
        public boolean isBackButtonVisible;
        public String backButtonImageResource;
        public String closeButtonImageResource;
        public boolean enableFixedFontSize;
        public boolean renderOutsideSafeArea;
        public FloatColor navigationColor;
        public FloatColor navigationTitleColor;
        public FloatColor navigationIconTintColor;
        public FloatColor cutoutColor;
    }

    /**
     * Top-level shape of jsonData: the page url plus an optional Configuration.
     */
    public class WebviewConfiguration {
        public String url;
        public Configuration configuration;
    }

    /**
     * Ignores the message entirely and never replies. The view is closed on whatever activity is
     * current.
     */
    private void closeWebView(String jsonMessage, GamebaseListener listener) {
        Gamebase.WebView.closeWebView(GamebaseEngine.getCurrentActivity());
    }

    private void openWebBrowser(String jsonMessage, GamebaseListener listener) {
        EngineMessage message = new Gson().fromJson(jsonMessage, EngineMessage.class);

        // jsonData is passed on as a raw string and is not parsed as JSON.
        Gamebase.WebView.openWebBrowser(GamebaseEngine.getCurrentActivity(), message.jsonData);
    }

    private void showWebView(String jsonMessage, GamebaseListener listener) {
        EngineMessage message = new Gson().fromJson(jsonMessage, EngineMessage.class);

        GamebaseWebViewConfiguration webViewConfiguration = null;
        String url = "";
        ExtraData extraData;
        try {
            // If jsonData is null, Gson returns null and the dereference below throws into the
            // catch, which sends a code 4 reply. A null configuration on its own only leaves
            // webViewConfiguration null for showWebView.
            WebviewConfiguration webviewConfiguration = new Gson().fromJson(message.jsonData, WebviewConfiguration.class);
            if(webviewConfiguration.configuration != null) {
                GamebaseWebViewConfiguration.Builder builder = new GamebaseWebViewConfiguration.Builder()
                        .setTitleText(webviewConfiguration.configuration.title)
                        .setScreenOrientation(webviewConfiguration.configuration.orientation)
                        .setNavigationBarHeight(webviewConfiguration.configuration.barHeight)
                        .setNavigationBarVisible(webviewConfiguration.configuration.isNavigationBarVisible)
                        .setBackButtonVisible(webviewConfiguration.configuration.isBackButtonVisible)
                        .setBackButtonImageResource(GamebaseEngine.getCurrentActivity(), webviewConfiguration.configuration.backButtonImageResource)
                        .setCloseButtonImageResource(GamebaseEngine.getCurrentActivity(), webviewConfiguration.configuration.closeButtonImageResource)
                        .enableFixedFontSize(webviewConfiguration.configuration.enableFixedFontSize)
                        .setRenderOutsideSafeArea(webviewConfiguration.configuration.renderOutsideSafeArea);
                if(webviewConfiguration.configuration.navigationColor != null) {
                    // FloatColor is turned into the builder's colour value through convert(). When
                    // navigationColor is absent, the builder's own navigation bar colour is left
                    // in place.
                    builder.setNavigationBarColor(webviewConfiguration.configuration.navigationColor.convert());
                }
                // The web view has no title, icon tint or cutout colour, so those three are not set.

                webViewConfiguration = builder.build();
            }

            url = webviewConfiguration.url;
            // extraData is assigned only here. Because the catch returns, it is definitely
            // assigned and effectively final for the lambdas below.
            extraData = new Gson().fromJson(message.extraData, ExtraData.class);
        }catch (Exception ex) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, ex.toString()));
            listener.onSendMessage(jsonMessage,
                    GamebasePluginUtil.makeErrorMessage(message.scheme, message.handle, 4, domain, ex));
            return;
        }

        try {
            // The close callback answers the original scheme and handle, and passes schemeEvent as
            // a string in the last NativeMessage argument. For example, schemeEvent 7 is sent as
            // "7".
            Gamebase.WebView.showWebView(GamebaseEngine.getCurrentActivity(), url, webViewConfiguration, exception -> {
                listener.onSendMessage(jsonMessage,
                        new NativeMessage(message.scheme, message.handle, exception, null, String.valueOf(extraData.schemeEvent)));
            }, extraData.schemeList, (schemeUrl, exception) -> {
                listener.onSendMessage(jsonMessage,
                        new NativeMessage(Scheme.WEBVIEW_API_SCHEME_EVENT, extraData.schemeEvent, exception, schemeUrl, null));
            });
        } catch (Exception ex) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, ex.toString()));
            listener.onSendMessage(jsonMessage,
                    GamebasePluginUtil.makeErrorMessage(message.scheme, message.handle, 12001, domain, ex));
        }
    }

    private static class Scheme {
        public static final String WEBVIEW_API_OPEN_WEB_BROWSER = "gamebase://openWebBrowser";
        public static final String WEBVIEW_API_SHOW_WEBVIEW = "gamebase://showWebView";
        public static final String WEBVIEW_API_CLOSE_WEBVIEW = "gamebase://closeWebView";

        /**
         * WEBVIEW_API_SCHEME_EVENT is used only on outgoing replies; no handler is registered for
         * it.
         */
        public static final String WEBVIEW_API_SCHEME_EVENT = "gamebase://schemeEvent";
    }
}
