/*
 * Drives each Gamebase auth call end to end on Robolectric. setUp registers AuthApi on the rule's
 * server, configures the guest and google IdPs and initializes Gamebase, and each test then logs
 * in, maps, transfers or withdraws through the static Gamebase facade. The call helper makes a
 * callback API blocking by waiting on a latch while idling the main looper. The sign-in helpers
 * answer the activity Gamebase starts by feeding a result back through Gamebase.onActivityResult.
 * Login state stays in Gamebase between calls within a test, so tearDown logs out whenever a user
 * is still logged in.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity;
import com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivityTest;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket;
import com.pridalio.android.gamebase.auth.transfer.data.RenewalTargetType;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.event.GamebaseEventHandler;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.observer.ObserverData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import server.AuthApi;

/**
 * Each auth job through the facade, after Gamebase.initialize against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class GamebaseAuthTest {
    @Rule
    public StandInServerRule rule = new StandInServerRule();
    /**
     * Host activity built in setUp; every login, mapping and sign-in call in the tests is given
     * this activity.
     */
    private Activity activity;

    /** A call's result: the data and the error its callback got. */
    private static final class Result<T> {
        T data;
        /**
         * Null on success; tests read getCode() from it when they expect a failure.
         */
        GamebaseException error;
    }

    @Before
    public void setUp() throws Exception {
        // Installs the auth endpoints on the rule's server before initialize, so the auth requests
        // the tests make are answered by AuthApi.
        AuthApi.register(rule.server);
        // Only guest and google get a clientId here;
        // mappingWithACredentialOfAnUnconfiguredIdPFails relies on facebook having no entry.
        rule.app.app.put("idP", new JSONObject().put("guest", new JSONObject().put("clientId", "guest-client"))
                .put("google", new JSONObject().put("clientId", "google-client")));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Popups and ban popups are enabled, and bannedLoginShowsPopupAndGivesBanInfo waits for
        // the alert dialog that a banned login shows.
        Result<LaunchingInfo> launching = call(cb -> Gamebase.initialize(activity,
                rule.configuration("testApp", "1.0.0").enablePopup(true).enableBanPopup(true).build(), cb::accept));
        assertNull(launching.error);
    }

    @After
    public void tearDown() throws Exception {
        // logout asserts that no error came back, so it runs only while a user is still logged in;
        // tests that withdraw or log out themselves leave none.
        if (Gamebase.getUserID() != null) {
            logout();
        }
    }

    /** Runs a call and waits for its callback, letting the main looper run meanwhile. */
    private static <T> Result<T> call(Consumer<BiConsumer<T, GamebaseException>> start) throws InterruptedException {
        // The callback writes both fields before counting down, and a successful await lets the
        // waiting thread see those writes.
        Result<T> result = new Result<>();
        CountDownLatch done = new CountDownLatch(1);
        start.accept((data, error) -> {
            result.data = data;
            result.error = error;
            done.countDown();
        });
        // Waits at most 200 × 50 ms = 10 s. The looper is idled only after a 50 ms wait times out,
        // so a callback already delivered during start.accept ends the loop at once, while one
        // posted to the main thread needs these idle() calls to run.
        for (int i = 0; i < 200 && !done.await(50, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with the message callback if 10 s pass with no callback; the result is returned
        // only once the latch reached zero.
        assertEquals("callback", 0, done.getCount());
        return result;
    }

    private Result<AuthToken> login(String provider) throws InterruptedException {
        // The provider name goes straight to Gamebase.login; an unknown name such as nope comes
        // back as an error in the result.
        return call(cb -> Gamebase.login(activity, provider, cb::accept));
    }

    /** The user picks the device account on the Google sign-in screen the adapter started. */
    private void signInWithGoogle(String account) {
        // Reads the intent Gamebase started for result, so this must be called after the call that
        // starts the sign-in.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.getAction());
        // Answers the sign-in by handing Gamebase the result directly, with the account name under
        // KEY_ACCOUNT_NAME; no sign-in activity actually runs.
        Gamebase.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
    }

    /** Starts a call that signs in with Google, picks the account, and waits for the callback. */
    private Result<AuthToken> withGoogle(String account, Consumer<GamebaseDataCallback<AuthToken>> start) throws InterruptedException {
        // Both steps run inside start, so the sign-in is answered before call begins waiting;
        // answered afterwards, call would already have timed out waiting for the callback.
        return call(cb -> {
            start.accept(cb::accept);
            signInWithGoogle(account);
        });
    }

    private Result<AuthToken> loginWithGoogle(String account) throws InterruptedException {
        return withGoogle(account, cb -> Gamebase.login(activity, "google", cb));
    }

    private void logout() throws InterruptedException {
        // Logout's callback carries only an error, so it is adapted to the two-argument callback
        // with null data.
        assertNull(this.<Void>call(cb -> Gamebase.logout(activity, e -> cb.accept(null, e))).error);
    }

    @Test
    public void loginWithGuestCredentialAndSavedToken() throws Exception {
        Result<AuthToken> unknown = login("nope");
        // An unregistered provider name fails with AUTH_IDP_LOGIN_INVALID_IDP_INFO.
        assertEquals(GamebaseError.AUTH_IDP_LOGIN_INVALID_IDP_INFO, unknown.error.getCode());

        Result<AuthToken> guest = login("guest");
        assertNull(guest.error);
        String userId = Gamebase.getUserID();
        assertEquals(guest.data.getUserId(), userId);
        assertEquals(guest.data.getAccessToken(), Gamebase.getAccessToken());
        assertEquals("guest", Gamebase.getLastLoggedInProvider());
        assertEquals("guest", this.<String>call(cb -> Gamebase.requestLastLoggedInProvider(cb::accept)).data);
        // The guest provider's own access token is kept for the credential login at the end of the
        // test.
        String guestToken = Gamebase.getAuthProviderAccessToken("guest");
        assertTrue(guestToken.startsWith("GAMEBASE"));

        // Logs in with the saved provider while the guest session is still open; unlike a second
        // plain login, the test expects the same user with a new access token.
        Result<AuthToken> saved = call(cb -> Gamebase.loginForLastLoggedInProvider(activity, cb::accept));
        assertEquals(userId, saved.data.getUserId());
        assertNotEquals(guest.data.getAccessToken(), Gamebase.getAccessToken());

        logout();
        assertNull(Gamebase.getUserID());
        // A credential map names the provider and its access token; with the guest token saved
        // above, it resolves to the same user after logout.
        Map<String, Object> credential = new HashMap<>();
        credential.put("provider_name", "guest");
        credential.put("access_token", guestToken);
        Result<AuthToken> byCredential = call(cb -> Gamebase.login(activity, credential, cb::accept));
        assertEquals(userId, byCredential.data.getUserId());
    }

    @Test
    public void secondLoginIsRefusedUnlessAlreadyLoggedInIsIgnored() throws Exception {
        String userId = login("guest").data.getUserId();
        // A second plain login while a session is open is refused with AUTH_IDP_LOGIN_FAILED.
        assertEquals(GamebaseError.AUTH_IDP_LOGIN_FAILED, login("guest").error.getCode());
        // With ignore_already_logged_in set to true, the same login goes through and returns the
        // current user.
        Map<String, Object> options = new HashMap<>(Collections.singletonMap("ignore_already_logged_in", true));
        Result<AuthToken> again = call(cb -> Gamebase.login(activity, "guest", options, cb::accept));
        assertEquals(userId, again.data.getUserId());
    }

    @Test
    public void loginWithAnEmptyThirdIdPCodeLogsIn() throws Exception {
        // The options carry thirdIdPCode with an empty value, and the guest login is expected to
        // succeed and set the user as usual.
        Map<String, Object> options = new HashMap<>(Collections.singletonMap("thirdIdPCode", ""));
        Result<AuthToken> guest = call(cb -> Gamebase.login(activity, "guest", options, cb::accept));
        assertNull(guest.error);
        assertEquals(guest.data.getUserId(), Gamebase.getUserID());
    }

    @Test
    public void logoutWithdrawAndTemporaryWithdrawal() throws Exception {
        String userId = login("guest").data.getUserId();
        // skip_idp_logout still ends the Gamebase session, and the last provider stays recorded
        // afterwards.
        Result<Void> skipIdp = call(cb -> Gamebase.logout(activity, Collections.singletonMap("skip_idp_logout", true), e -> cb.accept(null, e)));
        assertNull(skipIdp.error);
        assertNull(Gamebase.getUserID());
        assertEquals("guest", Gamebase.getLastLoggedInProvider());

        // Logging in as guest again on this device returns the same user.
        assertEquals(userId, login("guest").data.getUserId());
        Result<TemporaryWithdrawalInfo> temporary = call(cb -> Gamebase.TemporaryWithdrawal.requestWithdrawal(activity, cb::accept));
        // The grace period date must lie after the current time in milliseconds.
        assertTrue(temporary.data.getGracePeriodDate() > System.currentTimeMillis());
        assertNull(this.<Void>call(cb -> Gamebase.TemporaryWithdrawal.cancelWithdrawal(activity, e -> cb.accept(null, e))).error);
        // The first cancel ended the temporary withdrawal, so cancelling again is refused with
        // AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW.
        Result<Void> again = call(cb -> Gamebase.TemporaryWithdrawal.cancelWithdrawal(activity, e -> cb.accept(null, e)));
        assertEquals(GamebaseError.AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW, again.error.getCode());

        // A full withdrawal logs out, and the next guest login creates a different user.
        assertNull(this.<Void>call(cb -> Gamebase.withdraw(activity, e -> cb.accept(null, e))).error);
        assertNull(Gamebase.getUserID());
        assertNotEquals(userId, login("guest").data.getUserId());
    }

    @Test
    public void googleLoginThroughSignInStandIn() throws Exception {
        Result<AuthToken> google = loginWithGoogle("player@example.com");
        assertNull(google.error);
        assertEquals("google", Gamebase.getLastLoggedInProvider());
        // The profile email is the account name passed to onActivityResult.
        assertEquals("player@example.com", Gamebase.getAuthProviderProfile("google").get("email"));
        // A member created through Google alone has exactly one mapping, google.
        assertEquals(Collections.singletonList("google"), Gamebase.getAuthMappingList());
        logout();
        // The same Google account is the same member.
        assertEquals(google.data.getUserId(), loginWithGoogle("player@example.com").data.getUserId());
    }

    @Test
    public void appleIdLoginThroughMemberWebLogin() throws Exception {
        // A null account closes the web login with a back press, which the test expects to fail as
        // AUTH_USER_CANCELED.
        assertEquals(GamebaseError.AUTH_USER_CANCELED, loginWithAppleId(null).error.getCode());
        Result<AuthToken> appleId = loginWithAppleId("player@example.com");
        assertNull(appleId.error);
        assertEquals(appleId.data.getUserId(), Gamebase.getUserID());
        assertEquals("appleid", Gamebase.getLastLoggedInProvider());
    }

    /** Logs in with appleid; its web login redirects to the callback URL for the account, or is closed (null). */
    private Result<AuthToken> loginWithAppleId(String account) throws InterruptedException {
        // Everything runs inside start, so the web login is driven and its result delivered before
        // call begins to wait.
        return call(cb -> {
            Gamebase.login(activity, "appleid", cb::accept);
            // Gamebase starts the member web login for result, and its intent is used to build
            // that activity under Robolectric.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            MemberWebViewLoginActivity web = Robolectric.buildActivity(MemberWebViewLoginActivity.class, started.intent).setup().get();
            WebView webView = web.findViewById(R.id.webview);
            // The web view must have loaded the Gamebase URL from the launching information before
            // the redirect is simulated.
            assertEquals(Gamebase.Launching.getLaunchingInformations().getGamebaseUrl(), shadowOf(webView).getLastLoadedUrl());
            if (account == null) {
                web.onBackPressed();
            } else {
                // Builds the redirect as the serviceCallbackUrl extra followed by ?session= and a
                // session that AuthApi issues for the account.
                String callback = started.intent.getStringExtra("serviceCallbackUrl") + "?session=" + AuthApi.of(rule.server).webLogin(account);
                // Passing the callback URL to the WebViewClient's shouldOverrideUrlLoading is how
                // the page's redirect reaches the activity here.
                shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, MemberWebViewLoginActivityTest.requestFor(callback));
            }
            // Forwards the web activity's result code and intent under the original request code,
            // as the system would once it finished.
            Gamebase.onActivityResult(started.requestCode, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        });
    }

    @Test
    public void mappingAddRemoveAndForcibly() throws Exception {
        // A member owning other@ is created first and then logged out, so that account is already
        // taken when the guest tries to map it.
        String other = loginWithGoogle("other@example.com").data.getUserId();
        logout();
        String userId = login("guest").data.getUserId();
        assertNotEquals(other, userId);

        // mine@ belongs to no member, so mapping it onto the guest succeeds.
        assertNull(withGoogle("mine@example.com", cb -> Gamebase.addMapping(activity, "google", cb)).error);
        assertTrue(Gamebase.getAuthMappingList().contains("google"));
        assertNull(this.<Void>call(cb -> Gamebase.removeMapping(activity, "google", e -> cb.accept(null, e))).error);
        // After the removal only the guest mapping is left.
        assertEquals(Collections.singletonList("guest"), Gamebase.getAuthMappingList());

        // other@ belongs to another member: the server answers with a ticket to take it over.
        Result<AuthToken> taken = withGoogle("other@example.com", cb -> Gamebase.addMapping(activity, "google", cb));
        assertEquals(GamebaseError.AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER, taken.error.getCode());
        // The ticket is read from the error, and its mappedUserId names the member that other@
        // belongs to.
        ForcingMappingTicket ticket = ForcingMappingTicket.from(taken.error);
        assertEquals(other, ticket.mappedUserId);
        // Forcing with the ticket moves the mapping to the current member, who stays logged in.
        Result<AuthToken> forced = call(cb -> Gamebase.addMappingForcibly(activity, ticket, cb::accept));
        assertNull(forced.error);
        assertEquals(userId, Gamebase.getUserID());
        assertTrue(Gamebase.getAuthMappingList().contains("google"));
    }

    @Test
    public void mappingWithCredentialAndForcibleWithIdPKey() throws Exception {
        // taken@ gets its own member first, so the later mapping attempt collides with it.
        String other = loginWithGoogle("taken@example.com").data.getUserId();
        logout();
        String userId = login("guest").data.getUserId();

        // Maps google with a credential map instead of a sign-in screen.
        Map<String, Object> credential = new HashMap<>();
        credential.put("provider_name", "google");
        credential.put("access_token", "google-token");
        assertNull(this.<AuthToken>call(cb -> Gamebase.addMapping(activity, credential, cb::accept)).error);
        assertTrue(Gamebase.getAuthMappingList().contains("google"));
        assertNull(this.<Void>call(cb -> Gamebase.removeMapping(activity, "google", e -> cb.accept(null, e))).error);

        Result<AuthToken> taken = withGoogle("taken@example.com", cb -> Gamebase.addMapping(activity, "google", cb));
        // Only the forcing mapping key is kept from the ticket; it is passed along with the
        // provider name instead of the whole ticket.
        String forcingMappingKey = ForcingMappingTicket.from(taken.error).forcingMappingKey;
        // Google became the session's provider with the first mapping, so its sign-in is reused.
        Result<AuthToken> forced = call(cb -> Gamebase.addMappingForcibly(activity, "google", forcingMappingKey, null, cb::accept));
        assertNull(forced.error);
        assertEquals(userId, Gamebase.getUserID());
        assertTrue(Gamebase.getAuthMappingList().contains("google"));
        assertNotEquals(other, userId);
    }

    @Test
    public void mappingWithACredentialOfAnUnconfiguredIdPFails() throws Exception {
        assertNull(login("guest").error);
        Map<String, Object> credential = new HashMap<>();
        credential.put("provider_name", "facebook");
        credential.put("access_token", "facebook-token");
        Result<AuthToken> mapped = call(cb -> Gamebase.addMapping(activity, credential, cb::accept));
        // facebook has no entry in the idP config from setUp, so the mapping fails with
        // AUTH_IDP_LOGIN_INVALID_IDP_INFO and the mapping list stays guest only.
        assertEquals(GamebaseError.AUTH_IDP_LOGIN_INVALID_IDP_INFO, mapped.error.getCode());
        assertEquals(Collections.singletonList("guest"), Gamebase.getAuthMappingList());
    }

    @Test
    public void transferAccountIssueQueryRenewAndLogin() throws Exception {
        // The transfer account is issued for a member logged in with Google, so the later transfer
        // login shows the provider changing.
        String userId = loginWithGoogle("mover@example.com").data.getUserId();
        TransferAccountInfo issued = this.<TransferAccountInfo>call(cb -> Gamebase.requestTransferAccount(cb::accept)).data;
        assertEquals(issued.getAccount().getId(), this.<TransferAccountInfo>call(cb -> Gamebase.queryTransferAccount(cb::accept)).data.getAccount().getId());
        // Auto renewal targeting PASSWORD keeps the account id and changes only the password.
        TransferAccountInfo renewed = this.<TransferAccountInfo>call(cb -> Gamebase.renewTransferAccount(
                TransferAccountRenewConfiguration.newAutoRenewConfiguration(RenewalTargetType.PASSWORD), cb::accept)).data;
        assertEquals(issued.getAccount().getId(), renewed.getAccount().getId());
        assertNotEquals(issued.getAccount().getPassword(), renewed.getAccount().getPassword());
        logout();

        // After logout the old password is refused with AUTH_TRANSFERACCOUNT_INVALID_PASSWORD,
        // while the renewed one logs in as the same user.
        Result<AuthToken> wrong = call(cb -> Gamebase.transferAccountWithIdPLogin(renewed.getAccount().getId(), issued.getAccount().getPassword(), cb::accept));
        assertEquals(GamebaseError.AUTH_TRANSFERACCOUNT_INVALID_PASSWORD, wrong.error.getCode());
        Result<AuthToken> moved = call(cb -> Gamebase.transferAccountWithIdPLogin(renewed.getAccount().getId(), renewed.getAccount().getPassword(), cb::accept));
        assertEquals(userId, moved.data.getUserId());
        // After a transfer login the last provider is guest, not google.
        assertEquals("guest", Gamebase.getLastLoggedInProvider());
    }

    @Test
    public void bannedLoginShowsPopupAndGivesBanInfo() throws Exception {
        String userId = login("guest").data.getUserId();
        logout();
        // Bans the user for one hour from now: 3,600,000 ms = 60 min.
        AuthApi.of(rule.server).ban(userId, "cheating", System.currentTimeMillis(), System.currentTimeMillis() + 3_600_000);

        // The login is started by hand rather than with call, because its callback arrives only
        // after the popup is dismissed, and call would wait without ever clicking the dialog.
        Result<AuthToken> banned = new Result<>();
        CountDownLatch done = new CountDownLatch(1);
        Gamebase.login(activity, "guest", (token, error) -> { banned.error = error; done.countDown(); });
        StandInServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This account is banned.", shadowOf(popup).getTitle().toString());
        assertTrue(shadowOf(popup).getMessage().toString().startsWith("cheating"));
        // The callback is still held back while the popup is shown.
        assertEquals(1, done.getCount());
        // Clicking the positive button and idling the main looper lets the callback fire, and it
        // is given up to 1 s.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.await(1, TimeUnit.SECONDS));
        assertEquals(GamebaseError.BANNED_MEMBER, banned.error.getCode());
        // The ban details stay available after the failed login, while no user is logged in.
        assertEquals("cheating", Gamebase.getBanInfo().getMessage());
        assertNull(Gamebase.getUserID());
    }

    @Test
    public void heartbeatReportsBanToObservers() throws Exception {
        // Kept so the handler registered below can delegate to the default AuthApi reply.
        AuthApi auth = AuthApi.of(rule.server);
        // The console bans the user right after the token login: a new token restarts the
        // heartbeat at once, and its first request finds the ban.
        rule.server.register("gateway", "tokenLogin", request -> {
            // Builds the usual reply first, then bans the user it names before returning it.
            JSONObject reply = auth.handle(request);
            long now = System.currentTimeMillis();
            auth.ban(reply.getJSONObject("member").getString("userId"), "cheating", now, now + 3_600_000);
            return reply;
        });
        // CopyOnWriteArrayList lets the observer append from whichever thread reports while the
        // test thread reads.
        List<ObserverData> seen = new CopyOnWriteArrayList<>();
        Observer observer = seen::add;
        Gamebase.addObserver(observer);
        // The guest login opens the session; loginForLastLoggedInProvider then receives a new
        // token, and with it the ban.
        assertNull(login("guest").error);
        assertNull(this.<AuthToken>call(cb -> Gamebase.loginForLastLoggedInProvider(activity, cb::accept)).error);
        StandInServerRule.await(() -> !seen.isEmpty());
        // Removed before the assertions, so a failing assertion cannot leave it registered on the
        // static Gamebase.
        Gamebase.removeObserver(observer);
        // The first entry observed comes from the heartbeat and carries BANNED_MEMBER.
        assertEquals("heartbeat", seen.get(0).type);
        assertEquals(GamebaseError.BANNED_MEMBER, seen.get(0).code);
    }

    @Test
    public void heartbeatOnAnEndedSessionLogsOut() throws Exception {
        AuthApi auth = AuthApi.of(rule.server);
        // The server ends the session of the new token at once; the heartbeat it restarts finds it gone.
        rule.server.register("gateway", "tokenLogin", request -> {
            JSONObject reply = auth.handle(request);
            // Ends the session of the access token just issued, before the client has used it.
            auth.endSession(reply.getJSONObject("token").getString("accessToken"));
            return reply;
        });
        List<String> events = new CopyOnWriteArrayList<>();
        // Records only each event's category; loggedOut is the one awaited.
        GamebaseEventHandler handler = message -> events.add(message.category);
        Gamebase.addEventHandler(handler);
        assertNull(login("guest").error);
        assertNull(this.<AuthToken>call(cb -> Gamebase.loginForLastLoggedInProvider(activity, cb::accept)).error);
        StandInServerRule.await(() -> events.contains("loggedOut"));
        Gamebase.removeEventHandler(handler);
        assertTrue(events.contains("loggedOut"));
        // The logout the heartbeat causes also clears the user.
        assertNull(Gamebase.getUserID());
    }
}
