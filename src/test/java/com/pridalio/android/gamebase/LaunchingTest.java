package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.error.data.UpdateInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.webview.WebViewActivity;
import com.pridalio.android.gamebase.webviewintent.WebViewIntent;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


@RunWith(RobolectricTestRunner.class)
public class LaunchingTest {
    /**
     * JUnit builds a new test instance, and so a new rule, for each test method; app settings
     * changed in one test do not carry into the next.
     */
    @Rule
    public StandInServerRule platform = new StandInServerRule();

    @Test
    public void initializeReturnsTheAppsLaunchingInfo() {
        // The blocking form returns a Result whose error is null on success and whose info holds
        // the LaunchingInfo.
        StandInServerRule.Result result = platform.initialize(platform.configuration("testApp", "1.0.0").build());

        assertNull(result.error);
        LaunchingInfo info = result.info.get();
        assertEquals(200, info.getStatus().getCode());
        assertEquals("REAL", info.getAppTypeCode());
        assertTrue(Gamebase.isInitialized());
        assertFalse(Gamebase.isSandbox());
        assertEquals(200, Gamebase.Launching.getLaunchingStatus());

        // A second initialize picks up the changed type code, so launching info is fetched again
        // rather than kept from the first call.
        platform.app.typeCode = "SANDBOX";
        platform.initialize(platform.configuration("testApp", "1.0.0").build());
        assertTrue(Gamebase.isSandbox());
    }

