package com.cynovio.android.push.analytics;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.message.CynoVioPushMessage;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import sydalor.PushPreferences;
import app.util.StringUtils;
import util.DateUtils;

/**
 * A class that represents a Push analytics event to send to the server.
 */
public class AnalyticsEvent implements Parcelable, Serializable {

    /**
     * Fields are read back in the same order writeToParcel writes them; the two must change
     * together.
     */
    public static final Creator<AnalyticsEvent> CREATOR = new Creator<AnalyticsEvent>() {
        @Override
        public AnalyticsEvent createFromParcel(Parcel in) {
            return new AnalyticsEvent(in);
        }

        @Override
        public AnalyticsEvent[] newArray(int size) {
            return new AnalyticsEvent[size];
        }
    };

    /**
     * Events are stored in the disk queue through Java serialization, so changing this value or
     * the field layout makes entries already queued fail to deserialize.
     */
    private static final long serialVersionUID = 5648141905575776964L;
    private static final String TAG = "AnalyticsEvent";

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
    /**
     * Never null: both constructors put the current time here when no date is supplied.
     */
    @NonNull
    private final String mDate;

    /**
     * Returns the app key for which event will be sent.
     *
     * @return The app key.
     */
    @Nullable
    public String getAppKey() {
        return mAppKey;
    }

    /**
     * Returns the event occurrence time.
     *
     * @return The formatted date.
     */
    @NonNull
    public String getDate() {
        return mDate;
    }

    /**
     * Returns the event type that is one of {@link EventType#RECEIVED} or {@link EventType#OPENED}.
     *
     * @return The event type.
     */
    @Nullable
    public String getEventType() {
        return mEventType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the push type.
     *
     * @return The push type.
     */
    @Nullable
    public String getPushType() {
        return mPushType;
    }

    /**
     * Returns the receipt data.
     *
     * @return The receipt data.
     */
    @Nullable
    public String getReceiptData() {
        return mReceiptData;
    }

    /**
     * Returns the service zone name for which event will be sent.
     *
     * @return The service zone name.
     */
    @Nullable
    public String getServiceZone() {
        return mServiceZone;
    }

    /**
     * Check if the event type is one of {@link EventType#RECEIVED}, {@link EventType#OPENED}.
     *
     * @return {@code true} if the event type is valid.
     */
    public boolean isValidEventType() {
        return (mEventType != null)
                && (mEventType.equals(EventType.OPENED) || mEventType.equals(EventType.RECEIVED));
    }

    /**
     * Check if the push type supports analytics.
     *
     * @return {@code true} if the push type supports analytics.
     */
    public boolean isValidPushType() {
        // Only FCM and ADM messages carry analytics; events for any other push type are rejected
        // here and never queued.
        return (mPushType != null)
                && (mPushType.equals("FCM") || mPushType.equals("ADM"));
    }

    /**
     * Check if this analytics event instance is valid.
     *
     * @return {@code true} if this analytics event instance is valid.
     */
    public boolean isValid() {
        // App key and zone come from PushPreferences through the Builder, so null here means they
        // were never stored.
        if (mAppKey == null || mServiceZone == null) {
            PushLog.warn(TAG, "CynoVioPush has never been initialized.");
            return false;
        }

        if (!isValidEventType()) {
            PushLog.warn(TAG, "\"" + mEventType + "\" is an unknown event type.");
            return false;
        }

        if (!isValidPushType()) {
            PushLog.warn(TAG, "Push type \"" + mPushType + "\" does not support analytics.");
            return false;
        }

        // The receipt is the payload the server matches the event against, so an event without it
        // is dropped.
        if (mReceiptData == null) {
            PushLog.warn(TAG, "Cannot find receipt data.");
            return false;
        }

        return true;
    }

    /**
     * Returns an JSON string representing this event instance.
     *
     * @return The JSON string.
     * @throws JSONException if a JSON conversion error occurs.
     */
    @NonNull
    public String toJson() throws JSONException {
        // Produces, for example,
        // {"event":"OPENED","eventDateTime":"<date>","messageDeliveryReceiptData":{...}}.
        final JSONObject receiptJson = new JSONObject();
        receiptJson
                .put("event", mEventType)
                .put("eventDateTime", mDate);

        if (mReceiptData != null) {
            // The receipt must hold a JSON object's text; anything else throws JSONException to
            // the caller.
            receiptJson.put("messageDeliveryReceiptData", new JSONObject(mReceiptData));
        }

        return receiptJson.toString();
    }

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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order.
        dest.writeString(mAppKey);
        dest.writeString(mServiceZone);
        dest.writeString(mPushType);
        dest.writeString(mEventType);
        dest.writeString(mReceiptData);
        dest.writeString(mDate);
    }

