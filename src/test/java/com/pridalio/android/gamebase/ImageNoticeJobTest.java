/*
 * Tests image notices shown in WebView dialogs. setUp registers NoticeApi on the rule's server
 * with two pages for testApp, 11 and 12, each with a custom scheme, then initializes Gamebase and
 * takes the current activity. show records each close as closed or as an error code, and each
 * custom scheme opened. page waits for the dialog whose decoded page names a given image. The
 * tests click, dismiss or hide notices by passing gamebase URLs to the dialog's WebViewClient.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.pridalio.android.gamebase.solvalix.SolvaLixConfiguration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.NoticeApi;

@RunWith(RobolectricTestRunner.class)
public class ImageNoticeJobTest {
    @Rule
    public StandInServerRule rule = new StandInServerRule();

    /**
     * One entry per close callback: closed, or error followed by the code.
     */
    private final List<String> closes = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        NoticeApi.register(rule.server);
        // Creates the testApp notice list if none exists yet, so pages can be added to it.
        NoticeApi.Notices notices = NoticeApi.notices(rule.server).computeIfAbsent("testApp", id -> new NoticeApi.Notices());
        notices.addPage(11, "https://127.0.0.1/img/11.png", "custom", "mygame://event11");
        notices.addPage(12, "https://127.0.0.1/img/12.png", "custom", "mygame://event12");
        rule.initialize(rule.configuration("testApp", "1.0.0").build());
        // The activity Gamebase holds as current after initialize is the one the notices are shown
        // on.
        game = GamebaseCore.getInstance().getCurrentActivity();
    }

    private void show() {
        // The timeout is 60000 ms, i.e. 60 s.
        Gamebase.SolvaLix.showImageNotices(game, SolvaLixConfiguration.newBuilder().setTimeout(60000).build(),
                e -> closes.add(e == null ? "closed" : "error " + e.getCode()), (scheme, e) -> events.add(scheme));
    }

    private WebView page(String dialogUrlPart) {
        // Also matches the page's content, so a dialog still showing the previous page is not
        // taken.
        StandInServerRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && pageUrl(ShadowDialog.getLatestDialog()).contains(dialogUrlPart));
        return ShadowDialog.getLatestDialog().findViewById(R.id.webview);
    }

    private static String pageUrl(Dialog dialog) {
        String url = shadowOf((WebView) dialog.findViewById(R.id.webview)).getLastLoadedUrl();
        // Decodes the Base64 text after the first comma of the loaded URL; with no comma, indexOf
        // gives -1 and the whole URL is decoded. A web view with nothing loaded gives an empty
        // string.
        return url == null ? "" : new String(android.util.Base64.decode(url.substring(url.indexOf(',') + 1), 0));
    }

    @Test
    public void noticesShowOneAfterAnotherAndHidingForTodayKeepsOneAway() {
        show();
        WebView first = page("11.png");
        // Hiding page 11 for today moves on to page 12.
        assertTrue(shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, "gamebase://solvalix?action=nevershowtoday"));
        WebView second = page("12.png");
        assertTrue(shadowOf(second).getWebViewClient().shouldOverrideUrlLoading(second, "gamebase://dismiss"));
        StandInServerRule.await(() -> !closes.isEmpty());
        assertEquals(Collections.singletonList("closed"), closes);
        assertTrue(events.isEmpty());

        show();
        // The second round starts at page 12, since page 11 is hidden for today.
        WebView again = page("12.png");
        assertTrue(shadowOf(again).getWebViewClient().shouldOverrideUrlLoading(again, "gamebase://solvalix?action=click"));
        StandInServerRule.await(() -> closes.size() == 2);
        assertEquals(Collections.singletonList("mygame://event12"), events);
        StandInServerRule.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRoundEndedEarlyLeavesNothingForTheNextAndTheFooterIsInTheUsersLanguage() {
        Gamebase.setDisplayLanguageCode("ko");
        show();
        page("11.png");
        Dialog notice = ShadowDialog.getLatestDialog();
        // After display language ko, the footer links must be in Korean; the decoded page is the
        // failure message.
        assertTrue(pageUrl(notice), pageUrl(notice).contains(">오늘 하루 보지 않기</a>") && pageUrl(notice).contains(">닫기</a>"));
        // Ends the round early, while page 11 is showing.
        Gamebase.SolvaLix.closeImageNotices(game);
        StandInServerRule.await(() -> !notice.isShowing());

        show();
        // The next round starts again at page 11, since closing early hid nothing.
        WebView first = page("11.png");
        assertTrue(shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, "gamebase://dismiss"));
        WebView second = page("12.png");
        assertTrue(shadowOf(second).getWebViewClient().shouldOverrideUrlLoading(second, "gamebase://dismiss"));
        StandInServerRule.await(() -> closes.size() == 2);
        StandInServerRule.settle();
        // One closed comes from the early close and one from this round.
        assertEquals(Arrays.asList("closed", "closed"), closes);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNoticesLinkOpensItsPageAfterTheNoticeIsClosed() throws Exception {
        // Replaces the pages with a single openUrl page, 13.
        NoticeApi.notices(rule.server).get("testApp").pages.clear();
        NoticeApi.notices(rule.server).get("testApp").addPage(13, "https://127.0.0.1/img/13.png", "openUrl", "https://127.0.0.1/event13");
        show();
        WebView notice = page("13.png");
        assertTrue(shadowOf(notice).getWebViewClient().shouldOverrideUrlLoading(notice, "gamebase://solvalix?action=click"));
        // The click opens the link by starting GamebaseWebViewActivity for result from the game
        // activity.
        StandInServerRule.await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        GamebaseWebViewActivity linked = Robolectric.buildActivity(GamebaseWebViewActivity.class,
                shadowOf(game).getNextStartedActivityForResult().intent).setup().get();
        StandInServerRule.settle();
        // The notice dialog is closed while the linked page stays open, and the round reported a
        // single close.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(linked.isFinishing());
        assertEquals(Collections.singletonList("closed"), closes);
    }
}
