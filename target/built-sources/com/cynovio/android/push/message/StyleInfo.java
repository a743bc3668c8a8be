package com.cynovio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Carries whether a message's text is to be rendered as HTML.
 */
public class StyleInfo implements Parcelable {

    private static final String KEY_USE_HTML_STYLE = "useHtmlStyle";

    public static final Creator<StyleInfo> CREATOR = new Creator<StyleInfo>() {
        @Override
        public StyleInfo createFromParcel(Parcel source) {
            return new StyleInfo(source);
        }

        @Override
        public StyleInfo[] newArray(int size) {
            return new StyleInfo[size];
        }
    };

    private boolean useHtmlStyle;

    @Nullable
    public static StyleInfo fromJson(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        // A missing key gives false.
        return new StyleInfo(jsonObject.optBoolean(KEY_USE_HTML_STYLE));
    }

    /**
     * Gets the flag to enable html style.
     *
     * @return Whether to use the html style.
     */
    public boolean getUseHtmlStyle(){
        return useHtmlStyle;
    }

    /**
     * Sets the flag to enable html style.
     *
     * @param useHtmlStyle Whether to use the html style.
     */
    public void setUseHtmlStyle(boolean useHtmlStyle) {
        this.useHtmlStyle = useHtmlStyle;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public String toString() {
        return "StyleInfo{" +
                "useHtml='" + useHtmlStyle + '\'' +
                '}';
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stored as an int, 1 for true and 0 for false. The Parcel constructor treats only 1 as
        // true, so writing and reading must stay paired.
        dest.writeInt(this.useHtmlStyle ? 1 : 0);
    }

    public StyleInfo(boolean useHtmlStyle) {
        this.useHtmlStyle = useHtmlStyle;
    }

    private StyleInfo(Parcel in) {
        this.useHtmlStyle = in.readInt() == 1;
    }
}