    private AnalyticsEvent(@NonNull Builder builder) {
        mAppKey = builder.appKey;
        // The zone is stored by name so the event serializes as plain strings; EventSender turns
        // it back with ServiceZone.fromName.
        mServiceZone = builder.zone != null ? builder.zone.getName() : null;
        mPushType = builder.pushType;
        mEventType = builder.eventType;
        mReceiptData = builder.receiptData;
        // A null or empty date becomes the build time in ISO 8601, so the timestamp marks
        // creation, not sending.
        mDate = StringUtils.isNullOrEmpty(builder.date) ? DateUtils.formatIso8601(new Date()) : builder.date;
    }

    protected AnalyticsEvent(Parcel in) {
        mAppKey = in.readString();
        mServiceZone = in.readString();
        mPushType = in.readString();
        mEventType = in.readString();
        mReceiptData = in.readString();
        final String date = in.readString();
        // Same fallback as the Builder path; a missing parceled date becomes the time of
        // unparceling.
        mDate = StringUtils.isNullOrEmpty(date) ? DateUtils.formatIso8601(new Date()) : date;
    }

    /**
     * A helper builder class for {@link AnalyticsEvent}.
     */
    public static class Builder {

        @Nullable
        private String appKey;
        @NonNull
        private final String eventType;
        @Nullable
        private String pushType;
        @Nullable
        private String receiptData;
        @Nullable
        private ServiceZone zone;
        @Nullable
        private String date;

        /**
         * Default constructor.
         *
         * @param context The instance of {@link Context}.
         * @param eventType The value of {@link EventType}.
         */
        public Builder(@NonNull Context context, @NonNull @EventType String eventType) {
            // App key and zone default from PushPreferences; setAppKey and setZone can still
            // override them before build.
            PushPreferences pushPreferences = PushPreferences.getInstance(context);
            this.appKey = pushPreferences.getAppKey();
            this.zone = pushPreferences.getServiceZone();
            this.eventType = eventType;
        }

        /**
         * Creates a new instance of {@link AnalyticsEvent}
         * based on the properties set in this {@code AnalyticsEvent.Builder} instance.
         *
         * @return The instance of {@code AnalyticsEvent}.
         */
        @NonNull
        public AnalyticsEvent build() {
            return new AnalyticsEvent(this);
        }

        /**
         * Sets the app key for which event will be sent.
         *
         * @param appKey The app key.
         * @return a reference to this object.
         */
        public Builder setAppKey(@Nullable String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Sets the event occurrence time.
         *
         * @param date The date.
         * @return The {@code Builder} instance.
         */
        public Builder setDate(@Nullable String date) {
            this.date = date;
            return this;
        }

        /**
         * Sets message that contains push type and receipt data.
         *
         * @param message The {@link CynoVioPushMessage}.
         * @return The {@code Builder} instance.
         */
        public Builder setMessage(@NonNull CynoVioPushMessage message) {
            // Overwrites both fields, so later setPushType or setReceiptData calls take
            // precedence.
            this.pushType = message.getPushType();
            this.receiptData = message.getReceiptData();
            return this;
        }

        /**
         * Sets the push type.
         *
         * @param pushType The push type.
         * @return The {@code Builder} instance.
         */
        public Builder setPushType(@Nullable String pushType) {
            this.pushType = pushType;
            return this;
        }

        /**
         * Sets the receipt data.
         *
         * @param receipt The {@code receipt} string.
         * @return The {@code Builder} instance.
         */
        public Builder setReceiptData(@Nullable String receipt) {
            this.receiptData = receipt;
            return this;
        }

        /**
         * Sets the service zone.
         *
         * @param zone The instance of {@link ServiceZone}.
         * @return The {@code Builder} instance.
         */
        public Builder setZone(@Nullable ServiceZone zone) {
            this.zone = zone;
            return this;
        }
    }
}
