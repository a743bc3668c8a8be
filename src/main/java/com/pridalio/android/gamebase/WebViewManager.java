/*
 * Opens web pages in either a full-screen activity or a popup, and tracks which one is on top so
 * that results, closes and custom-scheme links reach the right caller. showWebView validates the
 * url, builds a protocol table from the ignored schemes plus fixed gamebase and onestore handlers,
 * and closes a full-screen page still open before pushing a new entry. A full-screen entry gets an
 * id sent with the intent; onActivityResult compares it to the top entry and, on a match, calls
 * onWebViewClosed, which pops the entry and reports the result once through the stored callback.
 * Popup entries are popped by closeWebView together with their dialog. Ignored schemes are first
 * loaded from a bundled resource on a background thread and later replaced by launching data.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.util2.HistoryBuffer;
import com.pridalio.android.gamebase.util2.LoggingStack;
import com.pridalio.android.gamebase.util2.LogFormatter;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.crypto.EncryptHelperKt;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.language.GamebaseStringSourceType;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.protocol.OpenContactProtocol;
import com.pridalio.android.gamebase.util.EncryptUtilKt;
import com.pridalio.android.gamebase.webview.BackPressAction;
import com.pridalio.android.gamebase.webview.GamebasePopupWebView;
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration;
import com.pridalio.android.gamebase.webprotocol.DismissProtocol;
import com.pridalio.android.gamebase.webprotocol.GoBackProtocol;
import com.pridalio.android.gamebase.webprotocol.UserIdProtocol;
import com.pridalio.android.gamebase.webprotocol.IgnoredSchemeProtocol;
import com.pridalio.android.gamebase.webprotocol.OneStoreProtocol;
import com.pridalio.android.gamebase.webprotocol.OpenBrowserProtocol;
import com.pridalio.android.gamebase.webprotocol.TermsCloseProtocol;
import com.pridalio.android.gamebase.webviewintent.WebViewIntent;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

import app.language.StringLoaderFactory;
import module.AbstractGamebaseModule;

final class WebViewManager extends AbstractGamebaseModule {

    /**
     * Broadcast action that closeWebView sends to ask a full-screen page to finish.
     */
    public static final String ACTION_CLOSE_WEBVIEW = "broadcast_receiver_intent_filter_close_webview";
    /**
     * Extra carrying the result code in that broadcast; closeWebView always sets RESULT_OK.
     */
    public static final String EXTRA_CLOSE_RESULT_CODE = "broadcast_close_webview_result_code";
    /**
     * Extra carrying the WebViewEntry id; onActivityResult reads it back from the result intent
     * and compares it with the top entry.
     */
    private static final String EXTRA_WEBVIEW_ENTRY_ID = "webview_entry_id";

    /**
     * One shown webview. Style 0 is full screen and 1 is popup; a full-screen page gets the id.
     * Entries stay on webViewStack until the close path for their style pops them.
     */
    static class WebViewEntry {
        String url;
        GamebaseWebViewConfiguration configuration;
        int style;
        int id;
    }

    /**
     * Pre-incremented before use, so ids start at 1 and the default 0 read from a result intent
     * without the extra never matches.
     */
    private int lastEntryId = 0;

    // 전체화면 webview가 닫힐 때 호출되는 Callback 저장.
    private GamebaseCallback callback = null;

    // 유저 정의 URL Scheme 저장.
    private List<String> userSchemes = null;

    /**
     * Writers replace the whole list under this lock, and showWebView reads under the same lock,
     * so a reader never sees the list between clear and addAll.
     */
    private final List<String> ignoredSchemes = new CopyOnWriteArrayList<>();

    // 유저 정의 URL Scheme 처리시 호출되는 Callback 저장.
    private GamebaseDataCallback<String> schemeCallback = null;

    // popup webview는 별도의 stack으로 관리한다.
    private final Stack<GamebasePopupWebView> popupWebViews = new Stack<>();

    // webview stack 기록(최대 10개). 오류 보고에 사용.
    private final HistoryBuffer<String> urlHistory = new HistoryBuffer<String>(10);
    /**
     * Entries pushed here are also recorded in urlHistory, whose log goes into error reports when
     * a stack access fails.
     */
    private final LoggingStack<WebViewEntry> webViewStack = new LoggingStack<>(urlHistory);

    /**
     * Weak, so holding it does not keep a finished activity alive; it is set when a page or
     * browser is opened and cleared on close or result.
     */
    private WeakReference<Activity> activityRef = null;

    /**
     * Written only when showWebView gets a configuration, so a call without one keeps the value
     * left by the previous call.
     */
    private boolean autoCloseEnabled = true;

    /**
     * Runs on its own thread from initialize; any failure is only logged and leaves the list as it
     * was.
     */
    private void loadIgnoredSchemes(Context context) {
        try {
            String ignoredSchemesResource = "defaultignoredschemes.txt";
            String encodedJsonString = StringLoaderFactory.Companion.createLoader(GamebaseStringSourceType.FILE)
                    .loadString(context, ignoredSchemesResource, true);

            // The resource content is stored encrypted and is decrypted with a fixed key before
            // being parsed as launching info.
            String jsonString = EncryptUtilKt.decrypt(encodedJsonString, new String(EncryptHelperKt.decodeHex("41316c405e386c6b2539"), "UTF-8"));

            LaunchingInfo launchingInfo = ValueObject.fromJson(jsonString, LaunchingInfo.class);

            List<String> schemes = launchingInfo.getIgnoredSchemes();

            Logger.printLogBeforeInitialize(2, "GamebaseWebView", "Webview ignored scheme list from resource : " + LogFormatter.listToString(schemes));

            synchronized (ignoredSchemes) {
                // This appends instead of replacing, so if onLaunchingInfoUpdate ran first, the
                // resource schemes are added after its list.
                ignoredSchemes.addAll(schemes);
            }

        } catch (Exception e) {
            Logger.printLogBeforeInitialize(5, "GamebaseWebView", "GamebaseWebView.initialize failed : " + e.getMessage());
        }
    }

    @Override
    public void onLaunchingInfoUpdate(@NonNull LaunchingInfo launchingInfo) {

        List<String> schemes = launchingInfo.getIgnoredSchemes();

        // A null list from launching data keeps the current schemes, while an empty list clears
        // them all.
        if (schemes == null) {
            return;
        }

        Logger.d("GamebaseWebView", "Webview ignored scheme list from launching : " + LogFormatter.listToString(schemes));

        synchronized (ignoredSchemes) {
            ignoredSchemes.clear();
            ignoredSchemes.addAll(schemes);
        }
    }

    /**
     * Used when the stack reports empty even after an isEmpty check; the history log is taken for
     * the report before the stack is cleared.
     */
    private void handleStackError(String apiName, Exception e, LoggingStack<WebViewEntry> loggingStack) {
        reportError(apiName, e, loggingStack.getLog());
        // clear the stack after the error.
        loggingStack.clear();
    }

    private void reportError(String apiName, Exception exception, @Nullable String webViewHistory) {
        Logger.w("GamebaseWebView", exception.getClass().getName() + " occurred during " + apiName);

        // The report object may be null, in which case only the warning is logged.
        GamebaseInternalReport report = GamebaseCore.getInstance().getInternalReport();
        if (report != null) {
            report.reportWebViewException(apiName, webViewHistory, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseWebView", GamebaseError.WEBVIEW_UNKNOWN_ERROR, exception), null);
        }
    }

    private void onUserSchemeMatched(String link) {
        // The scheme callback runs before any auto-close, and only on the main thread, as
        // processUserSchemeEvent posts this call.
        schemeCallback.onCallback(link, null);

        WeakReference<Activity> activityRef = this.activityRef;

        if (activityRef != null) {
            Activity activity = activityRef.get();

            // Closing needs both the option and a live activity; if the weak reference was
            // cleared, the page stays open.
            if (autoCloseEnabled && activity != null) {
                Gamebase.WebView.closeWebView(activity);
            }
        }
    }

    /**
     * Returns null for a usable url and the created error otherwise; both showWebView and
     * openWebBrowser stop on a non-null result.
     */
    private GamebaseException validateUrl(@NonNull String url, @Nullable GamebaseWebViewConfiguration webViewConfiguration) {
        try {
            if (LogFormatter.isNullOrEmpty(url)) {
                throw new IllegalArgumentException("'url' is null or empty!");
            }

            // URI.create throws IllegalArgumentException on a syntax error, for example a url
            // containing a space, and that goes to the same error path as an empty url.
            URI.create(url);
        } catch (Exception e) {
            e.printStackTrace();

            Logger.w("GamebaseWebView", "Invalid URL(" + url + ") : " + e.getMessage());

            GamebaseException error = GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseWebView",
                    GamebaseError.WEBVIEW_INVALID_URL,
                    url,
                    e);

            GamebaseCore gamebaseCore = GamebaseCore.getInstance();

            // GamebaseCore and its report can each be null here, so reporting is skipped rather
            // than failing validation.
            if (gamebaseCore != null) {
                GamebaseInternalReport report = gamebaseCore.getInternalReport();

                if (report != null) {
                    report.reportInvalidUrl(url, webViewConfiguration, error);
                }
            }

            return error;
        }

        return null;
    }

    // 빈 scheme을 제외하고 소문자로 변환하여 중복을 제거한다.
    private List<String> normalizeSchemes(@Nullable List<String> schemes) {
        List<String> normalizedSchemes = new ArrayList<>();

        if (schemes != null) {
            Set<String> schemeSet = new HashSet<>();

            for (String scheme: schemes) {
                if (LogFormatter.isNullOrEmpty(scheme)) {
                    continue;
                }

                schemeSet.add(scheme.toLowerCase(Locale.ROOT));
            }

            if (!schemeSet.isEmpty()) {
                normalizedSchemes.addAll(schemeSet);
            }
        }

        return normalizedSchemes;
    }

    /**
     * The field is read into a local first, so clearing works on one snapshot.
     */
    private void clearActivityRef() {
        WeakReference<Activity> activityRef = this.activityRef;

        if (activityRef != null) {
            activityRef.clear();
            this.activityRef = null;
        }
    }

    /**
     * Only a full-screen entry is popped here. Popup entries are popped in closeWebView.
     */
    private void onWebViewClosed(int resultCode) {
        Logger.d("GamebaseWebView", "onClosePostProcess() " + resultCode);

        try {
            if (!webViewStack.isEmpty()) {
                WebViewEntry entry = webViewStack.peek();

                // A popup on top is left in place; closing this way only applies to full-screen
                // pages.
                if (entry.style == 0) {
                    webViewStack.pop();
                }
            }
        } catch (EmptyStackException e) {
            handleStackError("onClosePostProcess()", e, webViewStack);
        }

        // Clearing these disables processUserSchemeEvent and isSchemeAllowed until the next
        // full-screen showWebView.
        userSchemes = null;
        schemeCallback = null;

        if (callback != null) {
            // Example: showWebView passes 7004 when a new page replaces an open one, so the old
            // caller gets WEBVIEW_OPENED_NEW_BROWSER_BEFORE_CLOSE. Any other code besides 7999 and
            // RESULT_OK is reported as ANDROID_ACTIVITY_DESTROYED.
            if (resultCode == 7004) {
                callback.onCallback(GamebaseError.newError("GamebaseWebView", GamebaseError.WEBVIEW_OPENED_NEW_BROWSER_BEFORE_CLOSE));
            } else if (resultCode == 7999) {
                callback.onCallback(GamebaseError.newError("GamebaseWebView", GamebaseError.WEBVIEW_UNKNOWN_ERROR));
            } else if (resultCode != Activity.RESULT_OK) {
                callback.onCallback(GamebaseError.newError("GamebaseWebView", GamebaseError.ANDROID_ACTIVITY_DESTROYED));
            } else {
                callback.onCallback(null);
            }
        }

        // Clearing the callback means it is invoked at most once per shown page.
        callback = null;
    }

    /**
     * The activity reference is cleared first, so a later scheme match cannot auto-close again
     * through it.
     */
    public void closeWebView(@NonNull final Activity activity) {
        Logger.d("GamebaseWebView", "closeWebView()");

        clearActivityRef();

        try {
            if (!webViewStack.isEmpty()) {
                WebViewEntry entry = webViewStack.peek();

                // A full-screen entry is not popped here; the page finishes on the broadcast and
                // its result later reaches onWebViewClosed through onActivityResult.
                if (entry.style == 0) { // Full screen
                    Intent closeIntent = new Intent(ACTION_CLOSE_WEBVIEW);

                    closeIntent.putExtra(EXTRA_CLOSE_RESULT_CODE, Activity.RESULT_OK);
                    // setPackage limits delivery of the broadcast to receivers in this app.
                    closeIntent.setPackage(activity.getPackageName());
                    activity.getApplicationContext().sendBroadcast(closeIntent);
                } else if (entry.style == 1) {
                    // The entry and the top popup are popped together, keeping the two stacks
                    // aligned for popups.
                    webViewStack.pop();

                    if (!popupWebViews.empty()) {
                        GamebasePopupWebView popupWebView = popupWebViews.pop();

                        if (popupWebView != null) {
                            popupWebView.dismiss();
                        }
                    }
                }
            }
        } catch (EmptyStackException e) {
            handleStackError("closeWebView()", e, webViewStack);
        }
    }

    public void openWebBrowser(@NonNull Activity activity, @NonNull String url) {
        if (validateUrl(url, null) != null) {
            return;
        }

        // Stored so that a user scheme match can later close the web view through this activity.
        activityRef = new WeakReference<>(activity);

        try {
            Uri uri = Uri.parse(url);

            if (uri != null) {
                Logger.d("GamebaseWebView", String.format("openWebBrowser : %s", url));
                // Failures such as no app handling the url are caught below and only logged.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                Logger.w("GamebaseWebView", String.format("scheme Syntax exception : %s", url));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("GamebaseWebView", String.format("Exception : %s", e.getMessage()));
        }
    }

    public void showWebView(
            @NonNull Activity currentActivity,
            // Web url.
            @NonNull String urlString,
            // WebView configuration.
            @Nullable GamebaseWebViewConfiguration webViewConfiguration,
            // style = 1 일 때 사용.
            @Nullable WebViewPopupConfiguration popupConfiguration,
            final BackPressAction backKeyAction,
            // Result callback.
            @Nullable GamebaseCallback gamebaseCallback,
            // Add user scheme to handle.
            @Nullable List<String> userSchemes,
            // Callback for customized scheme.
            @Nullable GamebaseDataCallback<String> schemeCallback) {
        // Set before validation, so it is replaced even when the url is rejected.
        activityRef = new WeakReference<>(currentActivity);

        GamebaseException urlInfo = validateUrl(urlString, webViewConfiguration);

        if (urlInfo != null) { // Invalid url.
            if (gamebaseCallback != null) {
                gamebaseCallback.onCallback(urlInfo);
            }

            return;
        }

        final WebProtocolHandler webProtocolHandler = new WebProtocolHandler();

        final IgnoredSchemeProtocol ignoredSchemeProtocol = new IgnoredSchemeProtocol();

        // Read under the same lock that onLaunchingInfoUpdate holds while it clears and refills
        // the list.
        synchronized (ignoredSchemes) {
            for (String scheme: ignoredSchemes) {
                webProtocolHandler.setProtocol(scheme, "", ignoredSchemeProtocol);
            }
        }

        // gamebase protocol
        webProtocolHandler.setProtocol("gamebase", "dismiss", new DismissProtocol());
        webProtocolHandler.setProtocol("gamebase", "goback", new GoBackProtocol());
        webProtocolHandler.setProtocol("gamebase", "getuserid", new UserIdProtocol());
        webProtocolHandler.setProtocol("gamebase", "openbrowser", new OpenBrowserProtocol());
        webProtocolHandler.setProtocol("gamebase", "termsclose", new TermsCloseProtocol());
        webProtocolHandler.setProtocol("gamebase", "opencontact", new OpenContactProtocol());

        // onestore protocol
        webProtocolHandler.setProtocol("onestore", "", new OneStoreProtocol());

        // The intent carries the protocol table, url and settings to either a full-screen activity
        // or a popup.
        WebViewIntent intent = new WebViewIntent(currentActivity, GamebaseWebViewActivity.class);

        intent.setWebProtocols(webProtocolHandler);
        intent.setUrl(urlString);
        intent.setDebugMode(Gamebase.isDebugMode());

        intent.setBackKeyAction(backKeyAction);

        // Without a configuration the page is shown full screen.
        int screenStyle = 0;

        // WebView 설정
        if (webViewConfiguration != null) {
            intent.setTitleText(webViewConfiguration.getTitleText());
            intent.setFixedFontSize(webViewConfiguration.isFixedFontSize());

            intent.setScreenOrientation(webViewConfiguration.getScreenOrientation());
            intent.setBackgroundColor(webViewConfiguration.getBackgroundColor());
            intent.setNavigationBarColor(webViewConfiguration.getNavigationBarColor());
            intent.setNavigationBarHeight(webViewConfiguration.getNavigationBarHeight());
            intent.setNavigationBarVisible(webViewConfiguration.isNavigationBarVisible());
            intent.setBackButtonVisible(webViewConfiguration.isBackButtonVisible());

            // A zero resource id keeps the page's default image.
            if (webViewConfiguration.getBackButtonImageResource() != 0) {
                intent.setBackButtonImageResource(webViewConfiguration.getBackButtonImageResource());
            }

            if (webViewConfiguration.getCloseButtonImageResource() != 0) {
                intent.setCloseButtonImageResource(webViewConfiguration.getCloseButtonImageResource());
            }

            autoCloseEnabled = webViewConfiguration.isAutoCloseByCustomScheme();
            intent.setAutoCloseByCustomScheme(autoCloseEnabled);

            intent.setRenderOutsideSafeArea(webViewConfiguration.isRenderOutsideSafeArea());

            screenStyle = webViewConfiguration.getStyle();
        }

        // 앱이 종료되지 않고 webview 여러 개가 열릴 경우를 대비하여 처리.
        if (!webViewStack.isEmpty()) {
            try {
                WebViewEntry entry = webViewStack.peek();

                // A full-screen page is closed first: closeWebView broadcasts its close, then
                // onWebViewClosed(7004) pops it and tells its caller. Its later activity result
                // has an older id, so onActivityResult ignores it.
                if (entry.style == 0) { // 전체화면 webview는 미리 확인하여 닫는다.
                    closeWebView(currentActivity);
                    onWebViewClosed(7004);

                    Logger.w("GamebaseWebView", "Open new webview(" + urlString + ") before close prev webview(" + entry.url + ").");

                    GamebaseInternalReport gamebaseReport = GamebaseCore.getInstance().getInternalReport();

                    if (gamebaseReport != null) {
                        gamebaseReport.reportWebViewNotClosed(entry.url, urlString, entry.configuration);
                    }
                }
            } catch (EmptyStackException e) {
                handleStackError("showWebView()", e, webViewStack);
            }
        }

        WebViewEntry entry = new WebViewEntry();

        entry.url = urlString;
        entry.configuration = webViewConfiguration;
        entry.style = screenStyle;
        // Example: the first page gets id 1 and a replacement gets 2, so a result carrying 1 no
        // longer matches the top entry.
        entry.id = ++lastEntryId;

        webViewStack.push(entry);

        // callback 등록
        if (screenStyle == 0) { // Full screen
            // Only one full-screen page's callback and schemes are kept, which is why an open
            // full-screen page is closed above first.
            this.callback = gamebaseCallback;
            this.userSchemes = normalizeSchemes(userSchemes);
            this.schemeCallback = schemeCallback;
            intent.putExtra(EXTRA_WEBVIEW_ENTRY_ID, entry.id);
            // This request code must match the one checked in onActivityResult, or the result is
            // never routed to onWebViewClosed.
            currentActivity.startActivityForResult(intent, 38290);
        } else if (screenStyle == 1) { // Popup
            // When no popup settings are given, the builder's defaults are used.
            if (popupConfiguration == null) {
                popupConfiguration = WebViewPopupConfiguration.newBuilder().build();
            }

            GamebasePopupWebView popupWebView = new GamebasePopupWebView(
                    currentActivity,
                    intent,
                    popupConfiguration,
                    gamebaseCallback,
                    normalizeSchemes(userSchemes),
                    schemeCallback);

            // Popups are pushed after their entry, matching the order closeWebView pops them in.
            popupWebViews.push(popupWebView);
        }
    }

    public void processUserSchemeEvent(WebView webView, final String url) {
        Logger.d("GamebaseWebView", "processUserSchemeEvent : " + url);

        // Both are set only by a full-screen showWebView and cleared in onWebViewClosed, so
        // matches are ignored otherwise.
        if (schemeCallback == null || userSchemes == null) {
            return;
        }

        if (LogFormatter.isNullOrEmpty(url)) {
            return;
        }

        for (String scheme: userSchemes) {
            if (url.toLowerCase(Locale.ROOT).startsWith(scheme.toLowerCase(Locale.ROOT))) {
                // The callback and any auto-close are posted to the main thread, and the loop
                // stops at the first match so the callback runs only once per url.
                new Handler(Looper.getMainLooper()).post(() -> onUserSchemeMatched(url));

                break;
            }
        }
    }

    /**
     * True when the url starts with one of the schemes the caller of the shown full-screen web
     * view listed; such a url goes to processUserSchemeEvent instead of being loaded.
     */
    public boolean isSchemeAllowed(String url) {
        // A local copy, so the loop keeps one list even if onWebViewClosed clears the field
        // meanwhile.
        List<String> schemes = userSchemes;

        if (schemeCallback == null || schemes == null || LogFormatter.isNullOrEmpty(url)) {
            return false;
        }

        String lowerUrl = url.toLowerCase(Locale.ROOT);
        for (String scheme: schemes) {
            // Schemes are already lowercase from normalizeSchemes, so only the url is lowercased
            // here.
            if (lowerUrl.startsWith(scheme)) {
                return true;
            }
        }

        return false;
    }

    public void initialize(@NonNull final Context applicationContext) {
        Logger.printLogBeforeInitialize(2, "GamebaseWebView", "Initialize GamebaseWebView asynchronously.");

        // Loading runs off the calling thread, so pages shown before it ends may have no resource
        // ignored schemes yet.
        new Thread(() -> loadIgnoredSchemes(applicationContext)).start();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent callerIntent) {
        // Any result, even one that does not match, drops the stored activity.
        clearActivityRef();

        if (webViewStack.isEmpty()) {
            return;
        }

        try {
            WebViewEntry entry = webViewStack.peek();

            // For full screen, only results with request code 38290 from the page of the top entry
            // end the webview; a page replaced by a newer one was ended in showWebView. For a
            // popup, the result is forwarded to the top popup.
            if (entry.style == 0) {
                // Both the request code and the entry id must match, so a result from a page
                // already replaced is ignored.
                if (requestCode == 38290 && callerIntent.getIntExtra(EXTRA_WEBVIEW_ENTRY_ID, 0) == entry.id) {
                    onWebViewClosed(resultCode);
                }
            } else if (entry.style == 1) {
                if (!popupWebViews.empty()) {
                    GamebasePopupWebView popupWebView = popupWebViews.peek();

                    if (popupWebView != null) {
                        // A popup result goes to the top popup without popping it; popups are
                        // popped only in closeWebView.
                        popupWebView.onActivityResult(requestCode, resultCode, callerIntent);
                    }
                }
            }
        } catch (EmptyStackException e) {
            handleStackError("onActivityResult()", e, webViewStack);
        }
    }
}
