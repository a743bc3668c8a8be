package com.cynovio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.PushLog;

import org.json.JSONObject;

/**
 * Push rich message large icon (profile image) information.
 */
public class LargeIconInfo implements Parcelable {
    private static final String TAG = LargeIconInfo.class.getSimpleName();
    private static final String KEY_SOURCE = "source";

    public static final Parcelable.Creator<LargeIconInfo> CREATOR = new Parcelable.Creator<LargeIconInfo>() {
        @Override
        public LargeIconInfo createFromParcel(Parcel source) {
            return new LargeIconInfo(source);
        }

        @Override
        public LargeIconInfo[] newArray(int size) {
            return new LargeIconInfo[size];
        }
    };

    private @Nullable
    String source;

    /**
     * Creates an instance of {@link LargeIconInfo}.
     *
     * @param source image source URL
     */
    public LargeIconInfo(@Nullable String source) {
        // Accepts null here, while fromJson only ever passes a non-empty source.
        this.source = source;
    }

    /**
     * Creates an instance from the {@link JSONObject} to deserialize.
     *
     * @param jsonObject JSON object.
     * @return large icon information
     */
    @Nullable
    public static LargeIconInfo fromJson(@Nullable JSONObject jsonObject) {
        // A null object yields no icon.
        if (jsonObject == null) {
            return null;
        }

        // optString gives "" for a missing key, so an absent or empty source drops the icon with a
        // warning.
        String source = jsonObject.optString(KEY_SOURCE);
        if (TextUtils.isEmpty(source)) {
            PushLog.warn(TAG, "largeIcon.source is invalid : " + source);
            return null;
        }

        return new LargeIconInfo(source);
    }

    /**
     * Returns the large icon (profile image) source URL.
     *
     * @return image source URL
     */
    @Nullable
    public String getSource() {
        return source;
    }

    /**
     * Sets the large icon (profile image) source URL.
     *
     * @param source image source URL
     */
    public void setSource(@Nullable String source) {
        this.source = source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @NonNull
    public String toString() {
        return "LargeIconInfo{" +
                "source='" + source + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single field written here is read back by the Parcel constructor.
        dest.writeString(source);
    }

    protected LargeIconInfo(Parcel src) {
        this.source = src.readString();
    }
}
