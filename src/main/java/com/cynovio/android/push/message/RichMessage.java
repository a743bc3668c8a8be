/*
 * Holds the optional rich parts of a push message (a group, a large icon, media and a list of
 * buttons) and moves them between a JSON payload and a Parcel. fromJson reads each part only when
 * its key is present and hands the nested object to that part's own fromJson, so every field may
 * stay null. writeToParcel and the Parcel constructor must keep the same field order: group, large
 * icon, media, then buttons.
 */
package com.cynovio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RichMessage implements Parcelable {

    /**
     * JSON keys read by fromJson; a part whose key is absent stays null.
     */
    private static final String KEY_GROUP = "group";
    private static final String KEY_LARGE_ICON = "largeIcon";
    private static final String KEY_MEDIA = "media";
    private static final String KEY_BUTTONS = "buttons";

    /**
     * Rebuilds instances through the protected Parcel constructor, which reads the fields in the
     * order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<RichMessage> CREATOR = new Parcelable.Creator<RichMessage>() {
        @Override
        public RichMessage createFromParcel(Parcel source) {
            return new RichMessage(source);
        }

        @Override
        public RichMessage[] newArray(int size) {
            return new RichMessage[size];
        }
    };

    @Nullable
    private GroupInfo groupInfo;
    @Nullable
    private LargeIconInfo largeIconInfo;
    @Nullable
    private MediaInfo mediaInfo;
    @Nullable
    private List<ButtonInfo> buttons;

    public RichMessage(
            @Nullable GroupInfo groupInfo,
            @Nullable LargeIconInfo largeIconInfo,
            @Nullable MediaInfo mediaInfo,
            @Nullable List<ButtonInfo> buttons) {
        this.groupInfo = groupInfo;
        this.largeIconInfo = largeIconInfo;
        this.mediaInfo = mediaInfo;
        this.buttons = buttons;
    }

    @Nullable
    public static RichMessage fromJson(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        // A key that is present but holds no JSON object still reaches the part's fromJson, as the
        // null that optJSONObject returns.
        GroupInfo groupInfo = jsonObject.has(KEY_GROUP) ?
                GroupInfo.fromJson(jsonObject.optJSONObject(KEY_GROUP)) : null;
        LargeIconInfo largeIconInfo = jsonObject.has(KEY_LARGE_ICON) ?
                LargeIconInfo.fromJson(jsonObject.optJSONObject(KEY_LARGE_ICON)) : null;
        MediaInfo mediaInfo = jsonObject.has(KEY_MEDIA) ?
                MediaInfo.fromJson(jsonObject.optJSONObject(KEY_MEDIA)) : null;

        List<ButtonInfo> buttons = null;
        // Once the key exists, buttons becomes a list even if the value is not an array:
        // optJSONArray then gives null, the loop guard stops at once, and the result is an empty
        // list rather than null.
        if (jsonObject.has(KEY_BUTTONS)) {
            final JSONArray jsonArray = jsonObject.optJSONArray(KEY_BUTTONS);
            buttons = new ArrayList<>();
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                // Elements for which ButtonInfo.fromJson returns null are dropped, so with three
                // array entries of which one yields null, the list holds two buttons.
                ButtonInfo buttonInfo = ButtonInfo.fromJson(jsonArray.optJSONObject(i));
                if (buttonInfo != null) {
                    buttons.add(buttonInfo);
                }
            }
        }

        return new RichMessage(groupInfo, largeIconInfo, mediaInfo, buttons);
    }

    /**
     * Returns the buttons info.
     *
     * @return The buttons info.
     */
    @Nullable
    public List<ButtonInfo> getButtons() {
        return buttons;
    }

    /**
     * Returns the group info.
     *
     * @return The group info.
     */
    @Nullable
    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Returns the large icon info.
     *
     * @return The large icon info.
     */
    @Nullable
    public LargeIconInfo getLargeIconInfo() {
        return largeIconInfo;
    }

    /**
     * Returns the media info.
     *
     * @return The media info.
     */
    @Nullable
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * Sets the buttons info.
     *
     * @param buttons The buttons info.
     */
    public void setButtons(@Nullable List<ButtonInfo> buttons) {
        this.buttons = buttons;
    }

    /**
     * Sets the group info.
     *
     * @param groupInfo The group info.
     */
    public void setGroupInfo(@Nullable GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    /**
     * Sets the large icon info.
     *
     * @param largeIconInfo The large icon info.
     */
    public void setLargeIconInfo(@Nullable LargeIconInfo largeIconInfo) {
        this.largeIconInfo = largeIconInfo;
    }

    /**
     * Sets the media info.
     *
     * @param mediaInfo The media info.
     */
    public void setMediaInfo(@Nullable MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public String toString() {
        return "RichMessage{" +
                "group=" + groupInfo +
                ", largeIcon=" + largeIconInfo +
                ", media=" + mediaInfo +
                ", buttons=" + buttons +
                '}';
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each part goes through writeParcelable, which also records a null value, so the reader
        // gets back the same nulls.
        dest.writeParcelable(this.groupInfo, flags);
        dest.writeParcelable(this.largeIconInfo, flags);
        dest.writeParcelable(this.mediaInfo, flags);
        // The typed list carries only the ButtonInfo contents, so the reader must supply
        // ButtonInfo.CREATOR.
        dest.writeTypedList(this.buttons);
    }

    protected RichMessage(Parcel in) {
        this.groupInfo = in.readParcelable(GroupInfo.class.getClassLoader());
        this.largeIconInfo = in.readParcelable(LargeIconInfo.class.getClassLoader());
        this.mediaInfo = in.readParcelable(MediaInfo.class.getClassLoader());
        // The list is always created before reading, so buttons comes back as a list even when a
        // null list was written.
        this.buttons = new ArrayList<>();
        in.readTypedList(this.buttons, ButtonInfo.CREATOR);
    }
}
