/*
 * Tests a Unity game's start through the bridge. A system property points the SDK at the rule's
 * server, then initialize is sent as an async request. The reply must hold the launching status,
 * and the sync getters must answer afterwards. Push and event handlers are then registered by
 * handle, one is removed, and server pushes show which handles still get events.
 */
package com.pridalio.android.gamebase.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.ServerUrlSource;
import com.pridalio.android.gamebase.StandInServerRule;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A Unity game's start: the SDK initialized through the bridge, then its sync getters. */
@RunWith(RobolectricTestRunner.class)
public class PluginStartTest {
    /**
     * The rule provides the server that initialize and the pushes below talk to.
     */
    @Rule
    public StandInServerRule rule = new StandInServerRule();

    /**
     * Replies arrive while the test is polling them with await, so a copy-on-write list is used.
     */
    private final List<NativeMessage> replies = new CopyOnWriteArrayList<>();
    private final GamebaseListener listener = (json, message) -> replies.add(message);

    @After
    public void tearDown() {
        // Cleared so that later tests do not pick up this test's server URL.
        System.clearProperty(ServerUrlSource.SERVER_URL_PROPERTY);
    }

    private static String request(String scheme, int handle, String jsonData) {
        return PluginBridgeTest.request(scheme, handle, jsonData, null);
    }

    @Test
    public void initializeThroughTheBridgeRepliesWithTheLaunchingInfo() throws Exception {
        // Must be set before initialize so that the SDK uses the rule's server.
        System.setProperty(ServerUrlSource.SERVER_URL_PROPERTY, rule.server.getUrl());
        Activity unityActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = unityActivity;
        GamebaseEngine.initialize();

        DelegateManager.requestAsync(request("gamebase://initialize", 7,
                "{\"appID\":\"testApp\",\"appVersion\":\"1.0.0\",\"storeCode\":\"GG\",\"zoneType\":\"real\"}"), listener);
        // Waits for the first reply, then settles so that a second, late reply would show in the
        // count of 1.
        StandInServerRule.await(() -> !replies.isEmpty());
        StandInServerRule.settle();

        assertEquals(1, replies.size());
        NativeMessage reply = replies.get(0);
        assertEquals("gamebase://initialize", reply.scheme);
        assertEquals(7, reply.handle);
        assertNull(reply.gamebaseError);
        // The launching info sits inside jsonData, and its status code is expected to be 200.
        assertEquals(200, new JSONObject(reply.jsonData).getJSONObject("launching").getJSONObject("status").getInt("code"));
        // Initializing the engine marks the SDK's engine type for the system info.
        assertEquals(GamebaseEngine.ENGINE_TYPE, GamebaseSystemInfo.getInstance().getGameEngine());

        assertEquals(GamebaseSystemInfo.getInstance().getSDKVersion(),
                DelegateManager.requestSync(request("gamebase://getSDKVersion", 8, null), listener));
        assertFalse(new JSONObject(DelegateManager.requestSync(request("gamebase://isSandbox", 9, null), listener)).getBoolean("isSandbox"));
        // Before any login the user ID comes back as an empty string.
        assertEquals("", DelegateManager.requestSync(request("gamebase://getUserID", 10, null), listener));

        // Events come back under the scheme and handle that registered them, until removed.
        DelegateManager.requestSync(request("gamebase://addServerPushEvent", 20, null), listener);
        DelegateManager.requestSync(request("gamebase://addEventHandler", 21, null), listener);
        // Pushes only reach connected clients, so the test waits for the SDK to connect first.
        StandInServerRule.await(() -> rule.server.connectedClients() > 0);
        rule.server.push("noticeUpdated", false, false, false, false, null);
        // One push gives two replies, for handles 20 and 21, so there are 3 counting the
        // initialize reply.
        StandInServerRule.await(() -> replies.size() == 3);
        NativeMessage push = replies.stream().filter(m -> m.handle == 20).findFirst().get();
        assertEquals("gamebase://addServerPushEvent", push.scheme);
        assertEquals("gamebase://addEventHandler", replies.stream().filter(m -> m.handle == 21).findFirst().get().scheme);

        // After the push handler is removed, the next push reaches only handle 21; settle makes
        // sure no late reply for 20 follows.
        DelegateManager.requestSync(request("gamebase://removeServerPushEvent", 22, null), listener);
        rule.server.push("noticeUpdated", false, false, false, false, null);
        StandInServerRule.await(() -> replies.size() == 4);
        StandInServerRule.settle();
        assertEquals(4, replies.size());
        assertEquals(21, replies.get(3).handle);
    }
}
