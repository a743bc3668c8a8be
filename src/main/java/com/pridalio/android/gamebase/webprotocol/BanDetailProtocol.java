/*
 * Answers a page's request for ban details by calling the JavaScript function named in the url's
 * "callback" query parameter with twelve string arguments taken from the fields. The constructor
 * fixes those twelve strings. shouldHandleCustomScheme escapes each one through
 * MaintenanceProtocol.escapeJavaScript, quotes it and runs the call in the WebView, and the result
 * is only logged. For Parcelable, writeToParcel packs every field into a Bundle under the ARG_*
 * keys and CREATOR reads them back by the same keys, so the instance is rebuilt with the same
 * values after passing through a Parcel.
 */
package com.pridalio.android.gamebase.webprotocol;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.webprotocol.WebProtocol;

/**
 * Get Ban Info Protocol
 *
 */
public class BanDetailProtocol implements WebProtocol {

    public static final String TAG = "BanDetailProtocol";

    /**
     * Public constants naming the URL scheme and action for this protocol; nothing in this class
     * reads them.
     */
    public static final String SCHEME = "gamebase";
    public static final String ACTION_NAME = "getBanInfo";

    /**
     * The twelve values passed to the page, kept in the same order as the constructor parameters
     * and the JavaScript arguments.
     */
    private final String title;
    private final String description;
    private final String userIdLabel;
    private final String userId;
    private final String reasonLabel;
    private final String reason;
    private final String dateLabel;
    private final String date;
    private final String detail;
    private final String csUrlReplaceText;
    private final String csUrl;
    private final String csEmail;

    public BanDetailProtocol(String title, String description,
                             String userIdLabel, String userId,
                             String reasonLabel, String reason,
                             String dateLabel, String date,
                             String detail, String csUrlReplaceText, String csUrl, String csEmail) {

        this.title = title;
        this.description = description;
        this.userIdLabel = userIdLabel;
        this.userId = userId;
        this.reasonLabel = reasonLabel;
        this.reason = reason;
        this.dateLabel = dateLabel;
        this.date = date;
        this.detail = detail;
        this.csUrlReplaceText = csUrlReplaceText;
        this.csUrl = csUrl;
        this.csEmail = csEmail;
    }

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {

        // Only the callback query parameter is read; getQueryParameter returns its decoded value,
        // or null when the url has no such parameter.
        Uri uri = Uri.parse(url);
        String callback = uri.getQueryParameter("callback");

        // A callback that fails WebProtocol.isCallbackName is never called; a warning is logged
        // and true is still returned, as on success.
        if (!WebProtocol.isCallbackName(callback)) {
            Logger.w(TAG, "BanInfo callback parameter is empty or not a function name.");
            return true;
        }

        // Each argument is escaped and wrapped in double quotes, so a reason of He said "no" is
        // sent as "He said \"no\"". A null field is sent as the string "null", not JavaScript
        // null. The argument order must match the parameter order of the page's function.
        final String javaScript = "javascript:" + callback + "(\"" +
                MaintenanceProtocol.escapeJavaScript(title) + "\", \"" +
                MaintenanceProtocol.escapeJavaScript(description) + "\", \"" +
                MaintenanceProtocol.escapeJavaScript(userIdLabel) + "\", \"" +
                MaintenanceProtocol.escapeJavaScript(userId) + "\", \"" +
                MaintenanceProtocol.escapeJavaScript(reasonLabel) + "\", \"" +
                MaintenanceProtocol.escapeJavaScript(reason) + "\", \"" +
                MaintenanceProtocol.escapeJavaScript(dateLabel) + "\", \"" +
                MaintenanceProtocol.escapeJavaScript(date) + "\", \"" +
                MaintenanceProtocol.escapeJavaScript(detail) + "\", \"" +
                MaintenanceProtocol.escapeJavaScript(csUrlReplaceText) + "\", \"" +
                MaintenanceProtocol.escapeJavaScript(csUrl) + "\", \"" +
                MaintenanceProtocol.escapeJavaScript(csEmail) + "\")";

        Logger.d(TAG, "call " + javaScript);

        // evaluateJavascript runs asynchronously; its callback only logs the script together with
        // the value it returned.
        webView.evaluateJavascript(javaScript, result -> logEvaluateResult(javaScript, result));

        return true;
    }

    private static void logEvaluateResult(String javaScript, String result) {
        Logger.d(TAG, "evaluateJavascript(" + javaScript + ", " + result + ")");
    }

    /**
     * Bundle keys shared by writeToParcel and CREATOR; renaming a key on one side only makes the
     * reader get null for that field.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_DESCRIPTION = "description";
    private static final String ARG_USER_ID_LABEL = "user_id_label";
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_REASON_LABEL = "reason_label";
    private static final String ARG_REASON = "reason";
    private static final String ARG_DATE_LABEL = "date_label";
    private static final String ARG_DATE = "date";
    private static final String ARG_DETAIL = "detail";
    private static final String ARG_CS_URL_REPLACE_TEXT = "cs_url_replace_text";
    private static final String ARG_CS_URL = "cs_url";
    private static final String ARG_CS_EMAIL = "cs_email";

    public static Parcelable.Creator<BanDetailProtocol> CREATOR =
            new Parcelable.Creator<BanDetailProtocol>() {
                @Override
                public BanDetailProtocol createFromParcel(Parcel in) {
                    // Reads back the single Bundle written by writeToParcel; getString yields null
                    // for any key missing from it.
                    Bundle args = in.readBundle(BanDetailProtocol.class.getClassLoader());

                    String title = args.getString(ARG_TITLE);
                    String description = args.getString(ARG_DESCRIPTION);
                    String userIdLabel = args.getString(ARG_USER_ID_LABEL);
                    String userId = args.getString(ARG_USER_ID);
                    String reasonLabel = args.getString(ARG_REASON_LABEL);
                    String reason = args.getString(ARG_REASON);
                    String dateLabel = args.getString(ARG_DATE_LABEL);
                    String date = args.getString(ARG_DATE);
                    String detail = args.getString(ARG_DETAIL);
                    String csUrlReplaceText = args.getString(ARG_CS_URL_REPLACE_TEXT);
                    String csUrl = args.getString(ARG_CS_URL);
                    String csEmail = args.getString(ARG_CS_EMAIL);
                    return new BanDetailProtocol(title, description, userIdLabel, userId, reasonLabel, reason, dateLabel, date, detail, csUrlReplaceText, csUrl, csEmail);
                }

                @Override
                public BanDetailProtocol[] newArray(int size) {
                    return new BanDetailProtocol[size];
                }
            };


    @Override
    public int describeContents() {
        // Only strings are written, with no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // All fields go into one Bundle rather than straight into the Parcel, so the reader
        // matches values by key, not by position.
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESCRIPTION, description);
        args.putString(ARG_USER_ID_LABEL, userIdLabel);
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_REASON_LABEL, reasonLabel);
        args.putString(ARG_REASON, reason);
        args.putString(ARG_DATE_LABEL, dateLabel);
        args.putString(ARG_DATE, date);
        args.putString(ARG_DETAIL, detail);
        args.putString(ARG_CS_URL_REPLACE_TEXT, csUrlReplaceText);
        args.putString(ARG_CS_URL, csUrl);
        args.putString(ARG_CS_EMAIL, csEmail);
        dest.writeBundle(args);
    }
}
