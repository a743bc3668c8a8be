package com.pridalio.android.push.analytics;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.push.PushLog;

import app.util.StringUtils;
import sydalor.PushPreferences;
import util.DateUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analytics event to include to analytics queue.
 *
 * @deprecated Replaced by {@link com.cynovio.android.push.analytics.AnalyticsEvent}
 */
@Deprecated
public class AnalyticsEvent implements Parcelable, Serializable {
    private static final String TAG = AnalyticsEvent.class.getSimpleName();
    private static final long serialVersionUID = 5648141905575776964L;

    @Nullable
    private final String mAppKey;
    @Nullable
    private final String mServiceZone;
    @Nullable
    private final String mPushType;
    @Nullable
    private final String mEventType;
    @Nullable
    private final String mReceiptData;
    @NonNull
    private final String mDate;

    /**
     * Creates a {@link Parcelable.Creator} instance to create {@link AnalyticsEvent} from parcel.
     */
    public static final Parcelable.Creator<AnalyticsEvent> CREATOR = new Parcelable.Creator<AnalyticsEvent>() {
        /**
         * Create {@link AnalyticsEvent} from parcel.
         *
         * @param source A {@link Parcel} object
         * @return A {@link AnalyticsEvent} object
         */
        @Override
        public AnalyticsEvent createFromParcel(Parcel source) {
            String appKey = source.readString();
            String serviceZone = source.readString();
            String pushType = source.readString();
            String eventType = source.readString();
            String receiptData = source.readString();
            String date = source.readString();
            return new AnalyticsEvent(appKey, serviceZone, pushType, eventType, receiptData, date);
        }

        /**
         * Create an array of {@link AnalyticsEvent}.
         *
         * @param size A size
         * @return An array of {@link AnalyticsEvent}
         */
        @Override
        public AnalyticsEvent[] newArray(int size) {
            return new AnalyticsEvent[size];
        }
    };

    /**
     * Creates a {@link AnalyticsEvent} instance.
     */
    private AnalyticsEvent(@NonNull AnalyticsEventBuilder builder) {
        mAppKey = builder.appKey;
        mServiceZone = (builder.serviceZone != null) ? builder.serviceZone.getName() : null;
        mPushType = builder.pushType;
        mEventType = builder.eventType;
        mReceiptData = builder.receiptData;
        mDate = DateUtils.formatIso8601((builder.date != null) ? builder.date : new Date());
    }

    /**
     * Creates a {@link AnalyticsEvent} instance.
     *
     * @param appKey      App key
     * @param serviceZone Service zone
     * @param pushType    Push type
     * @param eventType   Event type
     * @param receiptData Receipt data
     * @param date        Date
     */
    private AnalyticsEvent(@Nullable String appKey, @Nullable String serviceZone, @Nullable String pushType,
                           @Nullable String eventType, @Nullable String receiptData, @Nullable String date) {
        mAppKey = appKey;
        mServiceZone = serviceZone;
        mPushType = pushType;
        mEventType = eventType;
        mReceiptData = receiptData;
        mDate = (StringUtils.isNullOrEmpty(date)) ? DateUtils.formatIso8601(new Date()) : date;
    }

    /**
     * App key.
     *
     * @return App key
     */
    @Nullable
    public String getAppKey() {
        return mAppKey;
    }

    /**
     * Formatted event date.
     *
     * @return Formatted event date
     */
    @NonNull
    public String getDate() {
        return mDate;
    }

    /**
     * @return Event type
     */
    @Nullable
    public String getEventType() {
        return mEventType;
    }

    /**
     * Describe the kinds of special objects contained in this instance's marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshalled by the {@link Parcelable}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return Push type
     */
    @Nullable
    public String getPushType() {
        return mPushType;
    }

    /**
     * @return Receipt data
     */
    @Nullable
    public String getReceiptData() {
        return mReceiptData;
    }

    /**
     * @return Service zone
     */
    @Nullable
    public String getServiceZone() {
        return mServiceZone;
    }

    /**
     * @return True if event type is valid, else false
     */
    public boolean isEventTypeValid() {
        return (mEventType != null && (mEventType.equals(EventType.OPENED_TYPE) || mEventType.equals(EventType.RECEIVED_TYPE)));
    }

