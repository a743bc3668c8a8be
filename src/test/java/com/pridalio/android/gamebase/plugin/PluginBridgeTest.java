package com.pridalio.android.gamebase.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginBridgeTest {
    private final List<NativeMessage> replies = new ArrayList<>();

    @Before
    public void setUp() {
        GamebaseEngine.initialize();
    }

    private void async(String json) {
        DelegateManager.requestAsync(json, (request, message) -> replies.add(message));
    }

    @Test
    public void unreadableOrUnknownRequestsGetOneErrorReply() {
        async("{not json");
        async("{\"scheme\":\"gamebase://noSuchApi\",\"handle\":5}");

        assertEquals(2, replies.size());
        assertEquals(GamebaseError.INVALID_JSON_FORMAT, replies.get(0).gamebaseError.getCode());
        assertNull(replies.get(0).scheme);
        assertEquals("gamebase://noSuchApi", replies.get(1).scheme);
        assertEquals(5, replies.get(1).handle);
        assertEquals(GamebaseError.NOT_SUPPORTED, replies.get(1).gamebaseError.getCode());
        assertEquals("", DelegateManager.requestSync("{\"scheme\":\"gamebase://noSuchApi\",\"handle\":1}", (r, m) -> replies.add(m)));
        assertEquals(2, replies.size());
    }
}
