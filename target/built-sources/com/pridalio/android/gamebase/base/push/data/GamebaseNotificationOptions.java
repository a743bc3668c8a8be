package com.pridalio.android.gamebase.base.push.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Local notification display options.
 */
public class GamebaseNotificationOptions extends ValueObject {

    /**
     * Returns null both for null input and for any parse failure, so callers check for null rather
     * than catching exceptions.
     */
    public static GamebaseNotificationOptions from(@Nullable String data) {
        if (data == null) {
            return null;
        }
        try {
            return ValueObject.fromJson(data, GamebaseNotificationOptions.class);
        } catch (final Exception e) {
            return null;
        }
    }

    /** Notification priority */
    private final int priority;
    /** Small icon name */
    @Nullable
    private final String smallIconName;
    /* Sound file name */
    @Nullable
    private final String soundFileName;
    /** Badge enabled */
    private final boolean badgeEnabled;
    /** Foreground notification */
    private final boolean foregroundEnabled;

    /**
     * Returns notification priority.
     * 
     * @return Notification priority
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Returns the small icon name.
     *
     * @return The small icon name
     */
    @Nullable
    public String getSmallIconName() {
        return smallIconName;
    }

    /**
     * Returns the sound file name.
     * 
     * @return The sound file name
     */
    @Nullable
    public String getSoundFileName() {
        return soundFileName;
    }

    public boolean isBadgeEnabled() {
        return badgeEnabled;
    }

    public boolean isForegroundEnabled() {
        return foregroundEnabled;
    }

    /**
     * Every field is final and set only from a builder, so an options object never changes after
     * build().
     */
    private GamebaseNotificationOptions(@NonNull Builder builder) {
        this.foregroundEnabled = builder.foregroundEnabled;
        this.badgeEnabled = builder.badgeEnabled;
        this.priority = builder.priority;
        this.smallIconName = builder.smallIconName;
        this.soundFileName = builder.soundFileName;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies all five settings into a fresh builder, so a caller can change one option and keep
     * the rest as they were.
     */
    public static Builder newBuilder(@NonNull GamebaseNotificationOptions options) {
        return new Builder().enableForeground(options.foregroundEnabled)
                .enableBadge(options.badgeEnabled)
                .setPriority(options.priority)
                .setSmallIconName(options.smallIconName)
                .setSoundFileName(options.soundFileName);
    }

    /**
     * Defaults for a new builder: badge on, foreground off, priority 1, and no small icon or sound
     * file name.
     */
    public static class Builder {
        private boolean badgeEnabled = true;
        private boolean foregroundEnabled = false;
        private int priority = 1;
        @Nullable
        private String smallIconName = null;
        @Nullable
        private String soundFileName = null;

        /**
         * Private, so builders are obtained only through newBuilder().
         */
        private Builder() {
        }

        public GamebaseNotificationOptions build() {
            return new GamebaseNotificationOptions(this);
        }

        public Builder enableBadge(final boolean enabled) {
            badgeEnabled = enabled;
            return this;
        }

        public Builder enableForeground(final boolean enabled) {
            foregroundEnabled = enabled;
            return this;
        }

        public Builder setPriority(final int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setSmallIconName(@Nullable final String smallIconName) {
            this.smallIconName = smallIconName;
            return this;
        }

        public Builder setSoundFileName(@Nullable final String soundFor) {
            this.soundFileName = soundFor;
            return this;
        }
    }
}
