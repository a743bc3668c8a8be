/*
 * Handles the engine's request to open the community page with settings. The constructor registers
 * openCommunityWithConfiguration under its scheme with DelegateManager. Each call parses the
 * engine message, turns its jsonData into a CommunityConfiguration, opens the page on the current
 * activity and answers through the listener with the request's scheme and handle. A bad
 * configuration is answered with code 4 and stops there. A synchronous failure of the open call is
 * answered with code 12001. Otherwise the reply is sent from the SDK callback with its result.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.community.CommunityConfiguration;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.FloatColor;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

public class GamebaseCommunityPlugin {
    private static class Scheme {
        public static final String COMMUNITY_API_OPEN_WITH_CONFIGURATION = "gamebase://openCommunityWithConfiguration";
    }

    /**
     * Both strings are derived from the simple class name: prefix tags the warning logs, and
     * domain goes into each error reply built below.
     */
    private final String domain = GamebasePluginUtil.makeDomain(GamebaseCommunityPlugin.class.getSimpleName());
    private final String prefix = GamebasePluginUtil.makePrefix(GamebaseCommunityPlugin.class.getSimpleName());

    /**
     * Mirrors the engine's jsonData: Gson fills the public fields by name and leaves any absent
     * key null.
     */
    public static class Configuration {
        public String forcedURL;
        public FloatColor backgroundColor;
    }

    public GamebaseCommunityPlugin() {
        DelegateManager.addAsyncDelegate(Scheme.COMMUNITY_API_OPEN_WITH_CONFIGURATION,
                                         (json, listener) -> openCommunityWithConfiguration(json, listener));
    }

    private void openCommunityWithConfiguration(String json, GamebaseListener listener) {
        final EngineMessage parsedMessage = new Gson().fromJson(json, EngineMessage.class);

        // Stays null when jsonData is null or empty, because Gson then returns null; openCommunity
        // is then called with a null configuration instead of the request failing.
        CommunityConfiguration configuration = null;
        try {
            final Configuration parsedConfiguration = new Gson().fromJson(parsedMessage.jsonData, Configuration.class);
            if (parsedConfiguration != null) {
                CommunityConfiguration.Builder builder = CommunityConfiguration.newBuilder()
                                                                               .setForcedURL(parsedConfiguration.forcedURL);
                // The background color is optional: it is converted and set only when the engine
                // sent one, and the setter is skipped otherwise.
                if (parsedConfiguration.backgroundColor != null) {
                    builder.setBackgroundColor(parsedConfiguration.backgroundColor.convert());
                }
                configuration = builder.build();
            }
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
            // The reply is sent later from the SDK callback, with null data and null extra data;
            // the catch below covers only exceptions thrown while the call is being started.
            Gamebase.Community.openCommunity(GamebaseEngine.getCurrentActivity(), configuration, result -> {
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
}
