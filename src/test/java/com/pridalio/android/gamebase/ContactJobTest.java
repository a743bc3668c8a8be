/*
 * Checks Gamebase.Contact against the server held by StandInServerRule. setUp enables guest login,
 * registers TicketApi on that server, points the app's customerService entry at a page under /cs,
 * initializes with client version 1.0.0, and keeps the activity GamebaseCore reports as current.
 * openContact is followed into the web-view intent it starts, and requestContactURL's result is
 * parsed into a Uri whose path and query parameters are compared. The rule logs the user out after
 * each test.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.android.gamebase.webviewintent.WebViewIntent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import server.TicketApi;

@RunWith(RobolectricTestRunner.class)
public class ContactJobTest {
    @Rule
    public StandInServerRule rule = new StandInServerRule();

    /**
     * A CopyOnWriteArrayList is used because callbacks may add to it from another thread while the
     * test polls it.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        rule.allowGuestLogin();
        TicketApi.register(rule.server);
        // The customerService entry is put into the app data before initialize runs. Its /cs url
        // is the base path that the page assertions check.
        rule.app.app.put("customerService", new JSONObject().put("type", "GAMEBASE").put("url", "https://127.0.0.1/cs"));
        rule.initialize(rule.configuration("testApp", "1.0.0").build());
        game = GamebaseCore.getInstance().getCurrentActivity();
    }

    private String requestURL(ContactConfiguration configuration) {
        results.clear();
        // Records either the URL or "error" plus the code, so a failure shows up in the assertion
        // output.
        Gamebase.Contact.requestContactURL(configuration, (url, e) -> results.add(e == null ? url : "error " + e.getCode()));
        StandInServerRule.await(() -> !results.isEmpty());
        // results is cleared first, so only this request's first callback is returned.
        return results.get(0);
    }

    @After
    public void logOut() {
        StandInServerRule.logOut(game);
    }

    @Test
    public void openContactShowsTheConsolesPageAndClosesWithItsCallback() {
        Gamebase.Contact.openContact(game, e -> results.add(e == null ? "closed" : "error " + e.getCode()));
        // Waits for the activity-for-result that openContact starts, then reads its URL through
        // WebViewIntent.
        StandInServerRule.await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        Uri page = Uri.parse(new WebViewIntent(started).getUrl());
        assertEquals("/cs", page.getPath());
        assertEquals("1.0.0", page.getQueryParameter("clientVersion"));
        assertEquals("GG", page.getQueryParameter("storeCode"));
        // With nobody logged in, the page carries no ticket parameter.
        assertTrue(page.getQueryParameter("ticket") == null);

        // The web-view screen is built from the same intent, its close button is clicked, and it
        // is run through destroy. The "closed" callback is awaited only after that.
        ActivityController<GamebaseWebViewActivity> screen = Robolectric.buildActivity(GamebaseWebViewActivity.class, started).setup();
        screen.get().findViewById(R.id.close_button).performClick();
        screen.pause().stop().destroy();
        StandInServerRule.await(() -> !results.isEmpty());
        assertEquals(List.of("closed"), results);
    }

    @Test
    public void aLoggedInUsersPageCarriesAShortTermTicketForThatUser() throws Exception {
        List<String> login = new CopyOnWriteArrayList<>();
        Gamebase.login(game, "guest", (token, e) -> login.add(e == null ? "ok" : "error " + e));
        StandInServerRule.await(() -> !login.isEmpty());
        assertEquals(List.of("ok"), login);

        // The user name contains a space, a percent sign and a plus sign, and getQueryParameter
        // must decode it back to exactly that string. extraData travels as JSON text, and
        // additionalURL /faq is appended to the base path, giving /cs/faq.
        Uri page = Uri.parse(requestURL(ContactConfiguration.newBuilder().setUserName("Hong Gildong 50%+")
                .setExtraData(Map.of("phone", "+82")).setAdditionalURL("/faq").build()));
        assertEquals("/cs/faq", page.getPath());
        assertEquals("Hong Gildong 50%+", page.getQueryParameter("userName"));
        assertEquals("+82", new JSONObject(page.getQueryParameter("extraData")).getString("phone"));
        assertEquals("openContact", page.getQueryParameter("purpose"));
        // The ticket redeems to the logged-in user's ID. A second redeem of the same ticket
        // returns null, so each ticket works only once.
        TicketApi.Ticket ticket = TicketApi.redeem(rule.server, page.getQueryParameter("ticket"));
        assertEquals(Gamebase.getUserID(), ticket.userId);
        assertFalse(TicketApi.redeem(rule.server, page.getQueryParameter("ticket")) != null);
    }
}
