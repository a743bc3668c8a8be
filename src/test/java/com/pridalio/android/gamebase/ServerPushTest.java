package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pridalio.android.gamebase.event.GamebaseEventHandler;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.serverpush.ServerPushEventMessage;
import com.pridalio.android.gamebase.serverpush.kickout.KickoutAlertActivity;
import com.pridalio.android.gamebase.serverpush.kickout.KickoutEventHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;


@RunWith(RobolectricTestRunner.class)
public class ServerPushTest {
    @Rule
    public StandInServerRule platform = new StandInServerRule();

    /**
     * Every push and every event, in arrival order; the await loops read these while the SDK's
     * callbacks append to them.
     */
    private final List<ServerPushEventMessage> pushes = new CopyOnWriteArrayList<>();
    private final List<GamebaseEventMessage> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        platform.allowGuestLogin();
        platform.initialize(platform.configuration("testApp", "1.0.0").build());
        Gamebase.addServerPushEvent(pushes::add);
        Gamebase.addEventHandler(events::add);
        // Tests push right after setup, so setup does not return until the server counts at least
        // one connected client.
        StandInServerRule.await(() -> platform.server.connectedClients() > 0);
    }

    @Test
    public void aServerPushReachesServerPushEventsAndEventHandlers() throws Exception {
        platform.server.push("noticeUpdated", false, false, false, false, null);
        // Waits for both channels: the same notice push is expected once as a raw push of type
        // noticeUpdated and once as an event in category serverPushNoticeUpdated.
        StandInServerRule.await(() -> !pushes.isEmpty() && !events.isEmpty());

        assertEquals("noticeUpdated", pushes.get(0).type);
        assertEquals("serverPushNoticeUpdated", events.get(0).category);
    }

    @Test
    public void aKickoutLogsTheUserOutAndShowsItsPopup() throws Exception {
        // A one-element array lets the lambda record the outcome; it becomes true only when the
        // callback's error is null.
        boolean[] loggedIn = {false};
        Gamebase.login(platform.activity.get(), "guest", (token, error) -> loggedIn[0] = error == null);
        StandInServerRule.await(() -> loggedIn[0]);
        assertNotNull(Gamebase.getUserID());

        JSONObject popup = new JSONObject().put("defaultLanguage", "en")
                .put("messages", new JSONObject().put("en", new JSONObject().put("title", "Bye").put("message", "You are kicked out.")));
        platform.server.push("appKickout", false, true, true, true, popup);

        // peekNextStartedActivity leaves the intent queued, so the wait does not consume it before
        // getNextStartedActivity reads it below.
        StandInServerRule.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KickoutAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("Bye", alert.getStringExtra(KickoutEventHandler.KEY_ALERT_TITLE));
        StandInServerRule.await(() -> Gamebase.getUserID() == null);
        assertNull(Gamebase.getUserID());

        // Closing the alert lets the push reach the game.
        Robolectric.buildActivity(KickoutAlertActivity.class, alert).setup().destroy();
        StandInServerRule.await(() -> !pushes.isEmpty());
        // The first recorded push is the kickout itself, with no earlier push ahead of it in the
        // list.
        assertEquals("appKickout", pushes.get(0).type);
    }

    @Test
    public void aHandlerThatRemovesItselfLetsTheNextHandlerHearThePush() throws Exception {
        GamebaseEventHandler once = new GamebaseEventHandler() {
            @Override
            public void onReceive(GamebaseEventMessage message) {
                // The handler removes itself from inside its own onReceive, while the SDK is still
                // dispatching this event.
                if ("serverPushNoticeUpdated".equals(message.category)) {
                    Gamebase.removeEventHandler(this);
                }
            }
        };
        List<String> after = new CopyOnWriteArrayList<>();
        GamebaseEventHandler next = message -> after.add(message.category);
        Gamebase.addEventHandler(once);
        Gamebase.addEventHandler(next);
        platform.server.push("noticeUpdated", false, false, false, false, null);
        StandInServerRule.await(() -> after.contains("serverPushNoticeUpdated"));
        // Handlers stay registered on the static API, so next is removed here; once has already
        // removed itself when the notice arrived.
        Gamebase.removeEventHandler(next);
        assertTrue(after.contains("serverPushNoticeUpdated"));
    }

    @Test
    public void aKickoutWithNoUserLoggedInStillReachesTheGame() throws Exception {
        // Setup never logs in, so no user exists when the kickout is pushed.
        assertNull(Gamebase.getUserID());
        platform.server.push("appKickout", false, false, true, false, null);
        // Waits for the kickout itself, since the message-received push can already be in the list
        // before it arrives.
        StandInServerRule.await(() -> pushes.stream().anyMatch(push -> "appKickout".equals(push.type)));
        // The "message received" push, published first with the same stamp, comes first.
        assertEquals(Arrays.asList("appKickoutMessageReceived", "appKickout"),
                pushes.stream().map(push -> push.type).collect(Collectors.toList()));
    }
}
