package example;

import android.app.Activity;

import com.pridalio.android.gamebase.ServerUrlSource;
import com.pridalio.android.gamebase.StandInServerRule;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.GamebaseServer;
import server.LaunchingApi;

/**
 * Unity's part for the two bridges, under Robolectric against the stand-in platform server: sends
 * a few requests to the platform plugin bridge and to the companion SDK's bridge and prints each
 * reply. mvn -B -o test -Dtest=UnityExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExampleRun {
    private static String request(String scheme, int handle, String jsonData) throws Exception {
        return new JSONObject().put("scheme", scheme).put("handle", handle).put("jsonData", jsonData).toString();
    }

    @Test
    public void run() throws Exception {
        GamebaseServer server = new GamebaseServer();
        LaunchingApi.register(server);
        LaunchingApi.apps(server).add("exampleApp").versions.put("1.0.0", 200);
        System.setProperty(ServerUrlSource.SERVER_URL_PROPERTY, server.getUrl());

        // What the Unity player does: its activity, the bridge's start, and a listener that hands
        // each reply to a game object through UnitySendMessage.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        GamebaseEngine.initialize();
        GamebaseListener toUnity = (json, reply) -> UnityPlayer.UnitySendMessage("GamebaseObject", "OnAsyncEvent", reply.toJsonString());

        DelegateManager.requestAsync(request("gamebase://initialize", 1,
                "{\"appID\":\"exampleApp\",\"appVersion\":\"1.0.0\",\"storeCode\":\"GG\",\"zoneType\":\"real\"}"), toUnity);
        StandInServerRule.await(() -> !UnityPlayer.sentMessages.isEmpty());
        for (String scheme : new String[] {"getSDKVersion", "isSandbox", "getDisplayLanguageCode", "getUserID"}) {
            System.out.println("[unity] " + scheme + " -> " + DelegateManager.requestSync(request("gamebase://" + scheme, 0, null), toUnity));
        }
        DelegateManager.requestAsync(request("gamebase://noSuchApi", 2, null), toUnity);
        for (String[] message : UnityPlayer.sentMessages) {
            System.out.println("[unity] " + message[0] + "." + message[1] + " <- " + message[2]);
        }
        // The companion SDK's bridge: the same player sends it toast:// messages.
        com.cynovio.android.unity.core.CynoVioUnityPlugin.initialize(UnityPlayer.currentActivity);
        for (String[] message : new String[][] {{"toast://core/initialize", null}, {"toast://core/setUserId", "{\"userId\":\"unity-user\"}"},
                {"toast://core/getUserId", null}, {"toast://core/noSuchRoute", null}}) {
            String json = new JSONObject().put("uri", message[0]).put("header", new JSONObject().put("transactionId", "t"))
                    .putOpt("payload", message[1] == null ? null : new JSONObject(message[1])).toString();
            System.out.println("[unity] " + message[0] + " -> " + com.cynovio.android.unity.core.CynoVioUnityPlugin.sendMessage(json));
        }
        System.clearProperty(ServerUrlSource.SERVER_URL_PROPERTY);
        server.shutdown();
    }
}
