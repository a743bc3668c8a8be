/*
 * Checks that analytics calls reach the server's records only after login, and that each one sent
 * is reported back through the SDK's callbacks. setUp enables guest login, registers AnalyticsApi
 * on the rule's server, initializes, and adds one Listener for both callback interfaces, which
 * writes a line per event into heard. serverMeta reads the user meta the server stored for an ID,
 * so what the SDK reported can be compared with what arrived.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pridalio.android.gamebase.analytics.data.GameUserData;
import com.pridalio.android.gamebase.analytics.data.LevelUpData;
import com.pridalio.android.gamebase.base.GamebaseException;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import analytics.callback.LevelUpCallback;
import analytics.callback.UserDataCallback;
import server.AnalyticsApi;

/** Game user data and level-ups through Gamebase.Analytics, sent to the stand-in server's presence APIs. */
@RunWith(RobolectricTestRunner.class)
public class GamebaseAnalyticsTest {
    @Rule
    public StandInServerRule rule = new StandInServerRule();
    private Activity activity;
    /**
     * Thread-safe because callbacks may arrive off the test thread. Each entry holds the event
     * name, the level, and whether the error was null, for example "userData 5 true".
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        rule.allowGuestLogin();
        AnalyticsApi.register(rule.server);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandInServerRule.Result init = rule.initialize(rule.configuration("testApp", "1.0.0").build());
        assertNull(init.error);
        GamebaseCore.getInstance().getAnalytics().addAnalyticsCallback(new Listener());
    }

    private class Listener implements UserDataCallback, LevelUpCallback {
        @Override
        public void onUserData(Integer level, GameUserData data, GamebaseException e) {
            heard.add("userData " + level + " " + (e == null));
        }

        @Override
        public void onLevelUp(Integer level, LevelUpData data, GamebaseException e) {
            heard.add("levelUp " + level + " " + (e == null));
        }
    }

    private String guestLogin() {
        AtomicReference<String> userId = new AtomicReference<>();
        // Stores either the user ID or "error" plus the exception, so the wait ends on failure
        // too.
        Gamebase.login(activity, "guest", (token, e) -> userId.set(e == null ? token.getUserId() : "error " + e));
        StandInServerRule.await(() -> userId.get() != null);
        return userId.get();
    }

    private JSONObject serverMeta(String userId) {
        // Returns null when the server holds no record for the ID.
        AnalyticsApi.UserRecord record = AnalyticsApi.users(rule.server).get(userId);
        return record == null ? null : record.userMeta;
    }

    @Test
    public void userDataAndLevelUpAreSentAndMergedAfterLogin() throws Exception {
        Gamebase.Analytics.setGameUserData(new GameUserData(3));
        // settle gives a send the chance to happen. The empty user table and empty heard list then
        // show that data set before login is neither sent nor reported.
        StandInServerRule.settle();
        assertTrue("nothing is sent before login", AnalyticsApi.users(rule.server).isEmpty());
        assertTrue(heard.isEmpty());

        String userId = guestLogin();
        assertEquals(Gamebase.getUserID(), userId);

        // Once a user is logged in, the next setGameUserData is sent and reported exactly once.
        Gamebase.Analytics.setGameUserData(new GameUserData(5, "channel-1", "hero"));
        StandInServerRule.await(() -> heard.size() == 1);
        assertEquals("userData 5 true", heard.get(0));
        assertEquals(5, serverMeta(userId).getInt("userLevel"));

        // The level-up changes userLevel to 6 and adds levelUpTime, while the channelId from the
        // earlier user data stays in the server record, so the two are merged.
        Gamebase.Analytics.setLevelUpData(new LevelUpData(6, 1000L));
        StandInServerRule.await(() -> heard.size() == 2);
        assertEquals("levelUp 6 true", heard.get(1));
        JSONObject meta = serverMeta(userId);
        assertEquals(6, meta.getInt("userLevel"));
        assertEquals(1000L, meta.getLong("levelUpTime"));
        assertEquals("channel-1", meta.getString("channelId"));
        // The SDK's cached game user data still holds the character ID from the earlier
        // setGameUserData call.
        assertEquals("hero", GamebaseCore.getInstance().getAnalytics().currentGameUserData().getCharacterId());
    }
}
