package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.pridalio.android.gamebase.base.activity.GetPermissionsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WebViewJobTest {
    @Rule
    public StandInServerRule rule = new StandInServerRule();

    /**
     * Close callback outcomes in order, as "closed" or "error <code>".
     */
    private final List<String> closes = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Initializes as testApp 1.0.0 and returns the activity the SDK was initialized on; tests
     * change rule.app before calling it.
     */
    private Activity start() {
        rule.initialize(rule.configuration("testApp", "1.0.0").build());
        return GamebaseCore.getInstance().getCurrentActivity();
    }

    /**
     * Every test page shares this close callback, so closes shows how many times and how each page
     * ended.
     */
    private GamebaseCallback onClose() {
        return e -> closes.add(e == null ? "closed" : "error " + e.getCode());
    }

    /** Shows a full-screen page with no configuration, schemes or scheme listener, and starts its screen. */
    private ActivityController<GamebaseWebViewActivity> openPage(Activity game, String url) {
        Gamebase.WebView.showWebView(game, url, null, onClose(), null, null);
        // Consumes the started-for-result intent so the screen can be built from it; a later call
        // sees only newer starts.
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(GamebaseWebViewActivity.class, started).setup();
    }

    @Test
    public void fullScreenWebViewHandsTheCallersSchemeOnAndClosesWithItsCallback() {
        Activity game = start();
        Gamebase.WebView.showWebView(game, "https://127.0.0.1/notice",
                GamebaseWebViewConfiguration.newBuilder().setTitleText("Notice").build(),
                onClose(), Collections.singletonList("MyGame://"), (url, e) -> events.add(url));

        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        ActivityController<GamebaseWebViewActivity> screen = Robolectric.buildActivity(GamebaseWebViewActivity.class, started).setup();
        GamebaseWebViewActivity page = screen.get();
        assertEquals("Notice", ((TextView) page.findViewById(R.id.title_view)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.navigation_bar).getVisibility());
        WebView webView = page.findViewById(R.id.webview);
        assertEquals("https://127.0.0.1/notice", shadowOf(webView).getLastLoadedUrl());

        // An ordinary https link returns false, leaving the load to the WebView.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://127.0.0.1/next"));
        // A link in the caller's scheme is handled, passed to the listener and ends the page.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mygame://reward?id=7"));
        StandInServerRule.await(page::isFinishing);
        assertEquals(Collections.singletonList("mygame://reward?id=7"), events);

        // The close callback is checked only once the screen has been destroyed.
        screen.pause().stop().destroy();
        assertEquals(Collections.singletonList("closed"), closes);
    }

    @Test
    public void theSdksOwnSchemesAnswerThePageAndOpenTheBrowser() {
        Activity game = start();
        GamebaseWebViewActivity page = openPage(game, "https://127.0.0.1/a").get();
        WebView webView = page.findViewById(R.id.webview);
        // getuserid answers by loading a javascript: URL that calls the named function with the
        // user ID.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "gamebase://getuserid?callback=onUser"));
        assertEquals("javascript:onUser(\"" + Gamebase.getUserID() + "\")", shadowOf(webView).getLastLoadedUrl());
        // A callback parameter with extra script, "alert(1);onUser", still yields a call to onUser
        // alone.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "gamebase://getuserid?callback=" + Uri.encode("alert(1);onUser")));
        assertEquals("javascript:onUser(\"" + Gamebase.getUserID() + "\")", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "gamebase://openbrowser?link=" + Uri.encode("https://127.0.0.1/help")));
        // openbrowser starts an activity whose data is the decoded link.
        assertEquals("https://127.0.0.1/help", shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "gamebase://dismiss"));
        StandInServerRule.await(page::isFinishing);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aSchemeTheConsoleIgnoresIsNotOpenedWhileOtherStoreLinksAre() throws Exception {
        // ignoredSchemes is put on the server's app config before start, so it is there when the
        // SDK initializes.
        rule.app.app.put("webView", new org.json.JSONObject().put("ignoredSchemes", new org.json.JSONArray().put("market")));
        Activity game = start();
        GamebaseWebViewActivity page = openPage(game, "https://127.0.0.1/a").get();
        WebView webView = page.findViewById(R.id.webview);
        // Drains activities already recorded on the page, so the null check below reflects only
        // the market link.
        while (shadowOf(page).getNextStartedActivity() != null) {
            // what was started before the page's links
        }
        // An ignored scheme is still reported as handled, but nothing is started for it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=other.game"));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "onestore://common/product/1"));
        assertEquals("onestore://common/product/1", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void aStoreLinkWithNoAppToOpenItLeavesThePageOpen() {
        Activity game = start();
        GamebaseWebViewActivity page = openPage(game, "https://127.0.0.1/a").get();
        WebView webView = page.findViewById(R.id.webview);
        // With checkActivities on, Robolectric throws when no activity resolves an intent, as on a
        // device with no app for the link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=other.game"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "intent://open#Intent;scheme=othergame;package=other.game;end"));
        // Both links are still reported handled and neither ends the page.
        assertFalse(page.isFinishing());
    }

    @Test
    public void closeButtonAndCloseWebViewEndTheScreenOnce() {
        Activity game = start();
        ActivityController<GamebaseWebViewActivity> screen = openPage(game, "https://127.0.0.1/a");
        screen.get().findViewById(R.id.close_button).performClick();
        // The close button finishes the screen at once.
        assertTrue(screen.get().isFinishing());
        // closeWebView after the close button must not add a second close result.
        Gamebase.WebView.closeWebView(game);
        screen.pause().stop().destroy();
        assertEquals(Collections.singletonList("closed"), closes);
    }

    @Test
    public void aSecondFullScreenPageReplacesTheFirstAndStaysUntilClosed() {
        Activity game = start();
        List<String> second = new CopyOnWriteArrayList<>();
        ActivityController<GamebaseWebViewActivity> first = openPage(game, "https://127.0.0.1/a");
        // A second page with the same URL is requested while the first screen is still open.
        Gamebase.WebView.showWebView(game, "https://127.0.0.1/a", null, e -> second.add(e == null ? "closed" : "error " + e.getCode()), null, null);
        StandInServerRule.settle();
        first.pause().stop().destroy();
        // The second page is built from the next recorded intent; the first callback has already
        // fired with error 7004 while the second has not.
        ActivityController<GamebaseWebViewActivity> next = Robolectric.buildActivity(GamebaseWebViewActivity.class,
                shadowOf(game).getNextStartedActivityForResult().intent).setup();
        assertEquals(Collections.singletonList("error 7004"), closes);
        assertTrue(second.isEmpty());

        // The second page stays open until closeWebView, and its callback fires once its screen is
        // destroyed.
        Gamebase.WebView.closeWebView(game);
        StandInServerRule.await(next.get()::isFinishing);
        next.pause().stop().destroy();
        assertEquals(Collections.singletonList("closed"), second);
    }

    @Test
    public void popupWebViewDismissSchemeClosesItAndAnInvalidUrlIsRefused() {
        Activity game = start();
        // With this style the page appears in a Dialog on the game activity rather than in its own
        // screen.
        Gamebase.WebView.showWebView(game, "https://127.0.0.1/popup",
                GamebaseWebViewConfiguration.newBuilder().setStyle(1).build(), onClose(), null, null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        WebView webView = popup.findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "gamebase://dismiss"));
        assertFalse(popup.isShowing());
        assertEquals(Collections.singletonList("closed"), closes);

        // A URL with a space is refused: the callback gets error 7001 and no screen is started.
        Gamebase.WebView.showWebView(game, "https://127.0.0.1/with space", null, onClose(), null, null);
        assertEquals("error 7001", closes.get(1));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void aFileInputOfThePageGetsTheChosenImage() {
        Activity game = start();
        GamebaseWebViewActivity page = openPage(game, "https://127.0.0.1/cs").get();
        WebView webView = page.findViewById(R.id.webview);
        List<Uri[]> chosen = new CopyOnWriteArrayList<>();
        // Stub parameters for a plain image input: capture is off and createIntent asks for any
        // image through ACTION_GET_CONTENT.
        WebChromeClient.FileChooserParams imageInput = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        // Returning true means the chrome client keeps the callback and will answer it.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, chosen::add, imageInput));

        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        // The picker is started for result with request code 38601, which receiveResult routes
        // back to the page.
        assertEquals(38601, picker.requestCode);
        Uri photo = Uri.parse("content://media/external/images/1");
        // The picked URI comes back to the page's callback as a one-element array.
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, chosen.get(0)[0]);
    }

    /** Shows a camera file input on a page, with the camera permission declared and storage mounted. */
    private GamebaseWebViewActivity showCameraInput(List<Uri[]> chosen) {
        Activity game = start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Declares a camera feature and lists CAMERA among the app's requested permissions, so the
        // input can ask for it.
        shadowOf(game.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).requestedPermissions =
                new String[]{Manifest.permission.CAMERA};
        GamebaseWebViewActivity page = openPage(game, "https://127.0.0.1/cs").get();
        WebView webView = page.findViewById(R.id.webview);
        WebChromeClient.FileChooserParams cameraInput = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return true; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            // Capture is on and there is no intent of its own, which leads to the camera rather
            // than a picker.
            public Intent createIntent() { return null; }
        };
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, chosen::add, cameraInput);
        return page;
    }

    @Test
    public void aCameraInputAsksForTheCameraPermissionOnThePermissionsScreenThenTakesThePhoto() {
        List<Uri[]> chosen = new CopyOnWriteArrayList<>();
        GamebaseWebViewActivity page = showCameraInput(chosen);

        // Before any camera starts, the page opens the permissions screen.
        Intent permissionsScreen = shadowOf(page).getNextStartedActivity();
        assertEquals(GetPermissionsActivity.class.getName(), permissionsScreen.getComponent().getClassName());
        GetPermissionsActivity screen = Robolectric.buildActivity(GetPermissionsActivity.class, permissionsScreen).setup().get();
        // The grant is delivered straight to the screen, as if the system dialog had answered.
        screen.onRequestPermissionsResult(10, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is given a content URI to write into; that same URI, not the result data
        // (null here), reaches the callback.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(photo, chosen.get(0)[0]);
    }

    @Test
    public void aCameraInputWhoseStorageIsGoneWhenThePermissionIsGrantedEndsTheChooserWithoutTheCamera() {
        List<Uri[]> chosen = new CopyOnWriteArrayList<>();
        GamebaseWebViewActivity page = showCameraInput(chosen);

        Intent permissionsScreen = shadowOf(page).getNextStartedActivity();
        GetPermissionsActivity screen = Robolectric.buildActivity(GetPermissionsActivity.class, permissionsScreen).setup().get();
        while (shadowOf(page).getNextStartedActivityForResult() != null) {
            // the permission request the screen made
        }
        // Storage is unmounted between the permission request and the grant.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        screen.onRequestPermissionsResult(10, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        // No camera is started; the chooser callback is called once with null, closing the input.
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        assertEquals(1, chosen.size());
        assertNull(chosen.get(0));
    }

    @Test
    public void anSslErrorAsksTheUserAndContinuesOnlyWhenTheyAgree() {
        Activity game = start();
        GamebaseWebViewActivity page = openPage(game, "https://127.0.0.1/a").get();
        WebView webView = page.findViewById(R.id.webview);
        List<String> decisions = new CopyOnWriteArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            public void proceed() { decisions.add("proceed"); }
            public void cancel() { decisions.add("cancel"); }
        };
        // The error itself is passed as null; only the handler matters here.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler, null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        // The handler waits for the user's choice instead of deciding alone.
        assertTrue(decisions.isEmpty());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling runs any posted work before checking that only proceed was called.
        StandInServerRule.settle();
        assertEquals(Collections.singletonList("proceed"), decisions);
    }

    @Test
    public void openWebBrowserStartsTheDeviceBrowser() {
        Activity game = start();
        // openWebBrowser starts an ACTION_VIEW intent from the game activity itself.
        Gamebase.WebView.openWebBrowser(game, "https://127.0.0.1/help");
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://127.0.0.1/help", browser.getDataString());
    }
}
