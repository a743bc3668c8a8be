/*
 * Connects the engine's image-notice requests to Gamebase.SolvaLix. The constructor registers
 * handlers for showing and closing notices. showImageNotices parses jsonData into a
 * SolvaLixConfiguration and extraData into a scheme-event handle. It then shows the notices on the
 * current activity with two callbacks: one for the final result and one for scheme events raised
 * while the notices are shown. closeImageNotices only asks the SDK to close them and sends no
 * reply. Configuration errors are answered with code 4, and synchronous failures of the show call
 * with code 12001.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.solvalix.SolvaLixConfiguration;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.FloatColor;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

/**
 * Bridges showing and closing image notices to Gamebase.SolvaLix. SCHEME_EVENT is not
 * registered as a delegate; it only labels messages sent back for scheme events.
 */
public class GamebaseSolvaLixPlugin {
    private static class Scheme {
        public static final String IMAGE_NOTICE_API_SHOW_IMAGE_NOTICES = "gamebase://showImageNotices";
        public static final String IMAGE_NOTICE_API_CLOSE_IMAGE_NOTICES = "gamebase://closeImageNotices";

        public static final String IMAGE_NOTICE_API_SCHEME_EVENT = "gamebase://schemeEventImageNotices";
    }

    /**
     * Derived from the simple class name: prefix tags the warning logs, and domain goes into the
     * error replies.
     */
    private final String domain = GamebasePluginUtil.makeDomain(GamebaseSolvaLixPlugin.class.getSimpleName());
    private final String prefix = GamebasePluginUtil.makePrefix(GamebaseSolvaLixPlugin.class.getSimpleName());

    /**
     * A missing timeout key leaves the primitive at 0, while a missing backgroundColor stays null.
     */
    public static class Configuration {
        public long timeout;
        public FloatColor backgroundColor;
    }

    /**
     * Carries the handle the engine chose for scheme events; it is echoed in the result reply and
     * used as the handle of each scheme-event message.
     */
    public static class ExtraData {
        public int schemeEvent;
    }

    public GamebaseSolvaLixPlugin() {
        DelegateManager.addAsyncDelegate(Scheme.IMAGE_NOTICE_API_SHOW_IMAGE_NOTICES, this::showImageNotices);
        DelegateManager.addAsyncDelegate(Scheme.IMAGE_NOTICE_API_CLOSE_IMAGE_NOTICES, this::closeImageNotices);
    }

    /**
     * Both json and listener are ignored, so the engine gets no message for this call.
     */
    private void closeImageNotices(final String json, final GamebaseListener listener) {
        Gamebase.SolvaLix.closeImageNotices(GamebaseEngine.getCurrentActivity());
    }

    private void showImageNotices(final String json, final GamebaseListener listener) {
        final EngineMessage parsedMessage = new Gson().fromJson(json, EngineMessage.class);
        // Declared outside the try so the callbacks can use them. Each is assigned at most once,
        // which keeps them effectively final, and the catch returns before any unassigned value
        // could be read.
        ExtraData parsedExtraData;
        SolvaLixConfiguration configuration;
        try {
            // A null or empty jsonData makes parsedConfiguration null, and reading its timeout
            // then throws, so the call is answered with code 4. A null extraData instead just
            // leaves parsedExtraData null.
            final Configuration parsedConfiguration = new Gson().fromJson(parsedMessage.jsonData, Configuration.class);
            parsedExtraData = new Gson().fromJson(parsedMessage.extraData, ExtraData.class);

            SolvaLixConfiguration.Builder builder = SolvaLixConfiguration.newBuilder()
                                                                               .setTimeout(parsedConfiguration.timeout);
            if (parsedConfiguration.backgroundColor != null) {
                builder.setBackgroundColor(parsedConfiguration.backgroundColor.convert());
            }
            configuration = builder.build();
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
            Gamebase.SolvaLix.showImageNotices(GamebaseEngine.getCurrentActivity(),
                    configuration,
                    result -> {
                        // With extraData {"schemeEvent": 7} the result reply carries "7" as its
                        // extra data; without extraData that slot is null.
                        final NativeMessage nativeMessage = new NativeMessage(parsedMessage.scheme,
                                                                              parsedMessage.handle,
                                                                              result,
                                                                              null,
                                                                              parsedExtraData != null ? String.valueOf(parsedExtraData.schemeEvent) : null);
                        listener.onSendMessage(json, nativeMessage);
                    },
                    (data, result) -> {
                        // Without extraData the engine registered no scheme-event callback.
                        if (parsedExtraData == null) {
                            return;
                        }
                        // Scheme events go out under the event scheme with schemeEvent as the
                        // handle, not the request's handle, and carry the SDK's data as payload;
                        // in the example above, each event is sent with handle 7.
                        final NativeMessage nativeMessage = new NativeMessage(Scheme.IMAGE_NOTICE_API_SCHEME_EVENT,
                                                                              parsedExtraData.schemeEvent,
                                                                              result,
                                                                              data,
                                                                              null);
                        listener.onSendMessage(json, nativeMessage);
                    });
        } catch (Exception e) {
            // Only exceptions thrown while showImageNotices is being started land here; results
            // reported through either callback do not.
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
