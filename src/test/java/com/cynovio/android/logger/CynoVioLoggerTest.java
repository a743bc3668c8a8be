package com.cynovio.android.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.audit.SdkUsageAudit;
import com.cynovio.android.logger.settings.ConsoleSettings;
import com.cynovio.android.logger.settings.DefaultSettings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.LogCollectorServer;

@RunWith(RobolectricTestRunner.class)
public class CynoVioLoggerTest {
    private LogCollectorServer collector;

    @Before
    public void setUp() throws Exception {
        // Returns the shared collector and sets the collector URL property again for this test
        // class.
        collector = LoggerTestSupport.start(RuntimeEnvironment.getApplication());
    }

    @Test
    public void logsPassTheConsoleFiltersAndReachTheCollector() throws Exception {
        CynoVioLogger.infoWithFields("hello", Collections.singletonMap("k", "v"));
        // Below the INFO level set for the shared key, so the level filter holds it back, and the
        // listener records a LogLevelFilter event.
        CynoVioLogger.debug("too low");

        // Waits up to 5000 ms for a received log whose "body" field equals "hello"; null means
        // none arrived.
        JSONObject log = collector.awaitLog("body", "hello", 5000);
        assertNotNull(log);
        assertEquals(LoggerTestSupport.APP_KEY, log.getString("projectName"));
        assertEquals("INFO", log.getString("logLevel"));
        assertEquals("v", log.getString("k"));
        assertTrue(log.has("DeviceID"));
        assertTrue(LoggerTestSupport.awaitEvent("saved:hello"));
        assertTrue(LoggerTestSupport.awaitEvent("sent:hello"));
        assertTrue(LoggerTestSupport.awaitEvent("filtered:too low:LogLevelFilter"));

        // Disables log sending for the shared key, so the next log produces an error event rather
        // than a sent one. The finally block restores the enabled INFO settings for later tests.
        collector.putSettings(LoggerTestSupport.APP_KEY, LoggerTestSupport.settings(false, "INFO"));
        try {
            CynoVioLogger.warn("refused");
            assertTrue(LoggerTestSupport.awaitEvent("error:refused"));
        } finally {
            collector.putSettings(LoggerTestSupport.APP_KEY, LoggerTestSupport.settings(true, "INFO"));
        }
    }

    @Test
    public void perKeyLoggerSendsUnderItsOwnKey() throws Exception {
        // A logger with its own app key and DefaultSettings. Its logs carry PER_KEY as
        // projectName, and LoggerManager then knows the key.
        Logger logger = LoggerManager.getInstance().createLogger(RuntimeEnvironment.getApplication(),
                new LoggerOptions.LoggerOptionsBuilder().setAppKey("PER_KEY").setSettings(new DefaultSettings()).build());
        // A field set on the logger is added to each of its logs; here it arrives as the integer
        // 3.
        logger.putField("stage", 3);
        logger.warnWithFields("GAME", "per key", Collections.singletonMap("k", "w"));

        JSONObject log = collector.awaitLog("body", "per key", 5000);
        assertNotNull(log);
        assertEquals("PER_KEY", log.getString("projectName"));
        assertEquals("GAME", log.getString("logType"));
        assertEquals("WARN", log.getString("logLevel"));
        assertEquals(3, log.getInt("stage"));
        assertTrue(LoggerManager.getInstance().hasLogger("PER_KEY"));
    }

    @Test
    public void uncaughtExceptionIsSentAsCrashAndReachesThePreviousHandler() throws Exception {
        IllegalStateException crash = new IllegalStateException("boom");
        // crashHandler is the handler the crash reporter installed during the shared setup.
        // Calling it directly reports a crash without ending the thread. The handler it replaced
        // records into previousHandlerCalls, which shows the crash was passed on.
        LoggerTestSupport.crashHandler.uncaughtException(Thread.currentThread(), crash);

        // The crash body is the exception's toString, here "java.lang.IllegalStateException:
        // boom".
        JSONObject log = collector.awaitLog("body", crash.toString(), 5000);
        assertNotNull(log);
        assertTrue(log.getString("logType").startsWith("CRASH"));
        assertEquals("android-java", log.getString("CrashStyle"));
        assertEquals("proguard", log.getString("SymMethod"));
        assertFalse(log.getString("dmpData").isEmpty());
        assertTrue(LoggerTestSupport.previousHandlerCalls.contains(crash));
    }

