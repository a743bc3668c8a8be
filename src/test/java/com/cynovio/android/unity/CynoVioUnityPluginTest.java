/*
 * Drives CynoVioUnityPlugin through its JSON message entry points as Unity code would, then checks
 * two things: the reply bodies it returns and the messages it pushes back through UnityPlayer.
 * Before each test, setUp starts a LogCollectorServer through LoggerTestSupport. It then assigns a
 * fresh Robolectric activity to UnityPlayer.currentActivity, and only after that initializes the
 * plugin with the same activity. The send helper wraps a route and an optional payload in the
 * expected envelope and returns only the reply's body. awaitSent polls UnityPlayer.sentMessages
 * for asynchronous callbacks, and the log assertions read what the collector actually received.
 */
package com.cynovio.android.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cynovio.android.CynoVio;
import com.cynovio.android.logger.CynoVioLogger;
import com.cynovio.android.logger.LoggerTestSupport;
import com.cynovio.android.unity.core.CynoVioUnityPlugin;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.function.Predicate;

import server.LogCollectorServer;

@RunWith(RobolectricTestRunner.class)
public class CynoVioUnityPluginTest {
    private LogCollectorServer collector;

    @Before
    public void setUp() throws Exception {
        // collector holds every log the logger sends, and each awaitLog below reads from it.
        collector = LoggerTestSupport.start(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        CynoVioUnityPlugin.initialize(activity);
    }

    @After
    public void tearDown() {
        // CynoVioLogger and CynoVio keep static, process-wide state, so the shared listener and
        // debug mode are reset here. Otherwise something like the Unity listener registered in the
        // logger-route test would carry into the next test.
        CynoVioLogger.setListener(LoggerTestSupport.LISTENER);
        CynoVio.setDebugMode(false);
    }

    private static JSONObject send(String uri, String payload) throws Exception {
        String reply = CynoVioUnityPlugin.sendMessage("{\"uri\":\"" + uri + "\",\"header\":{\"transactionId\":\"t\"}"
                + (payload == null ? "" : ",\"payload\":" + payload) + "}");
        return new JSONObject(reply).getJSONObject("body");
    }

    /** Waits for a message to Unity that matches; the last such message sent, or null. */
    private static String[] awaitSent(Predicate<String[]> match) throws InterruptedException {
        // Polls until at least one sent message matches. Each entry is read as object name, method
        // name and message text, in that order, as the assertions below use them.
        LoggerTestSupport.await(() -> UnityPlayer.sentMessages.stream().anyMatch(match));
        // Reducing to the later element keeps the last match, so a callback left over from an
        // earlier step does not hide the newest one. Returns null when nothing matches.
        return UnityPlayer.sentMessages.stream().filter(match).reduce((earlier, later) -> later).orElse(null);
    }

    @Test
    public void coreRoutesAnswerInUnityCasingAndBadMessagesGetErrors() throws Exception {
        assertTrue(send("toast://core/initialize", null).getBoolean("isSuccessful"));
        // The properties value is a plain string rather than an object, and the test pins the
        // reply's resultCode to 1 for it.
        assertEquals(1, send("toast://core/setOptionalPolicies", "{\"properties\":\"one\"}").getInt("resultCode"));

        // An unknown route still gets a reply body instead of an exception, carrying resultCode 1.
        JSONObject unknown = send("toast://core/noSuchRoute", null);
        assertFalse(unknown.getBoolean("isSuccessful"));
        assertEquals(1, unknown.getInt("resultCode"));
        // A level name outside the known set gives resultCode 2, not the 1 seen above.
        JSONObject badLevel = send("toast://logger/log", "{\"level\":\"LOUD\",\"message\":\"m\"}");
        assertEquals(2, badLevel.getInt("resultCode"));
        // Input that is not JSON at all is still answered with a parseable reply whose body
        // reports failure.
        assertFalse(new JSONObject(CynoVioUnityPlugin.sendMessage("not json")).getJSONObject("body").getBoolean("isSuccessful"));
    }

    @Test
    public void loggerRoutesSendLogsAndListenerEventsGoBackThroughUnitySendMessage() throws Exception {
        // Initializes the default logger against the collector's project key, with crash reporting
        // turned off in the payload.
        assertTrue(send("toast://logger/initialize", "{\"projectKey\":\"" + LoggerTestSupport.APP_KEY
                + "\",\"serviceZone\":\"REAL\",\"enableCrashReporter\":false}").getBoolean("isSuccessful"));
        // Maps each listener event to a Unity method name. The success event for the log below
        // comes back with method name "OnSent".
        assertTrue(send("toast://logger/setLoggerListener",
                "{\"success\":\"OnSent\",\"filter\":\"OnFilter\",\"save\":\"OnSave\",\"error\":\"OnError\"}").getBoolean("isSuccessful"));
        // userFields travel with the log, so the collector's record carries k=u as a top-level
        // field.
        assertTrue(send("toast://logger/log", "{\"level\":\"INFO\",\"message\":\"from unity\",\"userFields\":{\"k\":\"u\"}}")
                .getBoolean("isSuccessful"));

        JSONObject log = collector.awaitLog("body", "from unity", 5000);
        assertNotNull(log);
        assertEquals("u", log.getString("k"));
        // Matching on the message text as well as the method name skips success events for other
        // logs.
        String[] event = awaitSent(message -> "OnSent".equals(message[1]) && message[2].contains("from unity"));
        assertNotNull(event);
        // Listener events go to object "UnityToastSDKPlugin", and their JSON carries the
        // listener's own uri rather than the route that sent the log.
        assertEquals("UnityToastSDKPlugin", event[0]);
        assertEquals("toast://logger/listener/success", new JSONObject(event[2]).getString("uri"));

        assertTrue(send("toast://logger/setUserField", "{\"key\":\"scene\",\"value\":\"lobby\"}").getBoolean("isSuccessful"));
        // With logType CRASH_FROM_UNITY, the record is tagged CrashStyle "unity-cs". The dmpData
        // string is passed through unchanged, and the user field set on the line above is attached
        // as well.
        assertTrue(send("toast://logger/exception", "{\"logLevel\":\"ERROR\",\"logType\":\"CRASH_FROM_UNITY\","
                + "\"message\":\"unity crash\",\"dmpData\":\"c3RhY2s=\"}").getBoolean("isSuccessful"));
        JSONObject crash = collector.awaitLog("body", "unity crash", 5000);
        assertNotNull(crash);
        assertEquals("unity-cs", crash.getString("CrashStyle"));
        assertEquals("c3RhY2s=", crash.getString("dmpData"));
        assertEquals("lobby", crash.getString("scene"));

        // Putting a project-key segment between "logger" and the action addresses a separate
        // logger instance. Its logs carry that key as projectName, along with the user fields set
        // on that instance.
        assertTrue(send("toast://logger/UnityKey/initialize",
                "{\"projectKey\":\"UnityKey\",\"serviceZone\":\"REAL\",\"setting\":\"DEFAULT\"}").getBoolean("isSuccessful"));
        assertTrue(send("toast://logger/UnityKey/setUserField", "{\"key\":\"lang\",\"value\":\"ko\"}").getBoolean("isSuccessful"));
        assertTrue(send("toast://logger/UnityKey/log", "{\"type\":\"GAME\",\"level\":\"WARN\",\"message\":\"instance\"}")
                .getBoolean("isSuccessful"));
        JSONObject instanceLog = collector.awaitLog("body", "instance", 5000);
        assertNotNull(instanceLog);
        assertEquals("UnityKey", instanceLog.getString("projectName"));
        assertEquals("ko", instanceLog.getString("lang"));
    }

    @Test
    public void messageWithoutHeaderGetsTheInvalidParameterReply() throws Exception {
        // Without a header, the synchronous call still answers, returning a failure body with
        // resultCode 1.
        JSONObject reply = new JSONObject(CynoVioUnityPlugin.sendMessage("{\"uri\":\"toast://core/isDebugMode\"}"));
        assertFalse(reply.getJSONObject("body").getBoolean("isSuccessful"));
        assertEquals(1, reply.getJSONObject("body").getInt("resultCode"));

        // The async call runs on another thread, so an error there would never reach the test. A
        // default handler collects any uncaught error for 300 ms and is restored in finally, so
        // later tests see the original handler.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        java.util.List<Throwable> uncaught = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        try {
            CynoVioUnityPlugin.sendMessageAsync("{\"uri\":\"toast://core/isDebugMode\"}");
            Thread.sleep(300);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
        // Passing shows that the async call, made with no header and so no callback, ended without
        // an uncaught exception.
        assertTrue(uncaught.isEmpty());
    }

    @Test
    public void asyncMessageRepliesToTheCallbackInItsHeader() throws Exception {
        // The header's callback object tells the plugin where to deliver the async reply, and
        // transactionId a1 must come back in the reply's header.
        CynoVioUnityPlugin.sendMessageAsync("{\"uri\":\"toast://core/isDebugMode\",\"header\":{\"transactionId\":\"a1\","
                + "\"callback\":{\"objectName\":\"Game\",\"methodName\":\"OnReply\"}}}");

        String[] reply = awaitSent(message -> "OnReply".equals(message[1]));
        assertNotNull(reply);
        assertEquals("Game", reply[0]);
        JSONObject json = new JSONObject(reply[2]);
        assertEquals("a1", json.getJSONObject("header").getString("transactionId"));
        assertTrue(json.getJSONObject("body").getBoolean("isSuccessful"));
    }

    @Test
    public void lowerCaseLevelIsSentOnATurkishDevice() throws Exception {
        Locale original = Locale.getDefault();
        // In a Turkish locale, upper-casing "i" with the default locale gives a dotted capital I,
        // so "info" would not become INFO that way. The log arriving with logLevel INFO shows the
        // level is converted without depending on the locale.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertTrue(send("toast://logger/log", "{\"level\":\"info\",\"message\":\"turkish info\"}")
                    .getBoolean("isSuccessful"));
        } finally {
            // The default locale is process-wide, so it is restored right after the send, which is
            // the locale-sensitive step, and before the wait.
            Locale.setDefault(original);
        }
        JSONObject log = collector.awaitLog("body", "turkish info", 5000);
        assertNotNull(log);
        assertEquals("INFO", log.getString("logLevel"));
    }
}
