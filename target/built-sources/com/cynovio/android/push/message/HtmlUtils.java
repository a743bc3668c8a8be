package com.cynovio.android.push.message;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * The HTML Utils class.
 */
public class HtmlUtils {

    private HtmlUtils() {
    }

    /**
     * Parses HTML string.
     *
     * @param html HTML string.
     * @return The parsed HTML string.
     */
    @NonNull
    public static CharSequence fromHtml(@NonNull String html) {
        // Empty input is returned unchanged without calling the framework parser.
        if (TextUtils.isEmpty(html)) {
            return html;
        }

        // From API 24 a mode flag is required. Legacy mode separates block elements with blank
        // lines, like the older single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }

        //noinspection deprecation
        return Html.fromHtml(html);
    }
}
