package com.cynovio.android.push.notification;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.ObjectUtils;

/**
 * Options to customize the notifications.
 */
public class ToastNotificationOptions {

    /**
     * Constant value for 32bit-signed integer options to mean <em>UNSET</em>.
     */
    public static final int UNSET_VALUE = Integer.MIN_VALUE;

    @ColorInt
    private final int color;
    @ColorInt
    private final int lightColor;
    private final int lightOffMs;
    private final int lightOnMs;
    private final int priority;
    @DrawableRes
    private final int smallIcon;
    @Nullable
    private final Uri sound;
    @Nullable
    private final long[] vibratePattern;
    private final boolean foregroundEnabled;
    private final boolean badgeEnabled;

    /**
     * Missing int keys become UNSET_VALUE. Unlike the Builder, a missing priority here becomes
     * UNSET_VALUE rather than 1. Badge defaults to true and foreground to false, as in the
     * Builder.
     */
    public ToastNotificationOptions(@NonNull JSONObject json) throws JSONException {
        this.priority = json.optInt("priority", UNSET_VALUE);
        this.smallIcon = json.optInt("smallIcon", UNSET_VALUE);
        this.color = json.optInt("color", UNSET_VALUE);
        this.lightColor = json.optInt("lightColor", UNSET_VALUE);
        this.lightOnMs = json.optInt("lightOnMs", UNSET_VALUE);
        this.lightOffMs = json.optInt("lightOffMs", UNSET_VALUE);
        this.foregroundEnabled = json.optBoolean("foregroundEnabled", false);
        this.badgeEnabled = json.optBoolean("badgeEnabled", true);

        // A missing or non-array key leaves the pattern null. getLong throws JSONException on a
        // non-numeric entry, which is why the constructor declares it.
        JSONArray patternJsonArray = json.optJSONArray("vibratePattern");
        if (patternJsonArray != null) {
            final int len = patternJsonArray.length();
            final long vibratePattern[] = new long[len];
            for (int i = 0; i < len; i++) {
                vibratePattern[i] = patternJsonArray.getLong(i);
            }

            this.vibratePattern = vibratePattern;
        } else {
            this.vibratePattern = null;
        }

        // An absent key leaves sound null. Otherwise the string is read in the same form toJson
        // writes with sound.toString().
        String soundString = json.optString("sound", null);
        if (soundString != null) {
            this.sound = Uri.parse(soundString);
        } else {
            this.sound = null;
        }
    }

    public ToastNotificationOptions(Builder builder) {
        this.priority = builder.priority;
        this.smallIcon = builder.smallIcon;
        this.color = builder.color;
        this.lightColor = builder.lightColor;
        this.lightOnMs = builder.lightOnMs;
        this.lightOffMs = builder.lightOffMs;
        this.vibratePattern = builder.vibratePattern;
        this.sound = builder.sound;
        this.foregroundEnabled = builder.foregroundEnabled;
        this.badgeEnabled = builder.badgeEnabled;
    }

    /**
     * Builder defaults: priority 1, badge on, foreground off, sound and pattern null, and every
     * other int UNSET_VALUE.
     */
    @NonNull
    public static ToastNotificationOptions createDefault() {
        return new Builder()
                .build();
    }

    /**
     * Create a builder with the options details.
     *
     * <p>This new builder contains all options in this instance.</p>
     */
    @NonNull
    public Builder toBuilder() {
        // Copies every field, so toBuilder().build() equals this instance.
        return new Builder()
                .setPriority(getPriority())
                .setColor(getColor())
                .setSmallIcon(getSmallIcon())
                .setSound(getSound())
                .setVibratePattern(getVibratePattern())
                .setLights(getLightColor(), getLightOnMs(), getLightOffMs())
                .setBadgeEnabled(isBadgeEnabled())
                .setForegroundEnabled(isForegroundEnabled());
    }

    @ColorInt
    public int getColor() {
        return color;
    }

    @ColorInt
    public int getLightColor() {
        return lightColor;
    }

    public int getLightOffMs() {
        return lightOffMs;
    }

    public int getLightOnMs() {
        return lightOnMs;
    }

    public int getPriority() {
        return priority;
    }

    @DrawableRes
    public int getSmallIcon() {
        return smallIcon;
    }

    @Nullable
    public Uri getSound() {
        return sound;
    }

    @Nullable
    public long[] getVibratePattern() {
        return vibratePattern;
    }

    /**
     * Tells whether or not a badge to be displayed on the application's icon when the message was received.
     *
     * @return Whether a badge is enabled.
     */
    public boolean isBadgeEnabled() {
        return badgeEnabled;
    }