    @Test
    public void handledExceptionAndSessionAfterTheFirstActivityAreSent() throws Exception {
        CynoVioLogger.logException("handled", new RuntimeException("x"));
        // Creating the first activity is what leads to the SESSION log checked below.
        Robolectric.buildActivity(Activity.class).setup();

        JSONObject handled = collector.awaitLog("body", "handled", 5000);
        assertNotNull(handled);
        assertEquals("HANDLED", handled.getString("logType"));
        assertEquals("FATAL", handled.getString("logLevel"));
        JSONObject session = collector.awaitLog("logType", "SESSION", 5000);
        assertNotNull(session);
        assertFalse(session.getString("SessionID").isEmpty());
    }

    @Test
    public void sdkUsageIsAuditedOncePerAppVersion() throws Exception {
        // Logged twice. Only one push-fcm audit may reach the collector.
        SdkUsageAudit.logFunction(RuntimeEnvironment.getApplication(), SdkUsageAudit.SdkFunction.PUSH_FCM);
        SdkUsageAudit.logFunction(RuntimeEnvironment.getApplication(), SdkUsageAudit.SdkFunction.PUSH_FCM);

        JSONObject audit = collector.awaitLog("sdkFunction", "push-fcm", 5000);
        assertNotNull(audit);
        assertEquals("Android", audit.getString("os"));
        // Leaves time for a second audit to arrive before counting, so a duplicate cannot pass
        // unseen.
        Thread.sleep(300);
        long count = collector.getLogs().stream().filter(l -> "push-fcm".equals(l.optString("sdkFunction"))).count();
        assertEquals(1, count);
        // A separate audit with sdkFunction "l&c" is also expected at the collector.
        assertNotNull(collector.awaitLog("sdkFunction", "l&c", 5000));
    }

    @Test
    public void settingsFallBackToTheStoredCopyThenToDefaults() throws Exception {
        // The first load fetches ERROR from the server. After the server entry is removed, a load
        // for the same key still sees ERROR with the filter on, from the stored copy. A key never
        // fetched gets DefaultSettings' level with the level filter off.
        collector.putSettings("SETTINGS_KEY", LoggerTestSupport.settings(true, "ERROR"));
        ConsoleSettings fetched = loadOnWorker("SETTINGS_KEY");
        collector.putSettings("SETTINGS_KEY", null);
        ConsoleSettings backup = loadOnWorker("SETTINGS_KEY");
        ConsoleSettings unknown = loadOnWorker("NEVER_FETCHED_KEY");

        assertEquals(LogLevel.ERROR, fetched.getFilterLogLevel());
        assertEquals(LogLevel.ERROR, backup.getFilterLogLevel());
        assertTrue(backup.isEnabledLogLevelFilter());
        assertEquals(new DefaultSettings().getFilterLogLevel(), unknown.getFilterLogLevel());
        assertFalse(unknown.isEnabledLogLevelFilter());
    }

    @Test
    public void unsentLogsStayStoredAndGoOutOnTheNextStart() throws Exception {
        // Started and stopped at once, so its URL refuses connections and every send fails.
        LogCollectorServer closed = new LogCollectorServer();
        closed.stop();
        List<String> outcomes = new CopyOnWriteArrayList<>();
        LogDispatcher offline = new LogDispatcher(RuntimeEnvironment.getApplication(), closed.getUrl(),
                ApiVersion.VERSION_2, "OFFLINE_KEY", "1.0");
        offline.setListener(new LogDispatcher.Listener() {
            public void onLogCreated(LogData log) {
                outcomes.add("stored");
            }

            public void onLogFiltered(LogData log, com.cynovio.android.logger.filter.LogFilter filter) {
            }

            public void onLogSent(LogData log) {
            }

            public void onLogFailed(LogData log, Exception error) {
                outcomes.add("failed");
            }
        });
        // The log is first stored ("stored"), then the send fails ("failed"), in that order; the
        // shared collector must not get it within 200 ms.
        offline.start();
        LogData data = new LogData();
        data.setLogType("NORMAL");
        data.setLogLevel(LogLevel.INFO);
        data.setBody("kept");
        offline.addLog(data);
        LoggerTestSupport.await(() -> outcomes.contains("failed"));
        assertEquals(java.util.Arrays.asList("stored", "failed"), outcomes);
        assertEquals(null, collector.awaitLog("body", "kept", 200));

        // A new dispatcher with the same key and version but a reachable URL sends the log stored
        // by the offline one once it starts.
        new LogDispatcher(RuntimeEnvironment.getApplication(), collector.getUrl(), ApiVersion.VERSION_2,
                "OFFLINE_KEY", "1.0").start();
        JSONObject log = collector.awaitLog("body", "kept", 5000);
        assertNotNull(log);
        assertEquals("OFFLINE_KEY", log.getString("projectName"));
    }

