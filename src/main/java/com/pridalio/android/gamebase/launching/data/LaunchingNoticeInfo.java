/*
 * Holds a launch notice's title, message and URL, read only through getters. The package-private
 * fields have no setters in this class.
 */
package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/** A notice to show at launch (launching.notice). */
public class LaunchingNoticeInfo extends ValueObject {
    String title;
    String message;
    String url;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
