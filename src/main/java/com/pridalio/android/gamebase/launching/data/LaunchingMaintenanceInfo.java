/*
 * Holds one maintenance's page URL, page type, message and period, which are read only through
 * getters. The package-private fields have no setters or constructor in this class.
 */
package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/** A maintenance (launching.maintenance): its page, message and period. */
public class LaunchingMaintenanceInfo extends ValueObject {
    String url;
    String pageTypeCode;
    String message;
    String beginDate;
    String endDate;
    String timezone;
    /**
     * The string dates and timezone are kept next to these long local dates as given; no getter
     * converts one form into the other.
     */
    long localBeginDate;
    long localEndDate;
    boolean hideDate;

    public String getUrl() {
        return url;
    }

    public String getPageTypeCode() {
        return pageTypeCode;
    }

    public String getMessage() {
        return message;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getTimezone() {
        return timezone;
    }

    public long getLocalBeginDate() {
        return localBeginDate;
    }

    public long getLocalEndDate() {
        return localEndDate;
    }

    public boolean isHideDate() {
        return hideDate;
    }
}
