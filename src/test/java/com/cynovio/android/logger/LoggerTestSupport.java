package com.cynovio.android.logger;

import android.content.Context;

import com.cynovio.android.logger.api.LoggingUrls;
import com.cynovio.android.logger.filter.LogFilter;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.LogCollectorServer;

/**
 * One collector and one logger, initialised as a game does through Gamebase.Logger, for the whole
 * test run: the SDK keeps both in process-wide singletons.
 */
public final class LoggerTestSupport {
    public static final String APP_KEY = "LOGGER_KEY";
    public static final List<String> events = new CopyOnWriteArrayList<>();
    public static final List<Throwable> previousHandlerCalls = new CopyOnWriteArrayList<>();
    public static Thread.UncaughtExceptionHandler crashHandler;
    private static LogCollectorServer collector;

    private LoggerTestSupport() {
    }

    public static synchronized LogCollectorServer start(Context context) throws Exception {
        if (collector == null) {
            collector = new LogCollectorServer();
            System.setProperty(LoggingUrls.COLLECTOR_URL_PROPERTY, collector.getUrl());
            collector.putSettings(APP_KEY, settings(true, "INFO"));
            // The crash reporter installs itself as the JVM-wide handler; it is kept here and the
            // JVM's own handler put back, so other tests' stray exceptions don't reach the SDK.
            Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> previousHandlerCalls.add(error));
            Gamebase.Logger.initialize(context, LoggerConfiguration.newBuilder(APP_KEY, true).build());
            crashHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(original);
            CynoVioLogger.setListener(LISTENER);
        }
        // Set again each time: a test class in a sandbox of its own starts its own collector.
        System.setProperty(LoggingUrls.COLLECTOR_URL_PROPERTY, collector.getUrl());
        return collector;
    }

    /**
     * Records each listener callback as "event:body".
     */
    public static final LogEventListener LISTENER = new LogEventListener() {
        public void onError(Log log, Exception exception) {
            events.add("error:" + log.getBody());
        }

        public void onFiltered(Log log, LogFilter filter) {
            events.add("filtered:" + log.getBody() + ":" + filter.getName());
        }

        public void onSent(Log log) {
            events.add("sent:" + log.getBody());
        }

        public void onSaved(Log log) {
            events.add("saved:" + log.getBody());
        }
    };

    public static JSONObject settings(boolean logEnabled, String filterLevel) throws JSONException {
        return new JSONObject("{\"log\":{\"enable\":" + logEnabled + "},\"session\":{\"enable\":true},"
                + "\"crash\":{\"enable\":true},\"networkinsights\":{\"enable\":false},\"filter\":{"
                + "\"logLevelFilter\":{\"enable\":true,\"logLevel\":\"" + filterLevel + "\"},"
                + "\"logTypeFilter\":{\"enable\":false,\"logType\":[]},"
                + "\"logDuplicateFilter\":{\"enable\":false,\"expiredTime\":2}}}");
    }

    public static boolean awaitEvent(String event) throws InterruptedException {
        await(() -> events.contains(event));
        return events.contains(event);
    }

    /** Waits (without running the main looper) until the condition holds or 5 s pass. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }
}
