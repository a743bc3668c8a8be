/*
 * Answers a page's request for maintenance details by calling the JavaScript function named in the
 * url's "callback" parameter. The call passes the message, the localized begin and end dates and
 * times, the detail message, an empty string and the hideDate flag. Dates are formatted from the
 * epoch-millisecond fields localBeginDate and localEndDate. The locale comes from the Gamebase
 * display language when that can be read, and otherwise from the device default. escapeJavaScript,
 * also used by BanDetailProtocol, makes text fit inside a double-quoted JavaScript string.
 */
package com.pridalio.android.gamebase.webprotocol;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.util2.LogFormatter;
import com.pridalio.android.gamebase.webprotocol.WebProtocol;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Get Maintenance Info Protocol
 *
 */
public class MaintenanceProtocol implements WebProtocol {

    public static final String TAG = "MaintenanceProtocol";

    public static final String SCHEME = "gamebase";
    public static final String ACTION_NAME = "getMaintenanceInfo";

    /**
     * beginDate, endDate, timeZone and pageTypeCode are only stored and parcelled; the call uses
     * the two long timestamps, which java.util.Date reads as milliseconds since the epoch.
     */
    private final String message;
    private final String detailMessage;
    private final String beginDate;
    private final String endDate;
    private final String timeZone;
    private final long localBeginDate;
    private final long localEndDate;
    private final String pageTypeCode;
    private final boolean hideDate;

    public MaintenanceProtocol(String message, String detailMessage,
                               String beginDate, String endDate, String timeZone,
                               long localBeginDate, long localEndDate,
                               String pageTypeCode,
                               boolean hideDate) {

        this.message = message;
        this.detailMessage = detailMessage;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.timeZone = timeZone;
        this.localBeginDate = localBeginDate;
        this.localEndDate = localEndDate;
        this.pageTypeCode = pageTypeCode;

        this.hideDate = hideDate;
    }

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {

        Uri uri = Uri.parse(url);
        String callback = uri.getQueryParameter("callback");

        // Falls back to the device default locale when the language code is null or empty, or when
        // reading it throws; the exception is swallowed. The Locale is built from the language
        // alone, with no country.
        Locale locale = Locale.getDefault();
        try {
            String languageCode = GamebaseSystemInfo.getInstance().getDisplayLanguageCode();
            if (!LogFormatter.isNullOrEmpty(languageCode)) {
                locale = new Locale(languageCode);
            }
        } catch (Exception exception) {}

        Date dateBegin = new Date(localBeginDate);
        Date dateEnd = new Date(localEndDate);

        // MEDIUM date style and LONG time style; the LONG time includes a time zone, and that is
        // the JVM default zone because none is set on the formatter.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.LONG, locale);

        // These locals shadow the beginDate and endDate fields, so the call sends these formatted
        // strings, not the stored ones.
        String beginDate = dateFormat.format(dateBegin);
        String beginTime = timeFormat.format(dateBegin);

        String endDate = dateFormat.format(dateEnd);
        String endTime = timeFormat.format(dateEnd);

        // The dates are formatted before the callback is checked; a failing callback only logs a
        // warning, and true is returned on both paths.
        if (!WebProtocol.isCallbackName(callback)) {
            Logger.w(TAG, "Maintenance callback parameter is empty or not a function name.");
        } else {

            // Argument order is message, begin date, begin time, end date, end time, detail
            // message, an empty string, then hideDate as a bare true or false literal; only the
            // two messages pass through escapeJavaScript.
            final String javaScript = "javascript:" + callback + "(\"" +
                    escapeJavaScript(this.message) + "\", \"" +
                    beginDate + "\", \"" +
                    beginTime + "\", \"" +
                    endDate + "\", \"" +
                    endTime + "\", \"" +
                    escapeJavaScript(this.detailMessage) + "\", \"" +
                    "" + "\", " +
                    this.hideDate +
                    ")";

            Logger.d(TAG, "call " + javaScript);

            // The evaluation result is logged at error level, whatever it is.
            webView.evaluateJavascript(javaScript, result -> logError(result));
        }

        return true;
    }

    private static void logError(String result) {
        Logger.e(TAG, result);
    }

    static String escapeJavaScript(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '"' || c == '\'') {
                builder.append('\\').append(c);
            } else if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                builder.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    private static final String ARG_MESSAGE = "message";
    private static final String ARG_DETAIL_MESSAGE = "detail_message";
    private static final String ARG_BEGIN_DATE = "begin_date";
    private static final String ARG_END_DATE = "end_date";
    private static final String ARG_TIME_ZONE = "time_zone";
    private static final String ARG_LOCAL_BEGIN_DATE = "local_begin_date";
    private static final String ARG_LOCAL_END_DATE = "local_end_date";
    private static final String ARG_PAGE_TYPE_CODE = "page_type_code";
    private static final String ARG_HIDE_DATE = "hide_date";

    public static Parcelable.Creator<MaintenanceProtocol> CREATOR =
            new Parcelable.Creator<MaintenanceProtocol>() {
                @Override
                public MaintenanceProtocol createFromParcel(Parcel in) {
                    // getLong and getBoolean give 0 and false for a missing key, so a Bundle
                    // without the dates yields timestamps at the epoch.
                    Bundle args = in.readBundle(MaintenanceProtocol.class.getClassLoader());

                    String message = args.getString(ARG_MESSAGE);
                    String detailMessage = args.getString(ARG_DETAIL_MESSAGE);
                    String beginDate = args.getString(ARG_BEGIN_DATE);
                    String endDate = args.getString(ARG_END_DATE);
                    String timeZone = args.getString(ARG_TIME_ZONE);
                    long localBeginDate = args.getLong(ARG_LOCAL_BEGIN_DATE);
                    long localEndDate = args.getLong(ARG_LOCAL_END_DATE);
                    String pageTypeCode = args.getString(ARG_PAGE_TYPE_CODE);
                    boolean hideDate = args.getBoolean(ARG_HIDE_DATE);

                    return new MaintenanceProtocol(message, detailMessage, beginDate, endDate, timeZone, localBeginDate, localEndDate, pageTypeCode, hideDate);
                }

                @Override
                public MaintenanceProtocol[] newArray(int size) {
                    return new MaintenanceProtocol[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_DETAIL_MESSAGE, detailMessage);
        args.putString(ARG_BEGIN_DATE, beginDate);
        args.putString(ARG_END_DATE, endDate);
        args.putString(ARG_TIME_ZONE, timeZone);
        args.putLong(ARG_LOCAL_BEGIN_DATE, localBeginDate);
        args.putLong(ARG_LOCAL_END_DATE, localEndDate);
        args.putString(ARG_PAGE_TYPE_CODE, pageTypeCode);
        args.putBoolean(ARG_HIDE_DATE, hideDate);
        dest.writeBundle(args);
    }
}
