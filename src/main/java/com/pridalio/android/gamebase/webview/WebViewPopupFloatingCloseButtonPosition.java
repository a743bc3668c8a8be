package com.pridalio.android.gamebase.webview;

/**
 * Corner of a popup web view where its floating close button sits.
 */
public enum WebViewPopupFloatingCloseButtonPosition {
    TOP_LEFT,
    TOP_RIGHT
}
