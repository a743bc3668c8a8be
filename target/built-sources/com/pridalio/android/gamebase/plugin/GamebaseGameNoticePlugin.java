package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

public class GamebaseGameNoticePlugin {
    private final String domain = GamebasePluginUtil.makeDomain(GamebaseGameNoticePlugin.class.getSimpleName());
    private final String prefix = GamebasePluginUtil.makePrefix(GamebaseGameNoticePlugin.class.getSimpleName());

    public GamebaseGameNoticePlugin() {
        DelegateManager.addAsyncDelegate(Scheme.GAME_NOTICE_API_OPEN_GAME_NOTICE,
                this::openGameNotice);
    }

    private void openGameNotice(String message, GamebaseListener listener) {
        EngineMessage engineMessage = new Gson().fromJson(message, EngineMessage.class);
        try {
            Gamebase.GameNotice.openGameNotice(GamebaseEngine.getCurrentActivity(),
                    (GamebaseException error) -> {
                        listener.onSendMessage(message, new NativeMessage(
                                engineMessage.scheme,
                                engineMessage.handle,
                                error,
                                null,
                                null
                        ));
                    });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(
                    engineMessage.scheme,
                    engineMessage.handle,
                    12001,
                    domain,
                    e));
        }
    }

    private static class Scheme {
        public static final String GAME_NOTICE_API_OPEN_GAME_NOTICE = "gamebase://openGameNotice";
    }
}
