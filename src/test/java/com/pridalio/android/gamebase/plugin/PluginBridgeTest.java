package com.pridalio.android.gamebase.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PluginBridgeTest {
    private final List<NativeMessage> replies = new ArrayList<>();

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        GamebaseEngine.initialize();
    }

    private static String request(String scheme, int handle, String jsonData, String extraData) {
        try {
            return new JSONObject().put("scheme", scheme).put("handle", handle)
                    .put("jsonData", jsonData).put("extraData", extraData).toString();
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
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

    @Test
    public void utilAlertEventRepliesOnceWhenItsButtonIsClicked() {
        async(request("gamebase://showAlertEvent", 9, "{\"title\":\"T\",\"message\":\"M\"}", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, replies.size());

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, replies.size());
        assertEquals("gamebase://showAlertEvent", replies.get(0).scheme);
        assertEquals(9, replies.get(0).handle);
        assertNull(replies.get(0).gamebaseError);
    }
}
