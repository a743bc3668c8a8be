/*
 * Tests Gamebase.Logger end to end. LoggerTestSupport starts a log collector server for each test,
 * and logs are read back from it by a field value. The logger is shared by the whole process, so
 * the screen it starts from is kept in a static field and created only once. Any listener a test
 * sets is replaced in tearDown. The tests cover: level filtering and listener events, user fields,
 * handled reports, and crash logs with the session ID.
 */
package com.pridalio.android.gamebase.logcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cynovio.android.logger.CynoVioLogger;
import com.cynovio.android.logger.LoggerTestSupport;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.toastlogger.data.LogEntry;
import com.pridalio.android.gamebase.toastlogger.data.LogFilter;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.LogCollectorServer;

/**
 * The logger is process-wide, so this class runs in a sandbox of its own (its own instrumented-package
 * setting sets it apart), where the logger starts from the game's running screen, created before it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pridalio.android.gamebase.logcheck.ownsandbox")
public class GamebaseLoggerTest {
    /**
     * Static so that both tests use the same screen the logger was started from, instead of a new
     * activity each time.
     */
    private static Activity game;
    private LogCollectorServer collector;

    @Before
    public void setUp() throws Exception {
        // Created only on the first setUp, and after that reused.
        if (game == null) {
            game = Robolectric.buildActivity(Activity.class).setup().get();
        }
        // A collector is started for each test against the same game screen.
        collector = LoggerTestSupport.start(game);
    }

    @After
    public void tearDown() {
        // Puts back the support listener so that a listener set by a test does not affect the next
        // one.
        CynoVioLogger.setListener(LoggerTestSupport.LISTENER);
    }

    @Test
    public void gamebaseLoggerSendsLogsAndReportsEventsAsLogEntries() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        Gamebase.Logger.setLoggerListener(new LoggerListener() {
            public void onFilter(LogEntry entry, LogFilter filter) {
                events.add("filter:" + entry.getLogMessage() + ":" + filter.getName());
            }

            public void onSave(LogEntry entry) {
                events.add("save:" + entry.getLogMessage() + ":" + entry.getLogLevel().getName());
            }

            public void onSuccess(LogEntry entry) {
                events.add("success:" + entry.getLogMessage());
            }

            public void onError(LogEntry entry, GamebaseException exception) {
                events.add("error:" + entry.getLogMessage());
            }
        });
        // This user field goes on every later log and keeps its int type (7), while per-call
        // fields such as score arrive as strings ("12").
        Gamebase.Logger.setUserField("stage", 7);
        Gamebase.Logger.warn("gb warn", Collections.singletonMap("score", 12));
        Gamebase.Logger.debug("gb debug");
        // The exact count of 3 below shows that a null message makes no listener event at all.
        Gamebase.Logger.info(null);

        // Waits up to 5000 ms for a collected log whose "body" equals the message.
        JSONObject log = collector.awaitLog("body", "gb warn", 5000);
        assertNotNull(log);
        assertEquals("WARN", log.getString("logLevel"));
        assertEquals("12", log.getString("score"));
        assertEquals(7, log.getInt("stage"));
        // Waits for at least three events; the assertions then check that there were exactly
        // three: the warn is saved and sent, and the debug is stopped by LogLevelFilter.
        LoggerTestSupport.await(() -> events.size() >= 3);
        assertTrue(events.contains("save:gb warn:WARN"));
        assertTrue(events.contains("success:gb warn"));
        assertTrue(events.contains("filter:gb debug:LogLevelFilter"));
        assertEquals(3, events.size());
    }

    @Test
    public void handledExceptionIsReportedAndCrashesCarryTheSessionAndTheCrashListenersFields() throws Exception {
        // Starting the logger sends a SESSION log whose projectName is the support app key.
        JSONObject session = collector.awaitLog("logType", "SESSION", 5000);
        assertNotNull(session);
        assertEquals(LoggerTestSupport.APP_KEY, session.getString("projectName"));

        // A reported exception is sent as a HANDLED log, and its extra field 3 arrives as "3".
        Gamebase.Logger.report("handled in game", new IllegalArgumentException("bad"), Collections.singletonMap("stage", 3));
        JSONObject handled = collector.awaitLog("body", "handled in game", 5000);
        assertNotNull(handled);
        assertEquals("HANDLED", handled.getString("logType"));
        assertEquals("3", handled.getString("stage"));

        // Fields from the crash listener are added to the crash log.
        Gamebase.Logger.setCrashListener(() -> Collections.singletonMap("crashScene", "boss"));
        IllegalStateException crash = new IllegalStateException("crash heard");
        // Calls the handler LoggerTestSupport keeps, instead of throwing, so the test thread
        // survives the crash.
        LoggerTestSupport.crashHandler.uncaughtException(Thread.currentThread(), crash);
        // A crash log's body is the exception's toString().
        JSONObject crashLog = collector.awaitLog("body", crash.toString(), 5000);
        assertNotNull(crashLog);
        assertEquals("boss", crashLog.getString("crashScene"));
        assertEquals("CRASH", crashLog.getString("logType"));
        // The crash belongs to the same session as the first SESSION log.
        assertEquals(session.getString("SessionID"), crashLog.getString("SessionID"));
    }
}
