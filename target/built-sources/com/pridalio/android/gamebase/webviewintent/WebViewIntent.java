package com.pridalio.android.gamebase.webviewintent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.webprotocol.WebProtocol;
import com.pridalio.android.gamebase.webview.BackPressAction;

/**
 * Intent that carries web view settings as extras so they survive the hand-off to the launched
 * activity. Getters fall back to a default when an extra was never set.
 */
public class WebViewIntent extends Intent {
    public static final int DEFAULT_BACK_BUTTON_IMAGE_RESOURCE
            = R.drawable.gamebase_webview_browser_back_button;
    public static final int DEFAULT_CLOSE_BUTTON_IMAGE_RESOURCE = R.drawable.gamebase_webview_browser_close_button;

    public static final String EXTRA_LAYOUT_RESOURCE_ID = "layout_resource_id";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE_TEXT = "title_text";
    public static final String EXTRA_FIXED_FONT_SIZE = "fixed_font_size";
    public static final String EXTRA_SCREEN_ORIENTATION = "screen_orientation";
    public static final String EXTRA_BACKGROUND_COLOR = "background_color";
    public static final String EXTRA_NAVIGATION_BAR_COLOR = "navigation_bar_color";
    public static final String EXTRA_NAVIGATION_BAR_HEIGHT = "navigation_bar_height";
    public static final String EXTRA_NAVIGATION_BAR_VISIBLE = "navigation_bar_visible";
    public static final String EXTRA_BACK_BUTTON_VISIBLE = "back_button_visible";
    public static final String EXTRA_BACK_BUTTON_IMAGE_RESOURCE = "back_button_image_resource";
    public static final String EXTRA_CLOSE_BUTTON_IMAGE_RESOURCE = "close_button_image_resource";
    public static final String EXTRA_DEBUG_MODE = "isGamebaseDebugMode";
    public static final String EXTRA_HTML_STRING = "html_string";
    public static final String EXTRA_PAGE_TYPE_CODE = "page_type_code";
    /**
     * Page type returned by getPageTypeCode when none was stored.
     */
    public static final String DEFAULT_PAGE_TYPE_CODE = "DEFAULT";
    public static final String EXTRA_AUTO_CLOSE_BY_CUSTOM_SCHEME = "autoCloseByCustomScheme";
    public static final String EXTRA_BACK_KEY_ACTION = "backKeyAction";
    public static final String EXTRA_RENDER_OUTSIDE_SAFE_AREA = "renderOutsideSafeArea";

    @Deprecated
    public static final String EXTRA_WEB_PROTOCOLS = "web_protocols";

    public WebViewIntent() {}

    public WebViewIntent(Context packageContext, Class<?> cls) {
        super(packageContext, cls);
    }

    /**
     * Wraps a received Intent so its extras can be read through the typed getters below.
     */
    public WebViewIntent(Intent intent) {
        super(intent);
    }

    public String getHtmlString() {
        return getStringExtra(EXTRA_HTML_STRING);
    }

    public void setBackButtonImageResource(@DrawableRes int resourceId) {
        putExtra(EXTRA_BACK_BUTTON_IMAGE_RESOURCE, resourceId);
    }

    public void setDebugMode(boolean enabled) {
        putExtra(EXTRA_DEBUG_MODE, enabled);
    }

    public void setBackgroundColor(int backgroundColor) {
        putExtra(EXTRA_BACKGROUND_COLOR, backgroundColor);
    }

    public void setNavigationBarVisible(boolean navigationBarVisible) {
        putExtra(EXTRA_NAVIGATION_BAR_VISIBLE, navigationBarVisible);
    }

    public boolean isDebugMode() {
        return getBooleanExtra(EXTRA_DEBUG_MODE, false);
    }

    public String getPageTypeCode() {
        String pageTypeCode = getStringExtra(EXTRA_PAGE_TYPE_CODE);

        // getStringExtra gives null both when the extra is absent and when it was set to null, so
        // either case yields DEFAULT_PAGE_TYPE_CODE.
        if (pageTypeCode == null) {
            pageTypeCode = DEFAULT_PAGE_TYPE_CODE;
        }

        return pageTypeCode;
    }

    public void setCloseButtonImageResource(@DrawableRes int resourceId) {
        putExtra(EXTRA_CLOSE_BUTTON_IMAGE_RESOURCE, resourceId);
    }

    public void setRenderOutsideSafeArea(boolean enabled) {
        putExtra(EXTRA_RENDER_OUTSIDE_SAFE_AREA, enabled);
    }

    public void setLayoutResourceId(@LayoutRes int layoutResourceId) {
        putExtra(EXTRA_LAYOUT_RESOURCE_ID, layoutResourceId);
    }

    public boolean isRenderOutsideSafeArea() {
        return getBooleanExtra(EXTRA_RENDER_OUTSIDE_SAFE_AREA, false);
    }

    public String getTitleText() {
        return getStringExtra(EXTRA_TITLE_TEXT);
    }

    public void setNavigationBarColor(int navigationBarColor) {
        putExtra(EXTRA_NAVIGATION_BAR_COLOR, navigationBarColor);
    }