    /**
     * @return True if push type is valid, else false
     */
    public boolean isPushTypeValid() {
        return (mPushType != null) && (mPushType.equals("FCM") || mPushType.equals("ADM"));
    }

    /**
     * @return True if object is valid, else false
     */
    public boolean isValid() {
        if (mAppKey == null || mServiceZone == null) {
            PushLog.warn(TAG, "ToastPush has never been initialized.");
            return false;
        }

        if (!isEventTypeValid()) {
            PushLog.warn(TAG, "\"" + mEventType + "\" is an unknown event type.");
            return false;
        }

        if (!isPushTypeValid()) {
            PushLog.warn(TAG, "Push type \"" + mPushType + "\" does not support analytics.");
            return false;
        }

        if (mReceiptData == null) {
            PushLog.warn(TAG, "Cannot find receipt data.");
            return false;
        }

        return true;
    }

    /**
     * Makes object to JSON string.
     *
     * @return JSON string
     */
    @NonNull
    public String toJson() throws JSONException {
        final String BODY_KEY_EVENT = "event";
        final String BODY_KEY_EVENT_DATETIME = "eventDateTime";
        final String BODY_KEY_RECEIPT_DATA = "messageDeliveryReceiptData";

        JSONObject body = new JSONObject()
                .put(BODY_KEY_EVENT, mEventType)
                .put(BODY_KEY_EVENT_DATETIME, mDate);

        if (mReceiptData != null) {
            body.put(BODY_KEY_RECEIPT_DATA, new JSONObject(mReceiptData));
        }

        return body.toString();
    }

    /**
     * Returns a string containing a concise, human-readable description of this object.
     *
     * @return A printable representation of this object
     */
    @NonNull
    @Override
    public String toString() {
        return "AnalyticsEvent{" +
                "appKey='" + mAppKey + '\'' +
                ", serviceZone=" + mServiceZone +
                ", eventType='" + mEventType + '\'' +
                ", pushType='" + mPushType + '\'' +
                ", receiptData='" + mReceiptData + '\'' +
                ", date='" + mDate + '\'' +
                '}';
    }

    /**
     * Flatten this object in to a {@link Parcel}.
     *
     * @param dest  The {@link Parcel} in which the object should be written
     * @param flags Additional flags about how the object should be written
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAppKey);
        dest.writeString(mServiceZone);
        dest.writeString(mPushType);
        dest.writeString(mEventType);
        dest.writeString(mReceiptData);
        dest.writeString(mDate);
    }

    /**
     * For creating a {@link AnalyticsEvent} instance.
     */
    public static class AnalyticsEventBuilder {
        @NonNull
        private final String eventType;
        @Nullable
        private ServiceZone serviceZone;
        @Nullable
        private String appKey;
        @Nullable
        private String receiptData;
        @Nullable
        private String pushType;
        @Nullable
        private Date date;

        public AnalyticsEventBuilder(@NonNull Context context, @NonNull String eventType) {
            PushPreferences sydaLor = PushPreferences.getInstance(context);

            appKey = sydaLor.getAppKey();
            serviceZone = sydaLor.getServiceZone();

            this.eventType = eventType;
        }

        /**
         * Sets app key.
         *
         * @param appKey App key
         * @return Builder
         */
        public AnalyticsEventBuilder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Sets event date and time.
         *
         * @param date Date
         * @return Builder
         */
        public AnalyticsEventBuilder setDate(@Nullable Date date) {
            this.date = date;
            return this;
        }

        /**
         * Sets push type.
         *
         * @param pushType Push type
         * @return Builder
         */
        public AnalyticsEventBuilder setPushType(@NonNull String pushType) {
            this.pushType = pushType;
            return this;
        }

        /**
         * Sets receipt data.
         *
         * @param receiptData Receipt data
         * @return Builder
         */
        public AnalyticsEventBuilder setReceiptData(@Nullable String receiptData) {
            this.receiptData = receiptData;
            return this;
        }

        /**
         * Sets service zone.
         *
         * @param serviceZone Service zone
         * @return Builder
         */
        public AnalyticsEventBuilder setServiceZone(@NonNull ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * Returns new {@link AnalyticsEvent} instance.
         *
         * @return A {@link AnalyticsEvent} instance
         */
        @NonNull
        public AnalyticsEvent build() {
            return new AnalyticsEvent(this);
        }
    }
}
