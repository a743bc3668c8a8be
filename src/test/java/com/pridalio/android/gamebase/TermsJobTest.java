package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult;
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContent;
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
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
        TermsApi.Terms terms = new TermsApi.Terms().addContent(1, "service", true).addContent(2, "push", false);
        terms.termsSeq = 7;
        TermsApi.terms(rule.server).put("testApp", terms);
        rule.initialize(rule.configuration("testApp", "1.0.0").build());
        game = GamebaseCore.getInstance().getCurrentActivity();
    }

    @Test
    public void queryTermsReturnsTheServersSetAndAnAgreementMadeBeforeLoginIsKeptForLater() {
        AtomicReference<GamebaseQueryTermsResult> result = new AtomicReference<>();
        AtomicReference<GamebaseException> error = new AtomicReference<>(new GamebaseException("pending", -1, ""));
        Gamebase.Terms.queryTerms(game, (terms, e) -> {
            result.set(terms);
            error.set(e);
        });
        StandInServerRule.await(() -> result.get() != null || error.get() == null || error.get().getCode() != -1);
        assertNull(error.get());
        assertEquals(7, result.get().termsSeq);
        assertEquals(2, result.get().contents.size());
        assertEquals("service", result.get().contents.get(0).name);
        assertFalse(result.get().contents.get(0).agreed);

        List<GamebaseTermsContent> agreed = new ArrayList<>(result.get().contents);
        agreed.get(0).agreed = true;
        List<String> updates = new ArrayList<>();
        Gamebase.Terms.updateTerms(game, GamebaseUpdateTermsConfiguration.newBuilder(7, "1.0", agreed).build(),
                e -> updates.add(e == null ? "ok" : "error " + e.getCode()));
        StandInServerRule.await(() -> !updates.isEmpty());
        assertEquals(List.of("ok"), updates);
        assertEquals(7, PreferencesUtil.getInt("terms_sequence", -1));
        assertFalse(Gamebase.Terms.isShowingTermsView());
    }
}
