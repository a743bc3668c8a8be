package com.cynovio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CynoVioTest {

    @Test
    public void userIdChangeReachesItsListenerAndStateIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        CynoVio.initialize(context);
        List<String> seen = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                seen.add(CynoVio.getUserId());
            }
        };
        BroadcastRegistry.getInstance(context).register(receiver, new IntentFilter("com.cynovio.core.USER_ID_CHANGED"));
        CynoVio.setDebugMode(true);
        CynoVio.setUserId("user-1");
        shadowOf(Looper.getMainLooper()).idle();
        BroadcastRegistry.getInstance(context).unregister(receiver);
        CynoVio.setUserId("user-2");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(CynoVio.isInitialized());
        assertTrue(CynoVio.isDebugMode());
        assertEquals(List.of("user-1"), seen);
        assertEquals("user-2", CoreManager.getInstance().getUserId());
        CynoVio.setDebugMode(false);
    }
}
