package com.pridalio.android.gamebase.solvalix.data;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.util2.LogFormatter;

import java.util.List;

public class SolvaLixInfo extends ValueObject {
    public boolean hasSolvaLix;
    public List<PageInfo> pageList;
    /**
     * Boxed Long so an absent value stays null instead of 0.
     */
    public Long nextPopupTimeMillis;
    public Long rollingSolvaLixId;
    public int footerHeight;
    public String theme;
    public String type;
    public String address;

    /**
     * Unlike the event parsers, an empty string is rejected along with null. Parse errors also
     * return null.
     */
    public static SolvaLixInfo from(@Nullable String data) {
        if (LogFormatter.isNullOrEmpty(data)) {
            return null;
        }

        try {
            return ValueObject.fromJson(data, SolvaLixInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Static so the parser can create it without an enclosing SolvaLixInfo.
     */
    public static class PageInfo {
        public long solvaLixId;
        public String path;
        public ImageInfo imageInfo;
        public String clickType;
        public String clickScheme;
    }

    public static class ImageInfo {
        public int width;
        public int height;
    }
}