    /**
     * Tells whether or not receives the message in the foreground.
     *
     * @return Whether receiving in the foreground is enabled.
     */
    public boolean isForegroundEnabled() {
        return foregroundEnabled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof ToastNotificationOptions)) return false;
        ToastNotificationOptions that = (ToastNotificationOptions) o;
        // Patterns are compared by content, so separate arrays holding the same values count as
        // equal. Any field added here must also be added to hashCode.
        return priority == that.priority
                && smallIcon == that.smallIcon
                && color == that.color
                && lightColor == that.lightColor
                && lightOnMs == that.lightOnMs
                && lightOffMs == that.lightOffMs
                && (vibratePattern == null ? that.vibratePattern == null : Arrays.equals(vibratePattern, that.vibratePattern))
                && ObjectUtils.equal(sound, that.sound)
                && foregroundEnabled == that.foregroundEnabled
                && badgeEnabled == that.badgeEnabled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Each step adds one field, then multiplies by 31. int overflow wraps, which does not
        // matter for a hash. foregroundEnabled is folded into the same step as sound.
        int hashCode = 31 * priority;
        hashCode = 31 * (hashCode + smallIcon);
        hashCode = 31 * (hashCode + color);
        hashCode = 31 * (hashCode + lightColor);
        hashCode = 31 * (hashCode + lightOnMs);
        hashCode = 31 * (hashCode + lightOffMs);
        hashCode = 31 * (hashCode + (vibratePattern != null ? Arrays.hashCode(vibratePattern) : 0));
        hashCode = 31 * (hashCode + (sound != null ? sound.hashCode() : 0) + (foregroundEnabled ? 1 : 0));
        hashCode = 31 * (hashCode + (badgeEnabled ? 1 : 0));
        return hashCode;
    }

    @NonNull
    public JSONObject toJson() throws JSONException {
        // Unset ints are written as Integer.MIN_VALUE, and the JSON constructor reads them back
        // unchanged, so unset survives a round trip.
        final JSONObject json = new JSONObject()
                .put("priority", priority)
                .put("smallIcon", smallIcon)
                .put("color", color)
                .put("lightColor", lightColor)
                .put("lightOnMs", lightOnMs)
                .put("lightOffMs", lightOffMs)
                .put("foregroundEnabled", foregroundEnabled)
                .put("badgeEnabled", badgeEnabled);

        if (vibratePattern != null) {
            // Arrays.toString gives text like "[100, 200]", which JSONArray parses back into the
            // numbers 100 and 200.
            json.putOpt("vibratePattern", new JSONArray(Arrays.toString(vibratePattern)));
        }

        if (sound != null) {
            json.putOpt("sound", sound.toString());
        }

        return json;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public String toString() {
        return "ToastNotificationOptions{" +
                "priority=" + priority +
                ", smallIcon=" + smallIcon +
                ", color=" + color +
                ", lightColor=" + lightColor +
                ", lightOnMs=" + lightOnMs +
                ", lightOffMs=" + lightOffMs +
                ", vibratePattern=" + Arrays.toString(vibratePattern) +
                ", sound=" + sound +
                ", foregroundEnabled=" + foregroundEnabled +
                ", badgeEnabled=" + badgeEnabled +
                '}';
    }

    /**
     * Builder to create options for toast notifications.
     */
    public static class Builder {
        /**
         * The default priority is 1 here, while the JSON constructor defaults it to UNSET_VALUE.
         */
        private int priority = 1;
        @DrawableRes
        private int smallIcon = UNSET_VALUE;
        @ColorInt
        private int color = UNSET_VALUE;
        @ColorInt
        private int lightColor = UNSET_VALUE;
        private int lightOnMs = UNSET_VALUE;
        private int lightOffMs = UNSET_VALUE;
        @Nullable
        private long[] vibratePattern;
        @Nullable
        private Uri sound;
        private boolean foregroundEnabled = false;
        private boolean badgeEnabled = true;

        public Builder() {
        }

        /**
         * Builds options with specified arguments.
         *
         * @return The options to show toast notification.
         */
        public ToastNotificationOptions build() {
            return new ToastNotificationOptions(this);
        }

        /**
         * Sets whether to display the notification badge on the application icon.
         * @param badgeEnabled Badge enabled.
         * @return The updated builder instance.
         */
        public Builder setBadgeEnabled(boolean badgeEnabled) {
            this.badgeEnabled = badgeEnabled;
            return this;
        }

        /**
         * Sets whether to deliver the message in the foreground state of the application.
         *
         * @param foregroundEnabled A flag to enable foreground receive.
         * @return The updated builder instance.
         */
        public Builder setForegroundEnabled(boolean foregroundEnabled) {
            this.foregroundEnabled = foregroundEnabled;
            return this;
        }

        /**
         * Sets the accent color.
         *
         * @param color The accent color.
         * @return The updated builder instance.
         */
        public Builder setColor(@ColorInt int color) {
            this.color = color;
            return this;
        }

        /**
         * Sets the led lights.
         *
         * @param argb The color of the light.
         * @param onMs The length of time the light should be on.
         * @param offMs The length of time the light should be off.
         * @return The updated builder instance.
         */
        public Builder setLights(@ColorInt int argb, int onMs, int offMs) {
            // The three light values are set together, and toBuilder copies them as one group.
            this.lightColor = argb;
            this.lightOnMs = onMs;
            this.lightOffMs = offMs;
            return this;
        }

        /**
         * Sets priority of this notification on the device panel.
         *
         * @param priority The notification priority.
         * @return The updated builder instance.
         */
        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Sets a small icon to be displayed on the device panel.
         *
         * @param smallIcon The resource id to set small icon.
         * @return The updated builder instance.
         */
        public Builder setSmallIcon(@DrawableRes int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        /**
         * Sets sound to play when a push message comes in.
         *
         * @param context Context.
         * @param rawResId Resource id of the raw folder.
         * @return The updated builder instance.
         */
        public Builder setSoundResource(@NonNull Context context, @RawRes int rawResId) {
            return setSound(new Uri.Builder()
                    .scheme("android.resource")
                    .authority(context.getPackageName())
                    .appendPath(String.valueOf(rawResId))
                    .build()
            );
        }

        /**
         * Sets sound to play when a push message comes in.
         *
         * @param sound The sound {@link Uri}.
         * @return The updated builder instance.
         */
        public Builder setSound(@Nullable Uri sound) {
            this.sound = sound;
            return this;
        }

        /**
         * Sets a sequence which consisted of vibration on and off durations.
         *
         * @param vibratePattern A sequence which consisted of vibration on and off durations.
         * @return The updated builder instance.
         */
        public Builder setVibratePattern(@Nullable long[] vibratePattern) {
            this.vibratePattern = vibratePattern;
            return this;
        }
    }
}