    public String getUrl() {
        return getStringExtra(EXTRA_URL);
    }

    public void setNavigationBarHeight(int navigationBarHeight) {
        putExtra(EXTRA_NAVIGATION_BAR_HEIGHT, navigationBarHeight);
    }

    @Deprecated
    public WebProtocol getWebProtocols() {
        return getParcelableExtra(EXTRA_WEB_PROTOCOLS);
    }

    public void setScreenOrientation(int screenOrientation) {
        putExtra(EXTRA_SCREEN_ORIENTATION, screenOrientation);
    }

    /**
     * Defaults to true: without an explicit setting, the view auto-closes on a custom scheme.
     */
    public boolean isAutoCloseByCustomScheme() {
        return getBooleanExtra(EXTRA_AUTO_CLOSE_BY_CUSTOM_SCHEME, true);
    }

    public boolean isFixedFontSize() {
        return getBooleanExtra(EXTRA_FIXED_FONT_SIZE, false);
    }

    /**
     * Navigation bar is shown unless it was explicitly hidden.
     */
    public boolean isNavigationBarVisible() {
        return getBooleanExtra(EXTRA_NAVIGATION_BAR_VISIBLE, true);
    }

    /**
     * Falls back to the bundled back button drawable when no resource was set.
     */
    public int getBackButtonImageResource() {
        return getIntExtra(EXTRA_BACK_BUTTON_IMAGE_RESOURCE, DEFAULT_BACK_BUTTON_IMAGE_RESOURCE);
    }

    /**
     * The caller supplies the fallback layout, so this class fixes no default for it.
     */
    public int getLayoutResourceId(int defaultLayoutResourceId) {
        return getIntExtra(EXTRA_LAYOUT_RESOURCE_ID, defaultLayoutResourceId);
    }

    @Deprecated
    public void setWebProtocols(WebProtocol webProtocols) {
        putExtra(EXTRA_WEB_PROTOCOLS, webProtocols);
    }

    /**
     * Stores the enum's int value rather than the enum itself. A null action throws
     * NullPointerException here.
     */
    public void setBackKeyAction(BackPressAction backPressAction) {
        putExtra(EXTRA_BACK_KEY_ACTION, backPressAction.getValue());
    }

    public void setHtmlString(String htmlString) {
        putExtra(EXTRA_HTML_STRING, htmlString);
    }

    public void setAutoCloseByCustomScheme(boolean autoCloseByCustomScheme) {
        putExtra(EXTRA_AUTO_CLOSE_BY_CUSTOM_SCHEME, autoCloseByCustomScheme);
    }

    public int getNavigationBarColor(int defaultNavigationBarColor) {
        return getIntExtra(EXTRA_NAVIGATION_BAR_COLOR, defaultNavigationBarColor);
    }

    /**
     * Without a stored value this gives GO_BACK_OR_CLOSE.
     */
    public BackPressAction getBackKeyAction() {
        int backPressActionInt = getIntExtra(
                EXTRA_BACK_KEY_ACTION, BackPressAction.GO_BACK_OR_CLOSE.getValue()
        );
        // The stored int is used as an index into values(), so each constant's getValue() must
        // equal its ordinal. An int outside 0..values().length-1 throws
        // ArrayIndexOutOfBoundsException.
        return BackPressAction.values()[backPressActionInt];
    }

    public void setPageTypeCode(String pageTypeCode) {
        putExtra(EXTRA_PAGE_TYPE_CODE, pageTypeCode);
    }

    public void setFixedFontSize(boolean fixedFontSize) {
        putExtra(EXTRA_FIXED_FONT_SIZE, fixedFontSize);
    }

    /**
     * White background when none was set.
     */
    public int getBackgroundColor() {
        return getIntExtra(EXTRA_BACKGROUND_COLOR, Color.WHITE);
    }

    public int getNavigationBarHeight(int defaultNavigationBarHeight) {
        return getIntExtra(EXTRA_NAVIGATION_BAR_HEIGHT, defaultNavigationBarHeight);
    }

    public void setTitleText(String titleText) {
        putExtra(EXTRA_TITLE_TEXT, titleText);
    }

    /**
     * The caller's default applies only when the extra is absent; a stored false still wins.
     */
    public boolean isBackButtonVisible(boolean defaultValue) {
        return getBooleanExtra(EXTRA_BACK_BUTTON_VISIBLE, defaultValue);
    }

    public int getCloseButtonImageResource() {
        return getIntExtra(EXTRA_CLOSE_BUTTON_IMAGE_RESOURCE, DEFAULT_CLOSE_BUTTON_IMAGE_RESOURCE);
    }

    public int getScreenOrientation(int defaultValue) {
        return getIntExtra(EXTRA_SCREEN_ORIENTATION, defaultValue);
    }

    public void setUrl(String url) {
        putExtra(EXTRA_URL, url);
    }

    public void setBackButtonVisible(boolean backButtonVisible) {
        putExtra(EXTRA_BACK_BUTTON_VISIBLE, backButtonVisible);
    }
}
