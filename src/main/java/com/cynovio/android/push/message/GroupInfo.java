package com.cynovio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.PushLog;

import org.json.JSONObject;

/**
 * Push rich message group information.
 */
public class GroupInfo implements Parcelable {
    private static final String TAG = GroupInfo.class.getSimpleName();
    private static final String KEY_KEY = "key";
    private static final String KEY_DESCRIPTION = "description";

    public static final Parcelable.Creator<GroupInfo> CREATOR = new Parcelable.Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel source) {
            return new GroupInfo(source);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };

    private @Nullable
    String key;
    private @Nullable
    String description;

    /**
     * Creates an instance of {@link GroupInfo}.
     *
     * @param key         group key
     * @param description group description
     */
    public GroupInfo(@NonNull String key, @NonNull String description) {
        this.key = key;
        this.description = description;
    }

    /**
     * Creates an instance from the {@link JSONObject} to deserialize.
     *
     * @param jsonObject JSON object
     * @return group info
     */
    @Nullable
    public static GroupInfo fromJson(@Nullable JSONObject jsonObject) {
        // A null object yields no group.
        if (jsonObject == null) {
            return null;
        }

        // The key is the only mandatory field. A missing or empty key drops the group with a
        // warning.
        String key = jsonObject.optString(KEY_KEY);
        if (TextUtils.isEmpty(key)) {
            PushLog.warn(TAG, "group.key is invalid : " + key);
            return null;
        }

        // A missing description comes back as "". After the null check the constructor always
        // receives a non-null description.
        String description = jsonObject.optString(KEY_DESCRIPTION);

        if (description == null) {
            description = "";
        }

        return new GroupInfo(key, description);
    }

    /**
     * Returns the group key.
     *
     * @return group key
     */
    @Nullable
    public String getKey() {
        return key;
    }

    /**
     * Sets the group description.
     *
     * @param description group description
     */
    public void setDescription(@Nullable String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sets the group key.
     *
     * @param key group key
     */
    public void setKey(@Nullable String key) {
        this.key = key;
    }

    /**
     * Returns the group description.
     *
     * @return group description
     */
    @Nullable
    public String getDescription() {
        return description;
    }

    @Override
    @NonNull
    public String toString() {
        return "GroupInfo{" +
                "key='" + key + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Key is written before description, matching the read order in the Parcel constructor.
        dest.writeString(key);
        dest.writeString(description);
    }

    protected GroupInfo(Parcel src) {
        this.key = src.readString();
        this.description = src.readString();
    }
}
