/*
 * Tests the notice, community and image-notice plugins, whose pages open in dialogs. setUp loads
 * one notice page and a notice URL onto the server, starts the SDK with display language "ko" and
 * points the bridge at the SDK's activity. Each test sends async requests, finds the showing
 * dialog's WebView or close button and checks the replies: one per request on close, plus scheme
 * events under the handle given in extraData.
 */
package com.pridalio.android.gamebase.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.pridalio.android.gamebase.GamebaseCore;
import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.StandInServerRule;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.NoticeApi;

/** The plugins whose pages open in popups, called through the bridge after the SDK has started. */
@RunWith(RobolectricTestRunner.class)
public class PopupPluginsTest {
    @Rule
    public StandInServerRule rule = new StandInServerRule();

    private final List<NativeMessage> replies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        NoticeApi.register(rule.server);
        NoticeApi.Notices notices = NoticeApi.notices(rule.server).computeIfAbsent("testApp", id -> new NoticeApi.Notices());
        notices.addPage(41, "https://127.0.0.1/img/41.png", "custom", "mygame://event41");
        notices.gameNoticeUrl = "https://127.0.0.1/notice/";
        // The display language "ko" ends up in the notice page's URL path.
        rule.initialize(rule.configuration("testApp", "1.0.0").setDisplayLanguageCode("ko").build());
        // The bridge must use the activity the SDK started with.
        UnityPlayer.currentActivity = GamebaseCore.getInstance().getCurrentActivity();
        GamebaseEngine.initialize();
    }

    private void async(String scheme, int handle, String jsonData, String extraData) {
        DelegateManager.requestAsync(PluginBridgeTest.request(scheme, handle, jsonData, extraData), (json, message) -> replies.add(message));
    }

    /**
     * Waits until the newest dialog is showing, then returns its WebView.
     */
    private static WebView popupPage() {
        StandInServerRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().findViewById(R.id.webview);
    }

    @Test
    public void gameNoticeAndCommunityOpenTheirPagesAndReplyOnceOnClose() throws Exception {
        async("gamebase://openGameNotice", 21, null, null);
        assertTrue(shadowOf(popupPage()).getLastLoadedUrl().startsWith("https://127.0.0.1/notice/ko?"));
        // Kept so that the test can tell when the community dialog replaces the notice one.
        Dialog notice = ShadowDialog.getLatestDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.close_button).performClick();
        StandInServerRule.await(() -> replies.size() == 1);

        async("gamebase://openCommunityWithConfiguration", 22,
                "{\"forcedURL\":\"https://127.0.0.1/community\",\"backgroundColor\":{\"r\":0,\"g\":0,\"b\":1,\"a\":0.5}}", null);
        StandInServerRule.await(() -> ShadowDialog.getLatestDialog() != notice);
        assertEquals("https://127.0.0.1/community", shadowOf(popupPage()).getLastLoadedUrl());
        // The array "[1]" is not a configuration; it is refused at once with code 4 while the
        // community dialog stays open, so its reply comes before the one for 22.
        async("gamebase://openCommunityWithConfiguration", 23, "[1]", null);
        ArrayList<View> closeButtons = new ArrayList<>();
        // The community dialog's close control is found by its "Close" content description, and
        // only a view that is shown is pressed.
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(closeButtons, "Close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        closeButtons.stream().filter(View::isShown).findFirst().get().performClick();
        StandInServerRule.await(() -> replies.size() == 3);

        assertEquals(21, replies.get(0).handle);
        assertNull(replies.get(0).gamebaseError);
        assertEquals(23, replies.get(1).handle);
        assertEquals(4, replies.get(1).gamebaseError.getCode());
        assertEquals(22, replies.get(2).handle);
        assertNull(replies.get(2).gamebaseError);
    }

    @Test
    public void imageNoticeEventsComeBackUnderTheEventHandle() throws Exception {
        async("gamebase://showImageNotices", 31, "{\"timeout\":60000}", "{\"schemeEvent\":32}");
        WebView page = popupPage();
        // A click action on the page is taken over, giving an event reply and then the close
        // reply.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "gamebase://solvalix?action=click"));
        StandInServerRule.await(() -> replies.size() == 2);

        assertEquals("gamebase://schemeEventImageNotices", replies.get(0).scheme);
        assertEquals(32, replies.get(0).handle);
        // The event reply is sent under the extraData handle 32 and carries the clicked page's
        // scheme.
        assertEquals("mygame://event41", replies.get(0).jsonData);
        assertEquals("gamebase://showImageNotices", replies.get(1).scheme);
        assertEquals(31, replies.get(1).handle);
        assertEquals("32", replies.get(1).extraData);

        // Without extraData the engine asked for no events: the click only ends the notices.
        StandInServerRule.settle();
        Dialog first = ShadowDialog.getLatestDialog();
        async("gamebase://showImageNotices", 33, "{\"timeout\":60000}", null);
        StandInServerRule.await(() -> ShadowDialog.getLatestDialog() != first);
        page = popupPage();
        // Without extraData, the click only closes the notices, so only one more reply arrives and
        // its extraData is null.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "gamebase://solvalix?action=click"));
        StandInServerRule.await(() -> replies.size() == 3);
        StandInServerRule.settle();
        assertEquals(3, replies.size());
        assertEquals(33, replies.get(2).handle);
        assertNull(replies.get(2).extraData);
    }
}
