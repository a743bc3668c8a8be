package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.pridalio.android.gamebase.community.CommunityConfiguration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.NoticeApi;
import server.TicketApi;

@RunWith(RobolectricTestRunner.class)
public class NoticeAndCommunityJobTest {
    @Rule
    public StandInServerRule rule = new StandInServerRule();

    /**
     * Filled from callbacks and read by the test thread, hence a copy-on-write list.
     */
    private final List<String> closes = new CopyOnWriteArrayList<>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        NoticeApi.register(rule.server);
        rule.allowGuestLogin();
        TicketApi.register(rule.server);
        // The community URL goes into the app data before initialize, so the launching info
        // carries it.
        rule.app.app.put("relatedUrls", new JSONObject().put("communityUrl", "https://127.0.0.1/community/home"));
        rule.initialize(rule.configuration("testApp", "1.0.0").setDisplayLanguageCode("ko").build());
        // The activity the SDK regards as current after initialize; tests open pages on it and log
        // out with it.
        game = GamebaseCore.getInstance().getCurrentActivity();
    }

    private GamebaseCallback onClose() {
        // A null error means the page was closed normally.
        return e -> closes.add(e == null ? "closed" : "error " + e.getCode());
    }

    private static WebView popupPage() {
        // Waits for the latest dialog to be showing, then finds the view by R.id.webview inside
        // it.
        StandInServerRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().findViewById(R.id.webview);
    }

    @After
    public void logOut() {
        StandInServerRule.logOut(game);
    }

    @Test
    public void gameNoticeOpensTheServersPageForTheLanguageAndClosesWithTheCallback() {
        // computeIfAbsent creates the app's notice record if there is none. Only the base URL is
        // given; the test expects the page to load that base plus "ko" and a displayLanguage=ko
        // query.
        NoticeApi.notices(rule.server).computeIfAbsent("testApp", id -> new NoticeApi.Notices()).gameNoticeUrl = "https://127.0.0.1/notice/";
        Gamebase.GameNotice.openGameNotice(game, onClose());
        WebView page = popupPage();
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://127.0.0.1/notice/ko?") && url.contains("displayLanguage=ko"));

        Dialog popup = ShadowDialog.getLatestDialog();
        // Clicking close fires the callback at once, as the assertion with no wait shows.
        popup.findViewById(R.id.close_button).performClick();
        assertEquals(List.of("closed"), closes);
    }

    @Test
    public void gameNoticeWithoutAPageFailsWithTheServersError() {
        // No gameNoticeUrl is set, so the open is expected to fail with an error code instead of
        // showing a page.
        Gamebase.GameNotice.openGameNotice(game, onClose());
        StandInServerRule.await(() -> !closes.isEmpty());
        assertTrue(closes.get(0), closes.get(0).startsWith("error"));
    }

    @Test
    public void gameNoticeOpenedTwiceAtOnceShowsOnePageAndRefusesTheSecond() {
        NoticeApi.notices(rule.server).computeIfAbsent("testApp", id -> new NoticeApi.Notices()).gameNoticeUrl = "https://127.0.0.1/notice/";
        Gamebase.GameNotice.openGameNotice(game, onClose());
        // The second open is refused at once with error 6943, before the first page is even
        // awaited.
        Gamebase.GameNotice.openGameNotice(game, onClose());
        assertEquals(List.of("error 6943"), closes);

        popupPage();
        ShadowDialog.getLatestDialog().findViewById(R.id.close_button).performClick();
        // settle lets pending work run, so the order check sees the close.
        StandInServerRule.settle();
        assertEquals(List.of("error 6943", "closed"), closes);
    }

    @Test
    public void communityOfALoggedInUserOpensTheConsolesPageWithATicket() {
        List<String> login = new CopyOnWriteArrayList<>();
        // Only a logged-in user gets a ticket on the community URL.
        Gamebase.login(game, "guest", (token, e) -> login.add(e == null ? "ok" : "error " + e));
        StandInServerRule.await(() -> !login.isEmpty());
        Gamebase.Community.openCommunity(game, CommunityConfiguration.newBuilder().build(), onClose());
        android.net.Uri url = android.net.Uri.parse(shadowOf(popupPage()).getLastLoadedUrl());
        assertEquals("/community/home", url.getPath());
        assertEquals("OpenCommunity", url.getQueryParameter("purpose"));
        assertEquals(Gamebase.getUserID(), TicketApi.redeem(rule.server, url.getQueryParameter("ticket")).userId);
        // Closing the web view from code still ends with the normal "closed" callback.
        Gamebase.WebView.closeWebView(game);
        StandInServerRule.await(() -> !closes.isEmpty());
        assertEquals(List.of("closed"), closes);
    }

    @Test
    public void communityOpensTheForcedUrlWithAFloatingCloseButton() {
        // A forced URL is loaded exactly as given, not built from the console's community URL.
        Gamebase.Community.openCommunity(game,
                CommunityConfiguration.newBuilder().setForcedURL("https://127.0.0.1/community").build(), onClose());
        WebView page = popupPage();
        assertEquals("https://127.0.0.1/community", shadowOf(page).getLastLoadedUrl());
        // A second community open while one is showing fails with error 6933.
        Gamebase.Community.openCommunity(game, CommunityConfiguration.newBuilder().build(), onClose());
        StandInServerRule.await(() -> !closes.isEmpty());
        assertEquals("error 6933", closes.get(0));

        ArrayList<View> closeButtons = new ArrayList<>();
        // Close buttons are found by the content description "Close"; only a shown one is clicked,
        // which picks the floating button.
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(closeButtons, "Close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        closeButtons.stream().filter(View::isShown).findFirst().get().performClick();
        StandInServerRule.await(() -> closes.size() == 2);
        assertEquals("closed", closes.get(1));
    }
}
