package com.pridalio.android.gamebase.plugin.communicator;

import android.app.Activity;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.GamebaseCommunityPlugin;
import com.pridalio.android.gamebase.plugin.GamebaseContactPlugin;
import com.pridalio.android.gamebase.plugin.GamebaseGameNoticePlugin;
import com.pridalio.android.gamebase.plugin.GamebaseLoggerPlugin;
import com.pridalio.android.gamebase.plugin.GamebasePlugin;
import com.pridalio.android.gamebase.plugin.GamebasePurchasePlugin;
import com.pridalio.android.gamebase.plugin.GamebaseSolvaLixPlugin;
import com.pridalio.android.gamebase.plugin.GamebaseTermsPlugin;
import com.pridalio.android.gamebase.plugin.GamebaseUtilPlugin;
import com.pridalio.android.gamebase.plugin.GamebaseWebviewPlugin;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;

/**
 * The engine's entry: initialize() creates the plugins, which register their schemes with
 * DelegateManager; then the engine sends its requests to DelegateManager.
 */
public final class GamebaseEngine {
    /** Set into GamebaseConfiguration.Builder as the game engine (the builder's default is "NATIVE"). */
    public static final String ENGINE_TYPE = "UNITY";

    private static final String UNITY_PLAYER_CLASS_NAME = "com.unity3d.player.UnityPlayer";

    private GamebaseEngine() {
    }

    /** Creates the plugins; each registers its schemes with DelegateManager. */
    public static void initialize() {
        new GamebaseCommunityPlugin();
        new GamebaseContactPlugin();
        new GamebaseGameNoticePlugin();
        new GamebaseLoggerPlugin();
        new GamebasePlugin();
        new GamebasePurchasePlugin();
        new GamebaseSolvaLixPlugin();
        new GamebaseTermsPlugin();
        new GamebaseUtilPlugin();
        new GamebaseWebviewPlugin();
    }

    /**
     * @return UnityPlayer.currentActivity, read by reflection so that the SDK needs no Unity
     * library to build; null when there is none.
     */
    public static Activity getCurrentActivity() {
        try {
            return (Activity) Class.forName(UNITY_PLAYER_CLASS_NAME).getField("currentActivity").get(null);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, e.toString());
            return null;
        }
    }
}
