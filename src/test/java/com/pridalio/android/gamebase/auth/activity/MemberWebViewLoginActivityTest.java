/*
 * Tests the member web-view login screen, which loads the "url" extra and watches navigation for
 * the "serviceCallbackUrl" extra. Each test builds the activity from an intent, takes its
 * WebView's client and feeds it requests made by requestFor. Then it checks what the activity
 * finished with: the result code and the extras in the result intent. Ordinary pages keep loading.
 * A callback URL or a missing "url" extra ends the screen.
 */
package com.pridalio.android.gamebase.auth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.pridalio.android.gamebase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MemberWebViewLoginActivityTest {

    /**
     * Builds the smallest request the client's request overload reads: a main-frame GET with no
     * redirect, no gesture and no headers. Tests can then call shouldOverrideUrlLoading directly,
     * without real navigation.
     */
    public static WebResourceRequest requestFor(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void serviceCallbackFinishesWithSessionAndCode() {
        // The title and title colour extras are given here only; the error test shows that the
        // screen also opens without them.
        Intent intent = new Intent().putExtra("url", "https://member.example/login")
                .putExtra("title", "Member").putExtra("titleBgColor", "#112233")
                .putExtra("serviceCallbackUrl", "https://game.example/callback");
        MemberWebViewLoginActivity activity =
                Robolectric.buildActivity(MemberWebViewLoginActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // Setup alone is enough for the page in the "url" extra to be loaded.
        assertEquals("https://member.example/login", shadowOf(webView).getLastLoadedUrl());

        // An ordinary page keeps loading; the callback URL ends the activity with its values.
        assertEquals(false, shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, requestFor("https://member.example/next")));
        // The host here is in capitals, yet the request is still taken as the callback, so the
        // test expects the host match to ignore case.
        assertTrue(shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, requestFor("https://GAME.example/callback?session=s1&code=c1")));

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The callback's "session" and "code" query values come back as "authSession" and
        // "authCode", here "s1" and "c1".
        assertEquals("s1", shadow.getResultIntent().getStringExtra("authSession"));
        assertEquals("c1", shadow.getResultIntent().getStringExtra("authCode"));
    }

    @Test
    public void callbackWithoutSessionOrTokenAndMissingUrlEndWithErrors() {
        Intent intent = new Intent().putExtra("url", "https://member.example/login")
                .putExtra("serviceCallbackUrl", "https://game.example/callback");
        MemberWebViewLoginActivity activity =
                Robolectric.buildActivity(MemberWebViewLoginActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, requestFor("https://game.example/callback?code=c1"));
        // A callback with a code but no session ends with RESULT_FIRST_USER, and the result
        // carries the login page it started from as "loginUrl".
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
        assertEquals("https://member.example/login", shadowOf(activity).getResultIntent().getStringExtra("loginUrl"));

        // With no extras at all, the screen ends during setup itself, with an error JSON naming
        // the empty 'url'.
        MemberWebViewLoginActivity noUrl = Robolectric.buildActivity(MemberWebViewLoginActivity.class, new Intent()).setup().get();
        assertTrue(noUrl.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(noUrl).getResultCode());
        assertTrue(shadowOf(noUrl).getResultIntent().getStringExtra("errorJsonString").contains("'url' is empty"));
    }

    @Test
    public void callbackWithoutQueryEndsWithAnError() {
        Intent intent = new Intent().putExtra("url", "https://member.example/login")
                .putExtra("serviceCallbackUrl", "https://game.example/callback");
        MemberWebViewLoginActivity activity =
                Robolectric.buildActivity(MemberWebViewLoginActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // A callback with no query at all is still taken over (true) but ends as an error, not as
        // RESULT_OK.
        assertTrue(shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, requestFor("https://game.example/callback")));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
    }
}
