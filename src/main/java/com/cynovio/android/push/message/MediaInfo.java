package com.cynovio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.PushLog;

import org.json.JSONObject;

/**
 * Push rich message media information.
 */
public class MediaInfo implements Parcelable {
    /**
     * Push rich message media type.
     */
    public enum MediaType {
        /**
         * The unknown type.
         */
        UNKNOWN,
        /**
         * The image type.
         */
        IMAGE;
        private static final String TAG = MediaType.class.getSimpleName();

        /**
         * Return the MediaType type enum value from the specified string.
         *
         * @param mediaType the string representing the media type.
         * @return The {@link MediaType}.
         */
        @NonNull
        public static MediaType fromString(@Nullable String mediaType) {
            // Never throws: null, empty or unknown names all map to UNKNOWN with a warning.
            // Matching is exact and case-sensitive.
            if (TextUtils.isEmpty(mediaType)) {
                PushLog.warn(TAG, "richMessage.media.mediaType cannot null or empty.");
                return UNKNOWN;
            }
            try {
                return valueOf(mediaType);
            } catch (IllegalArgumentException e) {
                PushLog.warn(TAG, "richMessage.media.mediaType=" + mediaType + " is not supported.", e);
                return UNKNOWN;
            }
        }
    }

    private static final String TAG = MediaInfo.class.getSimpleName();
    private static final String KEY_MEDIA_TYPE = "mediaType";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_EXPANDABLE = "expandable";
    public static final Parcelable.Creator<MediaInfo> CREATOR = new Parcelable.Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel source) {
            return new MediaInfo(source);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    @NonNull
    private MediaType mediaType;
    private @Nullable
    String source;
    private boolean expandable;

    /**
     * Creates an instance of {@link MediaInfo}.
     *
     * @param type       media type
     * @param source     media source URL
     * @param expandable expandable status for the user interface
     */
    public MediaInfo(@NonNull MediaType type, @Nullable String source, boolean expandable) {
        this.mediaType = type;
        this.source = source;
        this.expandable = expandable;
    }

    /**
     * Creates an instance from the {@link JSONObject} to deserialize.
     *
     * @param jsonObject JSON object
     * @return media info
     * @see MediaInfo.MediaType#fromString(String)
     */
    @Nullable
    public static MediaInfo fromJson(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        // Only a recognised type passes, which at present means IMAGE. Anything else discards the
        // media and returns null.
        final MediaType mediaType = MediaType.fromString(jsonObject.optString(KEY_MEDIA_TYPE));
        if (mediaType == MediaType.UNKNOWN) {
            PushLog.warn(TAG, "media.mediaType is unknown");
            return null;
        }

        // A media entry needs a non-empty source URL, otherwise null is returned.
        String source = jsonObject.optString(KEY_SOURCE);
        if (TextUtils.isEmpty(source)) {
            PushLog.warn(TAG, "media.source is invalid : " + source);
            return null;
        }

        // optBoolean yields false when the expandable key is absent.
        return new MediaInfo(mediaType, source, jsonObject.optBoolean(KEY_EXPANDABLE));
    }

    /**
     * Returns the media type.
     *
     * @return media type
     * @see MediaType#fromString(String)
     */
    @NonNull
    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * Returns the media source URL.
     *
     * @return media source URL
     */
    @Nullable
    public String getSource() {
        return source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets the expandable status for the user interface.
     *
     * @return return the expandable status.
     */
    public boolean isExpandable() {
        return expandable;
    }

    /**
     * Sets the expandable status for the user interface.
     *
     * @param expandable the expandable status.
     */
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    /**
     * Sets the media type.
     *
     * @param mediaType media type
     */
    public void setMediaType(@NonNull MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Sets the media source URL.
     *
     * @param source media source URL
     */
    public void setSource(@Nullable String source) {
        this.source = source;
    }

    @Override
    @NonNull
    public String toString() {
        return "MediaInfo{" +
                "mediaType='" + mediaType.name() + '\'' +
                ", source='" + source + '\'' +
                ", expandable=" + expandable +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is type name, source, then expandable as 1 or 0. The Parcel constructor
        // reads in the same order.
        dest.writeString(mediaType.name());
        dest.writeString(source);
        dest.writeInt(expandable ? 1 : 0);
    }

    protected MediaInfo(Parcel src) {
        // Uses valueOf directly, unlike ButtonInfo, so the parcel must hold a name written by
        // writeToParcel. A null or unknown name throws here.
        this.mediaType = MediaType.valueOf(src.readString());
        this.source = src.readString();
        // Any stored value other than 1 reads as false.
        this.expandable = src.readInt() == 1;
    }
}
