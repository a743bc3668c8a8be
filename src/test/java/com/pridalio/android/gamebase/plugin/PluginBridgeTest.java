/*
 * Tests the engine bridge the way a Unity game uses it. JSON requests carry a scheme, a handle,
 * jsonData and extraData. They are sent through DelegateManager.requestAsync or requestSync, and
 * every reply is collected as a NativeMessage. The bridge works against
 * UnityPlayer.currentActivity, so setUp sets it before GamebaseEngine.initialize. The tests check
 * error replies for requests that cannot be read or are unknown, replies tied to a dialog's button
 * or a web view's close, terms, logger listener events and purchase input.
 */
package com.pridalio.android.gamebase.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.cynovio.android.logger.CynoVioLogger;
import com.cynovio.android.logger.LoggerTestSupport;
import com.pridalio.android.gamebase.GamebaseWebViewActivity;
import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.StandInServerRule;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import com.pridalio.android.gamebase.webviewintent.WebViewIntent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.LogCollectorServer;

@RunWith(RobolectricTestRunner.class)
public class PluginBridgeTest {
    /**
     * Replies in the order they arrived; each test has a fresh list because JUnit makes a new
     * instance per test.
     */
    private final List<NativeMessage> replies = new ArrayList<>();

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Must be set before initialize, since the engine takes its activity from here.
        UnityPlayer.currentActivity = activity;
        GamebaseEngine.initialize();
    }

    /**
     * Shared with the other plugin tests; with org.json, putting a null value removes the key, so
     * null jsonData or extraData is left out of the request.
     */
    static String request(String scheme, int handle, String jsonData, String extraData) {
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
        // A request that cannot be parsed still gets exactly one reply, with INVALID_JSON_FORMAT
        // and no scheme, since none could be read.
        async("{not json");
        // An unknown scheme gets NOT_SUPPORTED, with its scheme and handle (5) echoed.
        async("{\"scheme\":\"gamebase://noSuchApi\",\"handle\":5}");

        assertEquals(2, replies.size());
        assertEquals(GamebaseError.INVALID_JSON_FORMAT, replies.get(0).gamebaseError.getCode());
        assertNull(replies.get(0).scheme);
        assertEquals("gamebase://noSuchApi", replies.get(1).scheme);
        assertEquals(5, replies.get(1).handle);
        assertEquals(GamebaseError.NOT_SUPPORTED, replies.get(1).gamebaseError.getCode());
        // A synchronous call to an unknown scheme returns an empty string and sends no reply
        // through the listener.
        assertEquals("", DelegateManager.requestSync("{\"scheme\":\"gamebase://noSuchApi\",\"handle\":1}", (r, m) -> replies.add(m)));
        assertEquals(2, replies.size());
    }

    @Test
    public void utilAlertEventRepliesOnceWhenItsButtonIsClicked() {
        async(request("gamebase://showAlertEvent", 9, "{\"title\":\"T\",\"message\":\"M\"}", null));
        // The alert only appears after the main looper runs; until its button is pressed, no reply
        // is sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, replies.size());

        // Pressing the positive button gives exactly one reply, with no error, under the request's
        // handle 9.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, replies.size());
        assertEquals("gamebase://showAlertEvent", replies.get(0).scheme);
        assertEquals(9, replies.get(0).handle);
        assertNull(replies.get(0).gamebaseError);
    }

    @Test
    public void webViewOpensWithTheEngineUrlAndColourAndRepliesWithItsEvents() {
        String config = "{\"url\":\"https://127.0.0.1/page\",\"configuration\":{\"title\":\"T\",\"isNavigationBarVisible\":true,"
                + "\"navigationColor\":{\"r\":1,\"g\":0,\"b\":0,\"a\":1}}}";
        // The extraData gives the handle (11) for scheme events and the URL prefixes to catch; the
        // navigation colour parts run from 0 to 1, so r=1, a=1 is 0xFFFF0000.
        async(request("gamebase://showWebView", 4, config, "{\"schemeEvent\":11,\"schemeList\":[\"mygame://\"]}"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        WebViewIntent webViewIntent = new WebViewIntent(started);
        assertEquals("https://127.0.0.1/page", webViewIntent.getUrl());
        assertEquals(0xFFFF0000, webViewIntent.getNavigationBarColor(0));
        assertEquals(0, replies.size());

        ActivityController<GamebaseWebViewActivity> screen = Robolectric.buildActivity(GamebaseWebViewActivity.class, started).setup();
        WebView webView = screen.get().findViewById(R.id.webview);
        // A URL that starts with a listed prefix is taken over (true), and this ends the web view
        // screen.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mygame://reward"));
        StandInServerRule.await(screen.get()::isFinishing);
        // The close reply only comes once the screen is destroyed and the looper has run.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, replies.size());
        // The scheme event comes first, under handle 11 with the caught URL as jsonData, and the
        // showWebView close reply then carries that handle as extraData "11".
        assertEquals("gamebase://schemeEvent", replies.get(0).scheme);
        assertEquals(11, replies.get(0).handle);
        assertEquals("mygame://reward", replies.get(0).jsonData);
        assertEquals("gamebase://showWebView", replies.get(1).scheme);
        assertEquals("11", replies.get(1).extraData);
    }

    @Test
    public void termsAnswerSyncAndRejectUnreadableConfigurationOnce() throws Exception {
        // Preferences must be initialized before the terms plugin can answer.
        PreferencesUtil.initialize(RuntimeEnvironment.getApplication());
        // The sync call returns its answer as JSON rather than through the listener.
        String sync = DelegateManager.requestSync(request("gamebase://isShowingTermsView", 1, null, null), (r, m) -> replies.add(m));
        assertEquals(false, new JSONObject(sync).getBoolean("isShowingTermsView"));

        async(request("gamebase://updateTerms", 6, "{broken", null));
        // An array where a configuration object is expected is refused like broken JSON, and each
        // bad request gets a single reply under its own handle.
        async(request("gamebase://requestContactURLWithConfiguration", 7, "[]", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, replies.size());
        assertEquals(GamebaseError.INVALID_JSON_FORMAT, replies.get(0).gamebaseError.getCode());
        // The error domain is built from the plugin name with makeDomain.
        assertEquals(GamebasePluginUtil.makeDomain("GamebaseTermsPlugin"), replies.get(0).gamebaseError.getDomain());
        assertEquals(6, replies.get(0).handle);
        assertEquals(GamebaseError.INVALID_JSON_FORMAT, replies.get(1).gamebaseError.getCode());
        assertEquals(7, replies.get(1).handle);
    }

    @Test
    public void loggerLogsWithAndWithoutUserFieldsAndSendsListenerEvents() throws Exception {
        LogCollectorServer collector = LoggerTestSupport.start(RuntimeEnvironment.getApplication());
        // Listener events come back under this request's handle, 3.
        async(request("gamebase://loggerSetListener", 3, null, null));
        // User fields in the request reach the log, and the number 12 arrives as "12".
        async(request("gamebase://loggerWarn", 8, "{\"message\":\"bridge warn\",\"userFields\":{\"score\":12}}", null));
        async(request("gamebase://loggerInfo", 9, "{\"message\":\"bridge info\"}", null));

        JSONObject warn = collector.awaitLog("body", "bridge warn", 5000);
        assertEquals("12", warn.getString("score"));
        assertNotNull(collector.awaitLog("body", "bridge info", 5000));
        // Waits for at least four replies, then picks the onSave event and checks it carries the
        // listener's handle.
        LoggerTestSupport.await(() -> replies.size() >= 4);
        NativeMessage saved = replies.stream().filter(m -> "gamebase://loggerListenerOnSave".equals(m.scheme)).findFirst().get();
        assertEquals(3, saved.handle);
        // Puts back the support listener so that the bridge listener does not carry over.
        CynoVioLogger.setListener(LoggerTestSupport.LISTENER);
    }

    @Test
    public void purchaseWithAnUnreadableItemIsRefusedOnce() {

        // An item that cannot be read gets exactly one error reply, under handle 12.
        async(request("gamebase://requestPurchaseSeq", 12, "{bad", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, replies.size());
        assertEquals(12, replies.get(0).handle);
        assertEquals(GamebaseError.INVALID_JSON_FORMAT, replies.get(0).gamebaseError.getCode());
    }
}