    /**
     * Runs ConsoleSettings.load on a new thread and joins it, so the returned settings are fully
     * loaded before the caller reads them.
     */
    private static ConsoleSettings loadOnWorker(String appKey) throws InterruptedException {
        ConsoleSettings settings = new ConsoleSettings();
        Thread worker = new Thread(() -> settings.load(RuntimeEnvironment.getApplication(), ApiVersion.VERSION_2,
                ServiceZone.REAL, appKey));
        worker.start();
        worker.join();
        return settings;
    }

    @Test
    public void nativeCrashReporterIsSwitchedOnByMetaDataAndSurvivesTheMissingLibrary() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        // This manifest meta-data switches the native crash reporter on when LoggerService is
        // constructed.
        metaData.putBoolean("cynovio_crash_reporter_ndk_enabled", true);
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
        // Constructing LoggerService can install a JVM-wide crash handler, so the previous default
        // handler is put back in the finally block.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            new LoggerService(context, "NDK_KEY", ServiceZone.REAL, true);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }

        assertNotNull(collector.awaitLog("sdkFunction", "crash-reporter-ndk", 5000));
        // The native library is absent in the JVM, so construction logs this message and goes on.
        // The ndk audit is still sent and the dump directory still created.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("libcrash_handler could not be loaded")));
        assertTrue(new File(context.getFilesDir(), "toast/native/crash/dump").isDirectory());
    }

    @Test
    public void consoleTypeAndDuplicateFiltersHoldLogsBack() throws Exception {
        // Console settings with the level filter off, the type filter on for "SPAM" and the
        // duplicate filter on with expiredTime 60.
        collector.putSettings("FILTER_KEY", new JSONObject("{\"log\":{\"enable\":true},\"session\":{\"enable\":true},"
                + "\"crash\":{\"enable\":true},\"networkinsights\":{\"enable\":false},\"filter\":{"
                + "\"logLevelFilter\":{\"enable\":false,\"logLevel\":\"DEBUG\"},"
                + "\"logTypeFilter\":{\"enable\":true,\"logType\":[\"SPAM\"]},"
                + "\"logDuplicateFilter\":{\"enable\":true,\"expiredTime\":60}}}"));
        Logger logger = LoggerManager.getInstance().createLogger(RuntimeEnvironment.getApplication(),
                new LoggerOptions.LoggerOptionsBuilder().setAppKey("FILTER_KEY").setSettings(new ConsoleSettings()).build());
        List<String> filtered = new CopyOnWriteArrayList<>();
        logger.setLoggerListener(new Logger.LoggerListener() {
            public void onLogFiltered(Logger l, Log log, com.cynovio.android.logger.filter.LogFilter filter) {
                filtered.add(log.getBody() + ":" + filter.getName());
            }

            public void onLogSaved(Logger l, Log log) {
            }

            public void onLogFailed(Logger l, Log log, Exception exception) {
            }

            public void onLogDropped(Logger l, Log log) {
            }
        });
        // "spam" is stopped by LogTypeFilter, and the second "twice" by DuplicateLogFilter. The
        // collector receives exactly one "twice".
        logger.info("SPAM", "spam");
        logger.info("GAME", "twice");
        logger.info("GAME", "twice");

        assertNotNull(collector.awaitLog("body", "twice", 5000));
        LoggerTestSupport.await(() -> filtered.size() >= 2);
        assertEquals(java.util.Arrays.asList("spam:LogTypeFilter", "twice:DuplicateLogFilter"), filtered);
        assertEquals(1, collector.getLogs().stream().filter(l -> "twice".equals(l.optString("body"))).count());
    }
}
