package com.cynovio.android.push.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.audit.PushAuditLogger;

import util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push message.
 */
public class CynoVioPushMessage implements Parcelable {
    public static final String KEY_TITLE = "title";
    public static final String KEY_BODY = "body";

    private static final String KEY_MESSAGE_ID = "messageId";
    private static final String KEY_BADGE = "badge";
    private static final String KEY_SOUND = "sound";
    private static final String KEY_CLICK_ACTION = "clickAction";
    private static final String KEY_STYLE = "style";
    private static final String KEY_RICH_MESSAGE = "richMessage";
    private static final String KEY_RECEIPT = "messageDeliveryReceipt";
    private static final String KEY_RECEIPT_DATA = "messageDeliveryReceiptData";

    public static final Parcelable.Creator<CynoVioPushMessage> CREATOR = new Parcelable.Creator<CynoVioPushMessage>() {
        @Override
        public CynoVioPushMessage createFromParcel(Parcel source) {
            return new CynoVioPushMessage(source);
        }

        @Override
        public CynoVioPushMessage[] newArray(int size) {
            return new CynoVioPushMessage[size];
        }
    };

    @NonNull
    private Context context;

    @NonNull
    private final String messageId;

    @NonNull
    private final String pushType;

    /**
     * The title of the push message.
     */
    private @Nullable
    CharSequence title;

    /**
     * The body message of the push message.
     */
    private @Nullable
    CharSequence body;

    /**
     * The badge number of the service application icon.
     */
    private int badgeNumber;

    /**
     * The sound of the push message notification.
     */
    private @Nullable
    String sound;

    /**
     * The URI of the screen that you want to open when the notification is tapped.
     */
    private @Nullable
    String clickAction;

    /**
     * A flag for whether log the analytics data.
     */
    private boolean analyticsEnabled;

    /**
     * A raw data string for message delivery analysis.
     */
    @Nullable
    private final String receiptData;

    /**
     * Style information for the title and the contents.
     */
    private @Nullable
    StyleInfo style;

    /**
     * When you send a push for rich messages, the field is defined.
     */
    private @Nullable
    RichMessage richMessage;

    /**
     * The fields of the message sent from the push server.
     */
    @NonNull
    private final Map<String, String> extras;

    /**
     * Creates an instance of {@link CynoVioPushMessage}.
     *
     * @param context  context
     * @param pushType push type.
     * @param title    title
     * @param body     body
     * @param extras   extra data
     */
    public CynoVioPushMessage(@NonNull Context context, @NonNull String pushType, @Nullable CharSequence title,
                               @Nullable CharSequence body, @NonNull Map<String, String> extras) {
        // The extras map is stored as given, not copied, so later changes to the caller's map show
        // through getExtras.
        this.context = context;
        this.pushType = pushType;
        this.extras = extras;

        // A missing messageId becomes "", keeping the field non-null.
        this.messageId = extras.containsKey(KEY_MESSAGE_ID) ? extras.get(KEY_MESSAGE_ID) : "";
        // A missing badge gives 0. A present value must be a decimal integer, e.g. "3" gives 3,
        // and "abc" or null makes parseInt throw NumberFormatException out of the constructor.
        this.badgeNumber = extras.containsKey(KEY_BADGE) ? Integer.parseInt(extras.get(KEY_BADGE)) : 0;
        this.sound = extras.get(KEY_SOUND);
        this.clickAction = extras.get(KEY_CLICK_ACTION);
        // parseBoolean is true only for "true" in any case. A missing or other value gives false.
        this.analyticsEnabled = Boolean.parseBoolean(extras.get(KEY_RECEIPT));
        this.receiptData = extras.get(KEY_RECEIPT_DATA);
        // Style must be parsed before title and body, because isHtml below depends on it.
        // Malformed style JSON is ignored and leaves style null.
        if (extras.containsKey(KEY_STYLE)) {
            try {
                this.style = StyleInfo.fromJson(new JSONObject(extras.get(KEY_STYLE)));
            } catch (JSONException ignored) {
            }
        }

        // Malformed rich-message JSON is ignored, leaving richMessage null rather than failing the
        // whole message.
        if (this.extras.containsKey(KEY_RICH_MESSAGE)) {
            try {
                this.richMessage = RichMessage.fromJson(new JSONObject(this.extras.get(KEY_RICH_MESSAGE)));
            } catch (JSONException ignored) {
            }
        }

        // HTML is rendered only when the style asks for it. Otherwise title and body are reduced
        // to plain Strings, so any spans in the input are dropped.
        boolean isHtml = this.style != null && this.style.getUseHtmlStyle();
        if (title != null) {
            this.title = isHtml ? HtmlUtils.fromHtml(title.toString()) : title.toString();
        }

        if (body != null) {
            this.body = isHtml ? HtmlUtils.fromHtml(body.toString()) : body.toString();
        }

        // Only null values count as empty. A title of "" is kept and does not trigger the audit
        // log.
        if (this.title == null && this.body == null && this.richMessage == null) {
            logEmptyMessage(context, extras);
        }
    }

    /**
     * Sends every extra to the audit log so a message with nothing to show can be examined.
     * Entries that cannot be put into the JSON are skipped instead of aborting the log.
     */
    private void logEmptyMessage(@NonNull Context context, @NonNull Map<String, String> extras) {
        JSONObject data = new JSONObject();
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            try {
                Object jsonValue = JsonUtils.toJsonObject(entry.getValue());

                data.put(entry.getKey(), jsonValue);
            } catch (JSONException ignored) {
            }
        }

