package com.pridalio.android.gamebase;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.AuthApi;
import server.GamebaseServer;
import server.LaunchingApi;

/** Starts the stand-in platform server with app "testApp" (version 1.0.0 playable) for a test. */
public class StandInServerRule extends ExternalResource {
    public GamebaseServer server;
    public LaunchingApi.App app;
    public ActivityController<Activity> activity;

    @Override
    protected void before() throws Throwable {
        // The SDK's loggers (internal reports among them) keep the collector they start with.
        com.cynovio.android.logger.LoggerTestSupport.start(org.robolectric.RuntimeEnvironment.getApplication());
        server = new GamebaseServer();
        LaunchingApi.register(server);
        app = LaunchingApi.apps(server).add("testApp");
        app.versions.put("1.0.0", 200);
        app.languages.add("ko");
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (Exception ignored) {
        }
    }

    /** Registers the auth APIs and a guest IdP, so that guest logins work. */
    public void allowGuestLogin() throws JSONException {
        AuthApi.register(server);
        app.app.put("idP", new JSONObject().put("guest", new JSONObject().put("clientId", "guest-client")));
    }

    /** A configuration that points the SDK at this server. */
    public GamebaseConfiguration.Builder configuration(String appId, String appVersion) {
        String url = server.getUrl();
        return new GamebaseConfiguration.Builder(appId, appVersion, "GG") {{
            mServerUrl = url;
        }};
    }

    /** Initializes the SDK on a new activity and waits for the callback. */
    public Result initialize(GamebaseConfiguration configuration) {
        Result result = new Result();
        initializeAsync(configuration, result);
        await(() -> result.done);
        return result;
    }

    /** Initializes the SDK on a new activity; the result is filled by the callback. */
    public void initializeAsync(GamebaseConfiguration configuration, Result result) {
        activity = Robolectric.buildActivity(Activity.class).setup();
        Gamebase.initialize(activity.get(), configuration, (info, error) -> {
            result.error = error;
            result.info.set(info);
            result.done = true;
        });
    }

    /** Runs the main looper until the condition holds or 15 s pass. */
    public static void await(BooleanSupplier condition) {
        await(condition, 15000);
    }

    /** Runs the main looper until the reference is set or 15 s pass; fails if it is not set. */
    public static <T> T await(AtomicReference<T> ref) {
        await(() -> ref.get() != null);
        assertNotNull("no callback", ref.get());
        return ref.get();
    }

    /** Logs the user out, if one is logged in, and waits for the callback. */
    public static void logOut(Activity game) {
        List<String> done = new CopyOnWriteArrayList<>();
        if (Gamebase.getUserID() != null) {
            Gamebase.logout(game, e -> done.add("out"));
            await(() -> !done.isEmpty());
        }
    }

    /** Runs the main looper for a while, so that what is not to come has had its chance. */
    public static void settle() {
        await(() -> false, 500);
    }

    private static void await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static class Result {
        public final AtomicReference<LaunchingInfo> info = new AtomicReference<>();
        public volatile com.pridalio.android.gamebase.base.GamebaseException error;
        public volatile boolean done;
    }
}
