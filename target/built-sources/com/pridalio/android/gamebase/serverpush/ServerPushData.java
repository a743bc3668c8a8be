package com.pridalio.android.gamebase.serverpush;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Server push message plus the flags that decide how a kickout is handled. Fields are public and
 * mutable; build through Builder so unset flags take its defaults.
 */
public final class ServerPushData extends ValueObject {
    public String type;
    public String stamp;
    public String version;
    public String data;
    
    public boolean isDisconnect;
    public boolean isStopHeartbeat;
    public boolean isPopup;
    public boolean isLogout;
    public Map<String, Object> popupMap;
    public String extraData;

    private ServerPushData() {
        // Do Nothing
    }

    /**
     * popupMap is taken by reference, so the built object and the builder share one map.
     */
    public ServerPushData(@NonNull final Builder builder) {
        type = builder.type;
        stamp = builder.stamp;
        version = builder.version;
        data = builder.data;
        isDisconnect = builder.isDisconnect;
        isStopHeartbeat = builder.isStopHeartbeat;
        isPopup = builder.isPopup;
        isLogout = builder.isLogout;
        popupMap = builder.popupMap;
        extraData = builder.extraData;
    }

    public static class Builder {
        private final String type;
        private final String stamp;
        private final String version;
        private final String data;
        
        /**
         * By default the socket is disconnected, the heartbeat is stopped and the popup is shown,
         * while logout stays off until set.
         */
        private boolean isDisconnect = true;
        private boolean isStopHeartbeat = true;
        private boolean isPopup = true;
        private boolean isLogout = false;
        private Map<String, Object> popupMap;
        private String extraData;

        public Builder(@NonNull final String type, @NonNull final String stamp, @NonNull final String version, @NonNull final String messsage) {
            this.type = type;
            this.stamp = stamp;
            this.version = version;
            data = messsage;
        }

        /**
         * Copies every field but replaces type. popupMap gets a new HashMap, so adding or removing
         * keys on the copy leaves src alone, but nested values are still shared. A null map stays
         * null.
         */
        public static Builder copyWithType(@NonNull final Builder src, @NonNull final String type) {
            final Builder dst = new Builder(type, src.stamp, src.version, src.data);
            dst.isDisconnect = src.isDisconnect;
            dst.isStopHeartbeat = src.isStopHeartbeat;
            dst.isPopup = src.isPopup;
            dst.isLogout = src.isLogout;
            dst.extraData = src.extraData;
            if (src.popupMap != null) {
                dst.popupMap = new HashMap<>();
                dst.popupMap.putAll(src.popupMap);
            }

            return dst;
        }

        /**
         * Same as copyWithType, keeping the source type.
         */
        public static Builder copy(@NonNull final Builder src) {
            return copyWithType(src, src.type);
        }

        public Builder setExtraData(final String extraData) {
            this.extraData = extraData;
            return this;
        }

        public Builder setPopupMap(final Map<String, Object> popupMap) {
            this.popupMap = popupMap;
            return this;
        }

        public Builder setDisconnect(final boolean isDisconnect) {
            this.isDisconnect = isDisconnect;
            return this;
        }

        public ServerPushData build() {
            return new ServerPushData(this);
        }

        public Builder setLogout(final boolean isLogout) {
            this.isLogout = isLogout;
            return this;
        }

        public Builder setPopup(final boolean isPopup) {
            this.isPopup = isPopup;
            return this;
        }

        public Builder setStopHeartbeat(final boolean isStopHeartbeat) {
            this.isStopHeartbeat = isStopHeartbeat;
            return this;
        }
    }
}