    @Test
    public void internalReportsGoUnderLaunchingsStabilityKeyAtItsLevelWhileItsFlagIsOn() throws Exception {
        // The collector receives the reports sent from the application; later assertions read them
        // back by field.
        server.LogCollectorServer collector = com.cynovio.android.logger.LoggerTestSupport.start(org.robolectric.RuntimeEnvironment.getApplication());
        // An empty default language is reported (at INFO) each time launching info arrives.
        platform.app.defaultLanguage = "";
        // Guest login is allowed so that a later report can name a last logged-in user and IdP.
        platform.allowGuestLogin();
        // Each row is useFlag, appKey and logLevel. The rows run in order: level ERROR with the
        // flag on, flag off, then level INFO with the flag on. The last initialize leaves
        // STABILITY_INFO in force.
        String[][] stabilities = {{"true", "STABILITY_ERROR", "ERROR"}, {"false", "STABILITY_OFF", "INFO"}, {"true", "STABILITY_INFO", "INFO"}};
        // A one-element array, so the login callback lambda can store the user ID.
        String[] userId = {null};
        for (String[] stability : stabilities) {
            platform.app.stability = new JSONObject().put("useFlag", Boolean.parseBoolean(stability[0]))
                    .put("appKey", stability[1]).put("logLevel", stability[2]);
            assertNull(platform.initialize(platform.configuration("testApp", "1.0.0").build()).error);
            // The guest logs in once, after the first initialize; later rounds keep that user, and
            // the report must name it.
            if (userId[0] == null) {
                Gamebase.login(platform.activity.get(), "guest", (token, error) -> userId[0] = token.getUserId());
                StandInServerRule.await(() -> userId[0] != null);
            }
        }

        // Waits up to 5000 for the INFO report about the empty default language. Under
        // STABILITY_ERROR an INFO report is withheld, and under STABILITY_OFF nothing is sent, so
        // it can only come from the third round.
        JSONObject report = collector.awaitLog("GBFuncName", "GamebaseLanguage.onLaunchingInfoUpdate", 5000);
        assertNotNull(report);
        assertEquals("STABILITY_INFO", report.getString("projectName"));
        assertEquals("GB_INTERNAL_INTERNAL_LOG_SUCCESS", report.getString("body"));
        // The game and its last logged-in user are named.
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getPackageName(), report.getString("GBGameID"));
        assertEquals(userId[0], report.getString("GBLastLoggedInUserID"));
        assertEquals("guest", report.getString("GBLastLoggedInIDP"));
        // At level ERROR only ERROR reports go out; with the flag off none.
        for (JSONObject log : collector.getLogs()) {
            assertFalse("STABILITY_OFF".equals(log.getString("projectName")));
            // Any report under STABILITY_ERROR must itself be at level ERROR.
            assertFalse("STABILITY_ERROR".equals(log.getString("projectName")) && !"ERROR".equals(log.getString("logLevel")));
        }
    }

    @Test
    public void unknownAppAndVersionComeBackAsLaunchingErrors() {
        // An empty app ID fails as an unregistered app, with no launching info.
        StandInServerRule.Result noApp = platform.initialize(platform.configuration("", "1.0.0").build());
        assertNull(noApp.info.get());
        assertEquals(GamebaseError.LAUNCHING_UNREGISTERED_APP, noApp.error.getCode());

        // The detail URL is set before the old-version launch, so the error carries it.
        platform.app.detailUrl = "https://example.com/update";
        // Version 0.9.0 is expected to be refused as an unregistered client, and the error holds
        // the update URLs.
        StandInServerRule.Result oldVersion = platform.initialize(platform.configuration("testApp", "0.9.0").build());
        assertEquals(GamebaseError.LAUNCHING_UNREGISTERED_CLIENT, oldVersion.error.getCode());
        // UpdateInfo.from reads the install and detail URLs out of the launching error.
        UpdateInfo update = UpdateInfo.from(oldVersion.error);
        assertEquals(platform.app.installUrl, update.installUrl);
        assertEquals("https://example.com/update", update.detailUrl);

        // With popups on, the update popup comes first and its button opens the store.
        StandInServerRule.Result withPopup = new StandInServerRule.Result();
        // The async form fills withPopup only when initialization ends, so the test can act on the
        // popup while it is still open.
        platform.initializeAsync(platform.configuration("testApp", "0.9.0").enablePopup(true).build(), withPopup);
        AlertDialog popup = awaitDialog(null);
        assertEquals("Unregistered version", shadowTitle(popup));
        // The positive button starts an activity for result whose data is the app's install URL.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInServerRule.await(() -> shadowOf(platform.activity.get()).peekNextStartedActivityForResult() != null);
        assertEquals(platform.app.installUrl, shadowOf(platform.activity.get()).getNextStartedActivityForResult().intent.getDataString());
        // Initialization is still open while the store page is out.
        assertFalse(withPopup.done);
        // Passing RESULT_CANCELED back under request code 38291 is what lets initialization end.
        // It still ends with the unregistered-client error.
        Gamebase.onActivityResult(38291, Activity.RESULT_CANCELED, null);
        StandInServerRule.await(() -> withPopup.done);
        assertEquals(GamebaseError.LAUNCHING_UNREGISTERED_CLIENT, withPopup.error.getCode());
    }

    @Test
    public void noticeShowsAtLaunchAndTheStatusPopupOnlyWhenEnabled() throws Exception {
        // A notice with a title and a message, stamped with the current time, so the SDK treats it
        // as unseen.
        platform.app.notice = new JSONObject().put("title", "Event").put("message", "Double rewards today");
        platform.app.noticeTime = System.currentTimeMillis();
        // Version 1.0.0 maps to status 201, which the test expects to show as "Update recommended"
        // once popups are on.
        platform.app.versions.put("1.0.0", 201);

        StandInServerRule.Result quiet = new StandInServerRule.Result();
        // Popups are not enabled here, yet the notice still shows and holds initialization until
        // it is closed.
        platform.initializeAsync(platform.configuration("testApp", "1.0.0").build(), quiet);
        AlertDialog notice = awaitDialog(null);
        assertEquals("Event", shadowTitle(notice));
        assertFalse(quiet.done);
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInServerRule.await(() -> quiet.done);
        assertEquals(201, quiet.info.get().getStatus().getCode());
        // No dialog follows the notice: without enablePopup the status popup is not shown.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == notice);

        // The notice was seen: a newer one comes at the next launch, then the status popup.
        platform.app.noticeTime = System.currentTimeMillis() + 1000;
        StandInServerRule.Result result = new StandInServerRule.Result();
        platform.initializeAsync(platform.configuration("testApp", "1.0.0").enablePopup(true).build(), result);
        // Passing the first notice as previous waits for a new dialog object, not the one already
        // closed.
        AlertDialog secondNotice = awaitDialog(notice);
        secondNotice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog recommended = awaitDialog(secondNotice);
        assertEquals("Update recommended", shadowTitle(recommended));
        assertFalse(result.done);
        // Declining the recommendation lets initialization finish with status 201 and no error.
        recommended.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandInServerRule.await(() -> result.done);
        assertEquals(201, result.info.get().getStatus().getCode());
    }

    @Test
    public void maintenancePopupOpensTheMaintenancePageAndEndsWhenItCloses() throws Exception {
        // Status 303 with maintenance details; the test expects a popup titled "Maintenance".
        platform.app.status = 303;
        platform.app.maintenance = new JSONObject().put("pageTypeCode", "DEFAULT").put("message", "Server upgrade")
                .put("localBeginDate", 1000L).put("localEndDate", 2000L);

        StandInServerRule.Result result = new StandInServerRule.Result();
        platform.initializeAsync(platform.configuration("testApp", "1.0.0").enablePopup(true).build(), result);
        AlertDialog popup = awaitDialog(null);
        assertEquals("Maintenance", shadowTitle(popup));
        // The positive button opens WebViewActivity with the maintenance message as its HTML
        // string extra.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        StandInServerRule.await(() -> shadowOf(platform.activity.get()).peekNextStartedActivityForResult() != null);
        Intent page = shadowOf(platform.activity.get()).getNextStartedActivityForResult().intent;
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Server upgrade", page.getStringExtra(WebViewIntent.EXTRA_HTML_STRING));
        assertFalse(result.done);
        // Returning a result under request code 38292 closes the page, and only then is the Result
        // done, with status 303.
        Gamebase.onActivityResult(38292, Activity.RESULT_CANCELED, null);
        StandInServerRule.await(() -> result.done);
        assertEquals(303, result.info.get().getStatus().getCode());
    }

    /**
     * Waits until Robolectric's latest alert dialog is a different object from previous, then
     * returns it. Pass null for the first dialog. Reshowing the same dialog object would not end
     * the wait.
     */
    private static AlertDialog awaitDialog(AlertDialog previous) {
        StandInServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != previous);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String shadowTitle(AlertDialog dialog) {
        // String.valueOf turns the CharSequence title into a String, or into "null" if there is no
        // title.
        return String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getTitle());
    }

    @Test
    public void aStatusChangeFoundOnReturnToForegroundReachesObservers() {
        // A CopyOnWriteArrayList lets observer callbacks append while the test thread streams over
        // it.
        List<ObserverData> observed = new CopyOnWriteArrayList<>();
        Gamebase.addObserver(observed::add);
        platform.initialize(platform.configuration("testApp", "1.0.0").build());

        platform.app.status = 303;
        // The app goes to the background and back, as the activity tracker reports it.
        LifecycleListenerRegistry.instance.onEnterBackground2();
        LifecycleListenerRegistry.instance.onEnterForeground2();

        // Other observer types may arrive as well, so the wait and the lookup filter on type
        // "launching".
        StandInServerRule.await(() -> observed.stream().anyMatch(d -> "launching".equals(d.type)));
        ObserverData data = observed.stream().filter(d -> "launching".equals(d.type)).findFirst().get();
        assertEquals(303, data.code);
        assertEquals("Under maintenance", data.message);
        // The stored status may lag the observer callback, so the test waits for it instead of
        // reading it at once.
        StandInServerRule.await(() -> Gamebase.Launching.getLaunchingStatus() == 303);
        assertEquals(303, Gamebase.Launching.getLaunchingStatus());
        assertNotNull(Gamebase.Launching.getLaunchingInformations());
    }
}
