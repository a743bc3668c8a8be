/*
 * Exercises Gamebase.Push on Robolectric, with a PushApiServer answering the push requests. setUp
 * points the push library at that server through a system property, allows guest login, gives the
 * app package a signature, puts the push app key into the launching data and initializes Gamebase.
 * The tests then log in as guest and register push, and either read back the token, configuration
 * and options, or deliver a message through the Firebase receiver and drive the posted
 * notification until the events reach a Gamebase event handler. tearDown clears the JVM-wide
 * property and stops the server.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.content.pm.Signature;

import com.cynovio.android.push.PushConfig;
import com.cynovio.android.push.fcm.FirebaseMessageReceiver;
import com.cynovio.android.push.notification.action.NotificationActionBroadcastReceiver;
import com.cynovio.android.push.notification.content.ProxyNotificationContentActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;
import com.pridalio.android.gamebase.event.data.PushAction;
import com.pridalio.android.gamebase.event.data.PushMessage;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import stub.push.PushApiServer;

/** Gamebase.Push after initialize and a guest login, against the push stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GamebasePushTest {
    /**
     * Used to create PushApiServer, as tcProduct.push.appKey in the launching data, and to look up
     * registered tokens on the server.
     */
    private static final String PUSH_APP_KEY = "gamebase-push";

    @Rule
    public StandInServerRule rule = new StandInServerRule();
    private PushApiServer pushServer;
    private Activity activity;

    private static final class Result<T> {
        T data;
        GamebaseException error;
    }

    private static <T> Result<T> call(Consumer<BiConsumer<T, GamebaseException>> start) {
        // A Result is published only once it is complete; the wrapper means a callback with null
        // data and a null error still counts as done.
        AtomicReference<Result<T>> done = new AtomicReference<>();
        start.accept((data, error) -> {
            Result<T> result = new Result<>();
            result.data = data;
            result.error = error;
            done.set(result);
        });
        return StandInServerRule.await(done);
    }

    @Before
    public void setUp() throws Exception {
        pushServer = new PushApiServer(PUSH_APP_KEY);
        // Set before initialize; as a JVM-wide property it is cleared again in tearDown.
        System.setProperty(PushConfig.SERVER_URL_PROPERTY, pushServer.url());
        rule.allowGuestLogin();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Puts one signature on the app's package info, so code that reads the package signatures
        // finds one.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature("3082010a0282010100c0ffee")};
        // The launching data carries the push app key under tcProduct.push.appKey.
        rule.app.top.put("tcProduct", new JSONObject().put("push", new JSONObject().put("appKey", PUSH_APP_KEY)));
        assertNull(this.<LaunchingInfo>call(cb -> Gamebase.initialize(activity,
                rule.configuration("testApp", "1.0.0").build(), cb::accept)).error);
    }

    @After
    public void tearDown() {
        System.clearProperty(PushConfig.SERVER_URL_PROPERTY);
        pushServer.stop();
    }

    @Test
    public void registerBeforeLoginFailsWithNotLoggedIn() throws Exception {
        // No login precedes this call, so the registration runs with no user logged in.
        Result<Void> registered = call(cb -> Gamebase.Push.registerPush(activity,
                PushConfiguration.newBuilder(true, false, false).build(), e -> cb.accept(null, e)));

        assertEquals(2, registered.error.getCode());
    }

    @Test
    public void registeredPushIsTheLoggedInUsersAndReadsBack() throws Exception {
        // The token is kept so the registered push token can be matched to the user id.
        AuthToken token = this.<AuthToken>call(cb -> Gamebase.login(activity, "guest", cb::accept)).data;
        PushConfiguration configuration = PushConfiguration.newBuilder(true, false, true)
                .setDisplayLanguageCode("ko").build();
        // Foreground display is enabled here and read back through getNotificationOptions below.
        GamebaseNotificationOptions options = GamebaseNotificationOptions.newBuilder().enableForeground(true).build();

        assertNull(this.<Void>call(cb -> Gamebase.Push.registerPushWithOptions(activity, configuration, options,
                e -> cb.accept(null, e))).error);

        // The token info names the logged-in user, and the server stored the same token with that
        // user as uid.
        GamebasePushTokenInfo info = this.<GamebasePushTokenInfo>call(cb -> Gamebase.Push.getPushTokenInfo(activity, cb::accept)).data;
        assertEquals(token.getUserId(), info.userId);
        assertEquals(token.getUserId(), pushServer.token(PUSH_APP_KEY, info.token).getString("uid"));
        // The query returns what was registered: adAgreementNight on, adAgreement off and display
        // language ko.
        PushConfiguration queried = this.<PushConfiguration>call(cb -> Gamebase.Push.getPushConfiguration(activity, cb::accept)).data;
        assertTrue(queried.adAgreementNight);
        assertFalse(queried.adAgreement);
        assertEquals("ko", queried.displayLanguageCode);
        assertTrue(Gamebase.Push.getNotificationOptions(activity).isForegroundEnabled());
        assertTrue(this.<Boolean>call(cb -> Gamebase.Push.isPushEnabled(activity, cb::accept)).data);
    }

    @Test
    public void receivedTappedAndRepliedMessagesReachTheEventHandlers() throws Exception {
        this.<AuthToken>call(cb -> Gamebase.login(activity, "guest", cb::accept));
        assertNull(this.<Void>call(cb -> Gamebase.Push.registerPushWithOptions(activity, PushConfiguration.newBuilder(true, false, false).build(),
                GamebaseNotificationOptions.newBuilder().enableForeground(true).build(), e -> cb.accept(null, e))).error);
        // Keyed by category, so each category keeps its latest data and the map's size counts
        // distinct categories.
        Map<String, String> events = new ConcurrentHashMap<>();
        Gamebase.addEventHandler(message -> events.put(message.category, message.data));

        // Delivers a message straight to the Firebase receiver service, with title, body,
        // messageId, a click action and a rich message holding one REPLY button.
        Robolectric.setupService(FirebaseMessageReceiver.class).onMessageReceived(new RemoteMessage.Builder("sender")
                .addData("title", "Hello").addData("body", "World").addData("messageId", "m1").addData("clickAction", "com.example.game.OPEN")
                .addData("richMessage", "{\"buttons\":[{\"buttonType\":\"REPLY\",\"name\":\"Reply\",\"hint\":\"say\"}]}").build());
        // The first posted notification is the one just received.
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // Creating the proxy content activity from the notification's content intent is how the
        // test simulates a tap.
        Robolectric.buildActivity(ProxyNotificationContentActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).create();
        // The REPLY button becomes the notification's first action, carrying a remote input.
        Notification.Action reply = notification.actions[0];
        android.content.Intent replyIntent = shadowOf(reply.actionIntent).getSavedIntent();
        Bundle input = new Bundle();
        // Puts hi there under the remote input's result key and attaches it to the action intent,
        // as the system does for a typed reply.
        input.putCharSequence(reply.getRemoteInputs()[0].getResultKey(), "hi there");
        android.app.RemoteInput.addResultsToIntent(reply.getRemoteInputs(), replyIntent, input);
        // The reply intent is sent to the action receiver directly.
        new NotificationActionBroadcastReceiver().onReceive(activity, replyIntent);
        // Waits for three distinct categories: received message, click message and click action.
        StandInServerRule.await(() -> events.size() >= 3);

        assertEquals("World", PushMessage.from(events.get("pushReceivedMessage")).body);
        assertEquals("m1", PushMessage.from(events.get("pushClickMessage")).id);
        // The click action carries the button type, the typed text and the original message.
        PushAction action = PushAction.from(events.get("pushClickAction"));
        assertEquals("REPLY", action.actionType);
        assertEquals("hi there", action.userText);
        assertEquals("Hello", action.message.title);
    }
}
