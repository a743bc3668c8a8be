package com.cynovio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.PushLog;

import org.json.JSONObject;

/**
 * Push rich message button information.
 */
public class ButtonInfo implements Parcelable {
    /**
     * Push rich message button type.
     */
    public enum ButtonType {
        /**
         * The unknown type.
         */
        UNKNOWN,
        /**
         * The reply button type.
         */
        REPLY,
        /**
         * Open application button type.
         */
        OPEN_APP,
        /**
         * Open URL button type.
         */
        OPEN_URL,
        /**
         * Dismiss button type.
         */
        DISMISS;

        private static final String TAG = ButtonType.class.getSimpleName();

        /**
         * Return the ButtonType type enum value from the specified string.
         *
         * @param buttonType the string representing the button type.
         * @return The {@link ButtonType}.
         */
        @NonNull
        public static ButtonType fromString(@Nullable String buttonType) {
            // Never throws: null, empty or unrecognised strings all map to UNKNOWN with a warning.
            // Matching is exact and case-sensitive, so "reply" becomes UNKNOWN.
            if (TextUtils.isEmpty(buttonType)) {
                PushLog.warn(TAG, "richMessage.buttons.buttonType MUST NOT be null or empty");
                return UNKNOWN;
            }

            try {
                return valueOf(buttonType);
            } catch (IllegalArgumentException e) {
                PushLog.warn(TAG, "Invalid richMessage.buttons.buttonType=" + buttonType, e);
                return UNKNOWN;
            }
        }
    }

    private static final String TAG = ButtonInfo.class.getSimpleName();
    private static final String KEY_BUTTON_TYPE = "buttonType";
    private static final String KEY_NAME = "name";
    private static final String KEY_LINK = "link";
    private static final String KEY_HINT = "hint";

    /**
     * Each instance is rebuilt through the Parcel constructor below.
     */
    public static final Parcelable.Creator<ButtonInfo> CREATOR = new Parcelable.Creator<ButtonInfo>() {
        @Override
        public ButtonInfo createFromParcel(Parcel source) {
            return new ButtonInfo(source);
        }

        @Override
        public ButtonInfo[] newArray(int size) {
            return new ButtonInfo[size];
        }
    };

    @NonNull
    private ButtonType buttonType;
    private @Nullable
    String name;
    private @Nullable
    String link;
    private @Nullable
    String hint;

    /**
     * Creates an instance of {@link ButtonInfo}.
     *
     * @param buttonType button type
     * @param name       button name
     * @param link       link URI
     * @param hint       UI hint
     */
    public ButtonInfo(@NonNull ButtonType buttonType, @NonNull String name, @Nullable String link,
                      @Nullable String hint) {
        this.buttonType = buttonType;
        this.name = name;
        this.link = link;
        this.hint = hint;
    }

    /**
     * Creates an instance from the {@link JSONObject} to deserialize.
     *
     * @param jsonObject JSON object
     * @return button info
     */
    @Nullable
    public static ButtonInfo fromJson(@Nullable JSONObject jsonObject) {
        // A null object yields no button rather than an error.
        if (jsonObject == null) {
            return null;
        }

        // optString returns "" for a missing key, so an absent buttonType becomes UNKNOWN and the
        // whole button is dropped.
        final ButtonType buttonType = ButtonType.fromString(jsonObject.optString(KEY_BUTTON_TYPE));
        if (buttonType == ButtonType.UNKNOWN) {
            PushLog.warn(TAG, "button.buttonType is unknown");
            return null;
        }

        // A button must have a non-empty name, otherwise it is discarded and null is returned.
        String name = jsonObject.optString(KEY_NAME);
        if (TextUtils.isEmpty(name)) {
            PushLog.warn(TAG, "button.name is invalid : " + name);
            return null;
        }

        // A missing link or hint comes back from optString as "", not null.
        return new ButtonInfo(buttonType, name, jsonObject.optString(KEY_LINK),
                jsonObject.optString(KEY_HINT));
    }

    /**
     * Returns the button type.
     *
     * @return button type
     * @see ButtonInfo.ButtonType#fromString(String)
     */
    @NonNull
    public ButtonType getButtonType() {
        return buttonType;
    }

    /**
     * Returns the user interface information for the button.
     *
     * @return UI hint
     */
    @Nullable
    public String getHint() {
        return hint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the uniform resource identifier for action(press the button).
     *
     * @return link URI
     */
    @Nullable
    public String getLink() {
        return link;
    }

    /**
     * Sets the button type.
     *
     * @param buttonType button type
     */
    public void setButtonType(@NonNull ButtonType buttonType) {
        this.buttonType = buttonType;
    }

    /**
     * Sets the user interface information for the button.
     *
     * @param hint UI hint
     */
    public void setHint(@Nullable String hint) {
        this.hint = hint;
    }

    /**
     * Returns the button's name.
     *
     * @return button name
     */
    @Nullable
    public String getName() {
        return name;
    }

    /**
     * Sets the uniform resource identifier for action(press the button).
     *
     * @param link link URI
     */
    public void setLink(@Nullable String link) {
        this.link = link;
    }

    /**
     * Sets the button's name.
     *
     * @param name button name
     */
    public void setName(@Nullable String name) {
        this.name = name;
    }

    @Override
    @NonNull
    public String toString() {
        return "ButtonInfo{" +
                "buttonType=" + buttonType.name() +
                ", name='" + name + '\'' +
                ", link='" + link + '\'' +
                ", hint='" + hint + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is type, name, link, hint. The Parcel constructor reads in exactly this
        // order, so both must change together.
        dest.writeString(buttonType.name());
        dest.writeString(name);
        dest.writeString(link);
        dest.writeString(hint);
    }

    protected ButtonInfo(Parcel src) {
        // Goes through fromString, so a null or unrecognised type name in the parcel becomes
        // UNKNOWN instead of throwing.
        this.buttonType = ButtonType.fromString(src.readString());
        this.name = src.readString();
        this.link = src.readString();
        this.hint = src.readString();
    }
}
