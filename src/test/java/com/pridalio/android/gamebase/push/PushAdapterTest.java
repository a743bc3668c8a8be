/*
 * Exercises the FCM push adapter under Robolectric against a local push API server. setUp points
 * the push module at that server through a system property, gives the test app's package a
 * signature, starts logging and preferences, sets a user id and builds the adapter. tearDown
 * clears the property and stops the server, so no later test inherits them. register turns the
 * adapter's callback into an AtomicReference that await reads back. One test checks how a server
 * rejection comes back as nested error codes; the other checks how stored notification options
 * read back through the adapter.
 */
package com.pridalio.android.gamebase.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.pridalio.android.gamebase.StandInServerRule.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.provider.Settings;

import com.cynovio.android.CynoVio;
import com.cynovio.android.logger.LoggerTestSupport;
import com.cynovio.android.push.PushConfig;
import com.cynovio.android.push.notification.NotificationHelper;
import com.cynovio.android.push.notification.ToastNotificationOptions;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings;
import com.pridalio.android.gamebase.base.push.GamebaseToastPushable;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.PushProvider;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import stub.push.PushApiServer;

/** The platform's push calls as the push module makes them, through the FCM push adapter. */
@RunWith(RobolectricTestRunner.class)
public class PushAdapterTest {
    /**
     * The server is built with this key, while the first test initializes the adapter with a
     * different one and expects registration to fail.
     */
    private static final String APP_KEY = "gamebase-push-key";

    private PushApiServer server;
    private Activity activity;
    private GamebaseToastPushable adapter;

    @Before
    public void setUp() throws Exception {
        server = new PushApiServer(APP_KEY);
        // Set before any push call so the push module's requests go to this server; tearDown
        // clears it again.
        System.setProperty(PushConfig.SERVER_URL_PROPERTY, server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Writes one signature into the package info Robolectric keeps for this app, so lookups of
        // the app's signatures find an entry.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature("3082010a0282010100c0ffee")};
        LoggerTestSupport.start(activity.getApplication());
        PreferencesUtil.initialize(activity.getApplicationContext());
        CynoVio.setUserId("gamebase-user");
        adapter = PushProvider.newToastPushable(PushProvider.Type.FCM);
    }

    @After
    public void tearDown() {
        System.clearProperty(PushConfig.SERVER_URL_PROPERTY);
        server.stop();
    }

    /**
     * registerToken returns at once. The callback wraps the error in a one-element array, so even
     * a null error still sets the reference, and the waiter can tell "called with no error" from
     * "not called yet". Returning Unit.INSTANCE satisfies the Kotlin function type the callback
     * implements.
     */
    private AtomicReference<Object[]> register(PushConfiguration configuration, GamebaseNotificationOptions options) {
        AtomicReference<Object[]> done = new AtomicReference<>();
        adapter.registerToken(activity, configuration, options, error -> {
            done.set(new Object[]{error});
            return Unit.INSTANCE;
        });
        return done;
    }

    @Test
    public void serverFailureComesBackAsPushSdkError() throws Exception {
        // Initialization with the wrong key is expected to return null; the failure is only
        // checked once registration reaches the server.
        assertNull(adapter.initialize(activity, new GamebaseToastPushInitSettings("not-a-push-key", "real", "FCM")));

        GamebaseException error = (GamebaseException) await(register(
                PushConfiguration.newBuilder(true, false, false).setDisplayLanguageCode("en").build(), null))[0];

        // Both layers are checked: the adapter's own code 5101 on the outer exception, and code
        // 104 on its cause.
        assertEquals(5101, error.getCode());
        assertEquals(104, ((GamebaseException) error.getCause()).getCode());
    }

    @Test
    public void optionsWithASystemSoundReadBackWithoutASoundFileName() {
        // The previous default channel options are kept so the finally block can restore them,
        // even if the assertion fails.
        ToastNotificationOptions stored = NotificationHelper.getDefaultChannelOptions(activity);
        NotificationHelper.setDefaultChannelOptions(activity, ToastNotificationOptions.createDefault().toBuilder()
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI).build());
        try {
            // With the sound given as a system URI rather than a file, the adapter's options are
            // expected to carry no sound file name.
            assertNull(adapter.getNotificationOptions(activity).getSoundFileName());
        } finally {
            NotificationHelper.setDefaultChannelOptions(activity, stored);
        }
    }
}
