package com.cynovio.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.pridalio.android.gamebase.StandInServerRule.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.app.RemoteInput;

import org.robolectric.RuntimeEnvironment;

import com.cynovio.android.CynoVio;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.LoggerTestSupport;
import com.cynovio.android.push.fcm.FirebaseMessageReceiver;
import com.cynovio.android.push.listener.PushAction;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.notification.NotificationHelper;
import com.cynovio.android.push.notification.action.NotificationActionBroadcastReceiver;
import com.cynovio.android.push.notification.content.ProxyNotificationContentActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import stub.push.PushApiServer;

@RunWith(RobolectricTestRunner.class)
public class CynoVioPushTest {
    private static final String APP_KEY = "push-app-key";

    private PushApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new PushApiServer(APP_KEY);
        System.setProperty(PushConfig.SERVER_URL_PROPERTY, server.url());
        app = RuntimeEnvironment.getApplication();
        // An installed app is signed; its signature keys the push SDK's stored settings.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082010a0282010100c0ffee")};
        // Audit logs go to the log collector stand-in, not to a built-in host.
        LoggerTestSupport.start(app);
        // Registration and tag calls use this user ID; registered tokens and tags are stored under
        // "user-1".
        CynoVio.setUserId("user-1");
    }

    @After
    public void tearDown() {
        System.clearProperty(PushConfig.SERVER_URL_PROPERTY);
        server.stop();
    }

    /**
     * Sets up the SDK for FCM with country "KR" and language "en"; the registered token is stored
     * with country "KR".
     */
    private void initialize(String appKey) {
        CynoVioPush.initialize("FCM", PushConfig.newBuilder(app, appKey)
                .setServiceZone(ServiceZone.REAL).setCountryCode("KR").setLanguageCode("en").build());
    }

    /**
     * Holds a callback's PushResult with its payload, so two-argument callbacks fit a single
     * AtomicReference for await.
     */
    static final class Result<T> {
        final PushResult result;
        final T value;

        Result(PushResult result, T value) {
            this.result = result;
            this.value = value;
        }
    }

    private Result<TokenInfo> register(Agreement agreement) {
        AtomicReference<Result<TokenInfo>> ref = new AtomicReference<>();
        CynoVioPush.registerToken(app, agreement, (result, info) -> ref.set(new Result<>(result, info)));
        return await(ref);
    }

    @Test
    public void registerSendsTokenAndAgreementToTheServer() throws Exception {
        initialize(APP_KEY);
        Result<TokenInfo> registered = register(Agreement.newBuilder(true).setAdAgreement(true).build());

        assertTrue(registered.result.getMessage(), registered.result.isSuccess());
        TokenInfo info = registered.value;
        assertEquals("user-1", info.getUserId());
        assertTrue(info.getAgreement().isAdAgreement());
        // Only the ad agreement was set, so the night ad agreement stays false.
        assertFalse(info.getAgreement().isNightAdAgreement());
        JSONObject stored = server.token(APP_KEY, info.getToken());
        assertEquals("FCM", stored.getString("pushType"));
        assertEquals("KR", stored.getString("country"));
        assertTrue(stored.getBoolean("isNotificationAgreement"));
    }

    @Test
    public void queryFindsTheRegisteredTokenAndUnregisterRemovesIt() throws Exception {
        initialize(APP_KEY);
        String token = register(Agreement.getDefault()).value.getToken();

        AtomicReference<Result<TokenInfo>> query = new AtomicReference<>();
        CynoVioPush.queryTokenInfo(app, (result, info) -> query.set(new Result<>(result, info)));
        assertEquals(token, await(query).value.getToken());

        AtomicReference<Result<String>> unregister = new AtomicReference<>();
        CynoVioPush.unregisterToken(app, (result, old) -> unregister.set(new Result<>(result, old)));
        // unregisterToken answers with the removed token, and the server no longer holds it.
        assertEquals(token, await(unregister).value);
        assertNull(server.token(APP_KEY, token));

        AtomicReference<Result<TokenInfo>> again = new AtomicReference<>();
        CynoVioPush.queryTokenInfo(app, (result, info) -> again.set(new Result<>(result, info)));
        assertEquals(105, await(again).result.getCode());
    }

    @Test
    public void newTokenReplacesTheRegisteredOne() throws Exception {
        initialize(APP_KEY);
        String oldToken = register(Agreement.newBuilder(true).setNightAdAgreement(true).build()).value.getToken();
        // Deleting the current token makes getToken return a different one, which is then handed
        // to the receiver as a refresh.
        FirebaseMessaging.getInstance().deleteToken();
        String newToken = FirebaseMessaging.getInstance().getToken().getResult();

        Robolectric.setupService(FirebaseMessageReceiver.class).onNewToken(newToken);

        AtomicReference<JSONObject> stored = new AtomicReference<>();
        // Polls up to 500 times with 10 ms sleeps, about 5 s, idling the main looper so the
        // re-registration can run. The night ad agreement of the old registration carries over,
        // and the old token is removed.
        for (int i = 0; i < 500 && stored.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            stored.set(server.token(APP_KEY, newToken));
        }
        assertNotNull(stored.get());
        assertTrue(stored.get().getBoolean("isNightAdAgreement"));
        assertNull(server.token(APP_KEY, oldToken));
    }

    /**
     * Builds an FCM data message with a title, body, message ID and click action, with delivery
     * receipts switched on. The receipt data carries the message ID and app key, which is what the
     * server and the receipt tests read back.
     */
    private RemoteMessage message(String id, String richMessage) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("sender")
                .addData("title", "Hello").addData("body", "World").addData("messageId", id)
                .addData("clickAction", "com.example.game.OPEN")
                .addData("messageDeliveryReceipt", "true")
                .addData("messageDeliveryReceiptData", "{\"messageId\":\"" + id + "\",\"appKey\":\"" + APP_KEY + "\"}");
        if (richMessage != null) {
            builder.addData("richMessage", richMessage);
        }
        return builder.build();
    }

    /**
     * Replaces the shadow ActivityManager's process list with this process alone, at foreground or
     * cached importance, which decides whether the message counts as received in the foreground.
     */
    private void setForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = android.os.Process.myPid();
        info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Waits up to about 5 s for at least count receipts and returns all of them, which may be more
     * than count.
     */
    private List<JSONObject> awaitReceipts(int count) throws InterruptedException {
        for (int i = 0; i < 500 && server.receipts(APP_KEY).size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return server.receipts(APP_KEY);
    }

    @Test
    public void receivedMessageIsShownReportedAndHandedToTheListener() throws Exception {
        initialize(APP_KEY);
        setForeground(false);
        AtomicReference<CynoVioPushMessage> received = new AtomicReference<>();
        com.cynovio.android.push.listener.PushListenerManager.getInstance().setListener(
                com.cynovio.android.push.listener.PushListener.Type.RECEIVE_MESSAGE,
                (com.cynovio.android.push.listener.ReceiveMessageListener) (message, background) -> received.set(message));

        Robolectric.setupService(FirebaseMessageReceiver.class).onMessageReceived(message("m1", null));

        assertEquals("m1", await(received).getMessageId());
        assertEquals(1, posted().size());
        assertEquals("Hello", posted().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        List<JSONObject> receipts = awaitReceipts(1);
        assertEquals("RECEIVED", receipts.get(0).getString("event"));
    }

    @Test
    public void messageWithDeliveryReceiptOffGetsNoReceivedReceipt() throws Exception {
        initialize(APP_KEY);
        setForeground(false);
        FirebaseMessageReceiver receiver = Robolectric.setupService(FirebaseMessageReceiver.class);

        // Copies the "off" message's data, then overrides messageDeliveryReceipt with "false".
        receiver.onMessageReceived(new RemoteMessage.Builder("sender").setData(message("off", null).getData())
                .addData("messageDeliveryReceipt", "false").build());
        receiver.onMessageReceived(message("on", null));

        // Receipts are sent in order, so one for "off" would come before "on"'s (an earlier test's may lead).
        List<String> sent = new java.util.ArrayList<>();
        // Asks for one more receipt on each pass, up to 4, until the "on" receipt shows up, then
        // checks that no "off" receipt was among them.
        for (int count = 1; count < 5 && !sent.contains("on"); count++) {
            sent.clear();
            for (JSONObject receipt : awaitReceipts(count)) {
                sent.add(receipt.getJSONObject("messageDeliveryReceiptData").getString("messageId"));
            }
        }
        assertTrue(sent.contains("on"));
        assertFalse(sent.contains("off"));
    }

    @Test
    public void foregroundMessageIsNotShownWhenForegroundDisplayIsOff() throws Exception {
        initialize(APP_KEY);
        // Foreground display is not switched on in the setup, so a message received while in the
        // foreground posts no notification.
        setForeground(true);

        Robolectric.setupService(FirebaseMessageReceiver.class).onMessageReceived(message("m2", null));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(posted().isEmpty());
    }

    @Test
    public void tapAndReplyReachTheListenersAndReportOpened() throws Exception {
        initialize(APP_KEY);
        setForeground(false);
        AtomicReference<CynoVioPushMessage> clicked = new AtomicReference<>();
        AtomicReference<PushAction> action = new AtomicReference<>();
        // Both listeners are set statically on NotificationHelper; method references store the
        // click and action results for await.
        NotificationHelper.setClickListener(clicked::set);
        NotificationHelper.setActionListener(action::set);
        // The rich message defines one REPLY button with hint "say", so the notification gets an
        // action carrying a RemoteInput.
        Robolectric.setupService(FirebaseMessageReceiver.class).onMessageReceived(message("m3",
                "{\"buttons\":[{\"buttonType\":\"REPLY\",\"name\":\"Reply\",\"hint\":\"say\"}]}"));
        Notification notification = posted().get(0);

        // The intent saved in the content PendingIntent is given to
        // ProxyNotificationContentActivity, as a tap would do. That reports the click and starts
        // the activity for the message's clickAction.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(ProxyNotificationContentActivity.class, tap).create();
        assertEquals("m3", await(clicked).getMessageId());
        assertEquals("com.example.game.OPEN", shadowOf(app).getNextStartedActivity().getAction());

        Notification.Action reply = notification.actions[0];
        Intent replyIntent = shadowOf(reply.actionIntent).getSavedIntent();
        Bundle input = new Bundle();
        input.putCharSequence(reply.getRemoteInputs()[0].getResultKey(), "hi there");
        // Puts the typed text into the reply intent under the RemoteInput's result key, in the
        // same way the system delivers inline replies.
        android.app.RemoteInput.addResultsToIntent(reply.getRemoteInputs(), replyIntent, input);
        new NotificationActionBroadcastReceiver().onReceive(app, replyIntent);
        assertEquals(PushAction.ActionType.REPLY, await(action).getActionType());
        assertEquals("hi there", action.get().getUserText());

        List<JSONObject> receipts = awaitReceipts(2);
        // The message gave a RECEIVED receipt; the tap adds an OPENED one, which must be the
        // latest.
        assertEquals("OPENED", receipts.get(receipts.size() - 1).getString("event"));
    }

    /**
     * Runs one tag call with a callback that stores its result and tag set, then waits for and
     * returns that pair.
     */
    private Result<Set<String>> tags(java.util.function.Consumer<push.listener.PushCallback> call) {
        AtomicReference<Result<Set<String>>> ref = new AtomicReference<>();
        call.accept((result, tags) -> ref.set(new Result<>(result, tags)));
        return await(ref);
    }

    @Test
    public void userTagsAreAddedSetRemovedAndCleared() throws Exception {
        initialize(APP_KEY);
        // Before any token is registered, getUserTags answers with code 102.
        assertEquals(102, tags(cb -> CynoVioPush.getUserTags(app, cb)).result.getCode());
        register(Agreement.getDefault());

        // Trace: add {a,b} gives {a,b}; set {c} replaces everything with {c}; adding {d,e} gives
        // {c,d,e}; removing d leaves {c,e}; removeAll leaves the set empty on the server too.
        assertEquals(new HashSet<>(Arrays.asList("a", "b")),
                tags(cb -> CynoVioPush.addUserTags(app, new HashSet<>(Arrays.asList("a", "b")), cb)).value);
        assertEquals(Collections.singleton("c"),
                tags(cb -> CynoVioPush.setUserTags(app, Collections.singleton("c"), cb)).value);
        assertEquals(Collections.singleton("c"), server.tags(APP_KEY, "user-1"));
        tags(cb -> CynoVioPush.addUserTags(app, new HashSet<>(Arrays.asList("d", "e")), cb));
        assertEquals(new HashSet<>(Arrays.asList("c", "e")),
                tags(cb -> CynoVioPush.removeUserTags(app, Collections.singleton("d"), cb)).value);
        assertTrue(tags(cb -> CynoVioPush.removeAllUserTags(app, cb)).value.isEmpty());
        assertTrue(server.tags(APP_KEY, "user-1").isEmpty());
    }

    @Test
    public void messageWhoseButtonsAreNotAnArrayIsStillShown() throws Exception {
        initialize(APP_KEY);
        setForeground(false);

        // A "buttons" value of null instead of an array must not stop the notification from being
        // posted.
        Robolectric.setupService(FirebaseMessageReceiver.class).onMessageReceived(message("m4", "{\"buttons\":null}"));

        assertEquals(1, posted().size());
    }

    @Test
    public void badgeNumberOfTheMessageIsSetOnTheNotification() throws Exception {
        initialize(APP_KEY);
        setForeground(false);

        // The data's "badge" string "3" ends up as the notification's number field, 3.
        Robolectric.setupService(FirebaseMessageReceiver.class).onMessageReceived(new RemoteMessage.Builder("sender")
                .setData(message("b1", null).getData()).addData("badge", "3").build());

        assertEquals(3, posted().get(0).number);
    }
}
