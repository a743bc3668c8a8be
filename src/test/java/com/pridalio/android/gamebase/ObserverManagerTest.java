/*
 * Checks that a change of active network is delivered both to an observer and to an event handler.
 * Once both are removed, a later change reaches neither.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import com.pridalio.android.gamebase.event.GamebaseEventHandler;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.observer.ObserverData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ObserverManagerTest {
    @Rule
    public StandInServerRule platform = new StandInServerRule();

    /**
     * Robolectric's ConnectivityManager shadow is given a connected network of the type. The
     * CONNECTIVITY_ACTION broadcast then tells listeners to read it.
     */
    private static void switchNetwork(Context context, int type) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void networkChangesReachObserversAndEventHandlersUntilRemoved() {
        // The SDK is initialized before anything is registered or changed.
        platform.initialize(platform.configuration("testApp", "1.0.0").build());
        Context context = RuntimeEnvironment.getApplication();
        List<ObserverData> observed = new CopyOnWriteArrayList<>();
        List<GamebaseEventMessage> events = new CopyOnWriteArrayList<>();
        Observer observer = observed::add;
        GamebaseEventHandler handler = events::add;
        Gamebase.addObserver(observer);
        Gamebase.addEventHandler(handler);

        switchNetwork(context, ConnectivityManager.TYPE_MOBILE);
        // Waits until both paths have delivered, since they may arrive separately.
        StandInServerRule.await(() -> !observed.isEmpty() && !events.isEmpty());

        // For TYPE_MOBILE the observer sees type "network", code 0 and message "mobile".
        assertEquals("network", observed.get(0).type);
        assertEquals(0, observed.get(0).code);
        assertEquals("mobile", observed.get(0).message);
        assertEquals("observerNetwork", events.get(0).category);
        // The event data is a JSON string; the test only checks that it holds the message.
        assertTrue(events.get(0).data.contains("\"message\":\"mobile\""));

        Gamebase.removeObserver(observer);
        Gamebase.removeEventHandler(handler);
        switchNetwork(context, ConnectivityManager.TYPE_WIFI);
        // No delivery is expected, so settle runs pending work instead of awaiting. The counts
        // staying at 1 show both removals took effect.
        StandInServerRule.settle();
        assertEquals(1, observed.size());
        assertEquals(1, events.size());
    }
}
