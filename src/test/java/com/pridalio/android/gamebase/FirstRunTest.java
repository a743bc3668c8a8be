/*
 * Because methods run in name order, a_ sees the SDK before anything has initialized it, and b_
 * then initializes it in the same process. a_ makes three calls without initializing and expects
 * each to report NOT_INITIALIZED: login by provider name, login by map, and the launching-status
 * request. b_ initializes through StandInServerRule and logs in as guest. The server then pushes
 * an app kickout with a popup, followed by a transfer kickout, and the test tracks the push events
 * the game receives and whether the user stays logged in.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.serverpush.ServerPushEventMessage;
import com.pridalio.android.gamebase.serverpush.kickout.KickoutAlertActivity;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


/**
 * A game's first run, as in a new process: the SDK's state is process-wide, so this class runs in
 * a sandbox of its own (its own instrumented-package setting sets it apart from the other tests'),
 * and the call before initialize comes first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pridalio.android.gamebase.firstrun")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FirstRunTest {
    @Rule
    public StandInServerRule platform = new StandInServerRule();

    @Test
    public void a_callsBeforeInitializeAnswerNotInitialized() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<GamebaseException> errors = new ArrayList<>();
        Gamebase.login(activity, "guest", (token, error) -> errors.add(error));
        Gamebase.login(activity, Collections.singletonMap("provider_name", "guest"), (token, error) -> errors.add(error));
        Gamebase.Launching.requestLaunchingStatus((status, error) -> errors.add(error));

        // The size is checked right away with no waiting, so each callback must already have run
        // with its error.
        assertEquals(3, errors.size());
        for (GamebaseException error : errors) {
            assertEquals(GamebaseError.NOT_INITIALIZED, error.getCode());
        }
    }

    @Test
    public void b_anSdkScreenClosingLeavesAGameStartedBeforeInitializeInForeground() throws Exception {
        platform.allowGuestLogin();
        platform.initialize(platform.configuration("testApp", "1.0.0").build());
        List<ServerPushEventMessage> pushes = new CopyOnWriteArrayList<>();
        // pushes collects the server push events the game receives, in order.
        Gamebase.addServerPushEvent(pushes::add);
        boolean[] loggedIn = {false};
        // A one-element array lets the lambda set the flag that the wait reads.
        Gamebase.login(platform.activity.get(), "guest", (token, error) -> loggedIn[0] = error == null);
        StandInServerRule.await(() -> loggedIn[0]);

        // The kickout alert opens over the game and is closed.
        JSONObject popup = new JSONObject().put("defaultLanguage", "en")
                .put("messages", new JSONObject().put("en", new JSONObject().put("title", "Notice").put("message", "Check")));
        // This push carries popup text in the default language en, and an alert activity is
        // expected to start from it.
        platform.server.push("appKickout", false, false, true, false, popup);
        // The alert is started from the application, so it is looked up on the application's
        // shadow rather than the game activity's.
        StandInServerRule.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Running the alert through pause, stop and destroy closes it. Afterwards one push event
        // has arrived and the user is still logged in.
        Robolectric.buildActivity(KickoutAlertActivity.class, alert).setup().pause().stop().destroy();
        StandInServerRule.await(() -> !pushes.isEmpty());
        assertNotNull(Gamebase.getUserID());

        // The game is still in front: a transfer kickout logs the user out at once and reaches the game.
        platform.server.push("transferKickout", false, false, false, true, null);
        // The logout and the second event are awaited together, so both have happened before the
        // assertions run.
        StandInServerRule.await(() -> Gamebase.getUserID() == null && pushes.size() == 2);
        assertNull(Gamebase.getUserID());
        assertEquals("transferKickout", pushes.get(1).type);
    }
}