        Map<String, Object> attributes = new HashMap<>();
        attributes.put("receivedData", JsonUtils.toPrettyString(data));
        PushAuditLogger.logSimple(context, "NOTIFICATION", "Receive empty title, empty body, and empty rich message", attributes, null);
    }

    /**
     * Returns the badge number of the service application icon.
     *
     * @return badge number
     */
    public int getBadgeNumber() {
        return badgeNumber;
    }

    /**
     * Returns the body of the push message.
     *
     * @return body message
     */
    @Nullable
    public CharSequence getBody() {
        return body;
    }

    /**
     * Returns the URI of the app screen that you want to open when the notification is tapped.
     *
     * @return click action URI.
     */
    @Nullable
    public String getClickAction() {
        return clickAction;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the context.
     *
     * @return context
     */
    @NonNull
    public Context getContext() {
        return context;
    }

    /**
     * Returns the fields of the message sent from the push server.
     *
     * @return extra data
     */
    @NonNull
    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * Returns the message ID for delivery validation.
     *
     * @return message ID
     */
    @NonNull
    public String getMessageId() {
        return messageId;
    }

    /**
     * Returns the push type for the message.
     *
     * @return push type
     */
    @NonNull
    public String getPushType() {
        return pushType;
    }

    /**
     * A raw data string for message delivery analysis.
     *
     * @return receipt data
     */
    @Nullable
    public String getReceiptData() {
        return receiptData;
    }

    /**
     * Returns the rich message meta data.
     *
     * @return rich message meta data
     */
    @Nullable
    public RichMessage getRichMessage() {
        return richMessage;
    }

    /**
     * Returns the notification sound of the push message.
     *
     * @return notification sound
     */
    @Nullable
    public String getSound() {
        return sound;
    }

    /**
     * Returns the style information for the title and body message.
     *
     * @return style info
     */
    @Nullable
    public StyleInfo getStyle() {
        return style;
    }

    /**
     * Returns the title of the push message.
     *
     * @return title message
     */
    @Nullable
    public CharSequence getTitle() {
        return title;
    }

    /**
     * Returns flag of push message logging.
     *
     * @return the flag of push message logging.
     */
    public boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    /**
     * Sets the badge number of the service application icon.
     *
     * @param badgeNumber badge count
     */
    public void setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
    }

    /**
     * Sets the body of the push message.
     *
     * @param body body message
     */
    public void setBody(@Nullable CharSequence body) {
        this.body = body;
    }

    /**
     * Sets the URI of the app screen that you want to open when the notification is tapped.
     *
     * @param clickAction click_action value
     */
    public void setClickAction(@Nullable String clickAction) {
        this.clickAction = clickAction;
    }

    /**
     * Sets the notification sound of the push message.
     *
     * @param sound sound
     */
    public void setSound(@Nullable String sound) {
        this.sound = sound;
    }

    /**
     * Sets the title of the push message.
     *
     * @param title title message
     */
    public void setTitle(@Nullable CharSequence title) {
        this.title = title;
    }

    @Override
    @NonNull
    public String toString() {
        // Renders the fields as indented JSON. If building the JSON throws, it falls back to
        // Object's default form.
        JSONObject json = new JSONObject();
        try {
            return json.put(KEY_MESSAGE_ID, messageId)
                    .put("pushType", pushType)
                    .put(KEY_TITLE, title)
                    .put(KEY_BODY, body)
                    .put("badgeNumber", badgeNumber)
                    .put(KEY_SOUND, sound)
                    .put(KEY_CLICK_ACTION, clickAction)
                    .put("isAnalyticsEnabled", analyticsEnabled)
                    .put("receiptData", receiptData)
                    .put(KEY_STYLE, style)
                    .put(KEY_RICH_MESSAGE, richMessage)
                    .put("extras", extras)
                    .toString(2);
        } catch (JSONException e) {
            return super.toString();
        }
    }

    /**
     * Field order here must match the Parcel constructor exactly. Title and body go through
     * TextUtils so their spans survive the round trip.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(this.messageId);
        dest.writeString(this.pushType);
        TextUtils.writeToParcel(this.title, dest, flags);
        TextUtils.writeToParcel(this.body, dest, flags);
        dest.writeInt(this.badgeNumber);
        dest.writeString(this.sound);
        dest.writeString(this.clickAction);
        dest.writeInt(this.analyticsEnabled ? 1 : 0);
        dest.writeString(this.receiptData);
        dest.writeParcelable(this.style, flags);
        dest.writeParcelable(this.richMessage, flags);
        dest.writeMap(this.extras);
    }

    protected CynoVioPushMessage(Parcel src) {
        String messageId = src.readString();
        // A null ID in the parcel becomes "", keeping getMessageId non-null.
        this.messageId = messageId == null ? "" : messageId;
        String pushType = src.readString();
        // A parcel without a push type defaults to "FCM".
        this.pushType = pushType == null ? "FCM" : pushType;
        // CHAR_SEQUENCE_CREATOR is the reading counterpart of TextUtils.writeToParcel, so styled
        // text is restored with its spans.
        this.title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(src);
        this.body = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(src);
        this.badgeNumber = src.readInt();
        this.sound = src.readString();
        this.clickAction = src.readString();
        this.analyticsEnabled = src.readInt() == 1;
        this.receiptData = src.readString();
        // The class loaders are needed so the nested Parcelables can be found when unparcelling.
        this.style = src.readParcelable(StyleInfo.class.getClassLoader());
        this.richMessage = src.readParcelable(RichMessage.class.getClassLoader());
        // After unparcelling, the extras are always a fresh HashMap, whatever map type was
        // originally passed in.
        this.extras = new HashMap<>();
        src.readMap(this.extras, getClass().getClassLoader());
    }
}
