package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.terms.GamebaseTermsConfiguration;
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult;
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContent;
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import server.TermsApi;

@RunWith(RobolectricTestRunner.class)
public class TermsJobTest {
    @Rule
    public StandInServerRule rule = new StandInServerRule();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        TermsApi.register(rule.server);
        rule.allowGuestLogin();
        // Content 1 is "service" and content 2 is "push"; 1 and 2 are the termsContentSeq values
        // the redirect below answers.
        TermsApi.Terms terms = new TermsApi.Terms().addContent(1, "service", true).addContent(2, "push", false);
        terms.termsSeq = 7;
        TermsApi.terms(rule.server).put("testApp", terms);
        // termsUrl is the page the terms dialog loads, checked right after the view opens.
        rule.app.app.put("termsService", new JSONObject().put("termsUrl", "https://127.0.0.1/terms").put("showTermsFlag", true));
        rule.initialize(rule.configuration("testApp", "1.0.0").build());
        game = GamebaseCore.getInstance().getCurrentActivity();
    }

    /**
     * The query test logs in, so every test ends by logging out any user.
     */
    @After
    public void logOut() {
        StandInServerRule.logOut(game);
    }

    @Test
    public void termsViewSendsTheAgreementThePageRedirectsWithAndIsNotShownAgain() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        Gamebase.Terms.showTermsView(game, (container, e) -> results.add(e == null ? container.getData() : "error " + e.getCode()));
        Dialog popup = ShadowDialog.getLatestDialog();
        WebView page = popup.findViewById(R.id.webview);
        assertEquals("https://127.0.0.1/terms", shadowOf(page).getLastLoadedUrl());
        assertTrue(Gamebase.Terms.isShowingTermsView());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "gamebase://dismiss-not-listed"));
        assertTrue(popup.isShowing());

        // URL-encoded twice: "{" becomes "%7B" after the first pass and "%257B" after the second.
        String contents = URLEncoder.encode(URLEncoder.encode(
                "{\"contents\":[{\"termsContentSeq\":1,\"agreed\":true},{\"termsContentSeq\":2,\"agreed\":false}]}", "UTF-8"), "UTF-8");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "gamebase://termsclose?termsseq=7&termsversion=1.0&showtermsflag=false&agreepush=false&queryterms=" + contents);
        StandInServerRule.await(() -> !results.isEmpty() && !popup.isShowing());
        JSONObject shown = new JSONObject(results.get(0));
        assertTrue(shown.getBoolean("isTermsUIOpened"));
        assertEquals("false", shown.getString("agreePush"));
        assertFalse(Gamebase.Terms.isShowingTermsView());

        Gamebase.Terms.showTermsView(game, (container, e) -> results.add(e == null ? container.getData() : "error " + e.getCode()));
        assertFalse(new JSONObject(results.get(1)).getBoolean("isTermsUIOpened"));

        Gamebase.Terms.showTermsView(game, GamebaseTermsConfiguration.newBuilder().setForceShow(true).build(),
                (container, e) -> results.add(e == null ? container.getData() : "error " + e.getCode()));
        assertTrue(Gamebase.Terms.isShowingTermsView());
        Gamebase.WebView.closeWebView(game);
        assertFalse(Gamebase.Terms.isShowingTermsView());
        // Closing the forced view through closeWebView adds no callback result, so only the first
        // two remain.
        assertEquals(2, results.size());
    }

    @Test
    public void queryTermsReturnsTheServersSetAndAnAgreementMadeBeforeLoginIsSentAtLogin() {
        AtomicReference<GamebaseQueryTermsResult> result = new AtomicReference<>();
        // A placeholder error with code -1 marks the callback as not yet run, since a successful
        // callback sets error to null.
        AtomicReference<GamebaseException> error = new AtomicReference<>(new GamebaseException("pending", -1, ""));
        Gamebase.Terms.queryTerms(game, (terms, e) -> {
            result.set(terms);
            error.set(e);
        });
        // Stops waiting once a result arrives or the placeholder has been replaced by null or by a
        // real error.
        StandInServerRule.await(() -> result.get() != null || error.get() == null || error.get().getCode() != -1);
        assertNull(error.get());
        assertEquals(7, result.get().termsSeq);
        assertEquals(2, result.get().contents.size());
        assertEquals("service", result.get().contents.get(0).name);
        assertFalse(result.get().contents.get(0).agreed);

        // The copy shares its content objects with the query result, so setting agreed on the
        // first one changes that object in place.
        List<GamebaseTermsContent> agreed = new ArrayList<>(result.get().contents);
        agreed.get(0).agreed = true;
        List<String> updates = new ArrayList<>();
        Gamebase.Terms.updateTerms(game, GamebaseUpdateTermsConfiguration.newBuilder(7, "1.0", agreed).build(),
                e -> updates.add(e == null ? "ok" : "error " + e.getCode()));
        StandInServerRule.await(() -> !updates.isEmpty());
        assertEquals(List.of("ok"), updates);
        // With no user logged in, the update is kept locally under terms_sequence with the
        // sequence it agreed to.
        assertEquals(7, PreferencesUtil.getInt("terms_sequence", -1));

        List<String> login = new CopyOnWriteArrayList<>();
        Gamebase.login(game, "guest", (token, e) -> login.add(e == null ? "ok" : "error " + e));
        // Waits for the login callback and for terms_sequence to be removed.
        StandInServerRule.await(() -> !login.isEmpty() && !PreferencesUtil.contains("terms_sequence"));
        // The server's agreements are keyed by user ID and then content sequence; content 1 now
        // reads true for the new user.
        assertEquals(Boolean.TRUE, TermsApi.terms(rule.server).get("testApp").agreements.get(Gamebase.getUserID()).get(1));
        assertFalse(Gamebase.Terms.isShowingTermsView());
    }

    @Test
    public void queryTermsAnsweredWithoutATermsSetFailsWith6999() {
        // Replaces the server's queryTerms handler with one that answers an empty JSON object.
        rule.server.register("tos", "queryTerms", request -> new JSONObject());
        AtomicReference<GamebaseException> error = new AtomicReference<>();
        Gamebase.Terms.queryTerms(game, (terms, e) -> error.set(e));
        assertEquals(6999, StandInServerRule.await(error).getCode());
    }
}
