package com.pridalio.android.gamebase.webview;

/**
 * What the back key does in a web view. getValue() is the ordinal: WebViewIntent stores it and
 * reads it back as an index into values().
 */
public enum BackPressAction {
    GO_BACK_OR_CLOSE,
    IGNORE;

    public int getValue() {
        return ordinal();
    }
}
