package com.pridalio.android.gamebase;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.util2.GamebaseUtility;
import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Immutable view settings for the WebView screen. Instances come only from Builder.build(),
 * because the constructor is private. To change one value, copy it with newBuilder(configuration),
 * adjust it, and build again.
 */
public class GamebaseWebViewConfiguration extends ValueObject {
    @DrawableRes
    private final int mBackButtonImageResource;

    private final boolean mAutoCloseByCustomScheme;
    private final int mBackgroundColor;
    @DrawableRes
    private final int mCloseButtonImageResource;
    private final int mNavigationBarColor;
    private final int mNavigationBarHeight;
    private final boolean mBackButtonVisible;
    private final boolean mNavigationBarVisible;
    private final boolean mFixedFontSize;
    private final boolean mRenderOutsideSafeArea;
    private final boolean mReloadOnRotate;
    private final int mScreenOrientation;
    private final int mStyle;
    private final String mTitleText;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * You can get the back button image resource.
     *
     * @return The image resource used for displaying the back button icon.
     */
    @DrawableRes
    public int getBackButtonImageResource() {
        return mBackButtonImageResource;
    }

    /**
     * You can get the background color.<br>
     * The value can have alpha channel opacity information (ARGB format).<br>
     * For more information, check 'android.graphics.Color'.
     *
     * @return Set to Background color of WebView.
     * @see android.graphics.Color
     */
    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * You can get the close button image resource.
     *
     * @return The image resource used for displaying the close button icon.
     */
    @DrawableRes
    public int getCloseButtonImageResource() {
        return mCloseButtonImageResource;
    }

    /**
     * You can get the navigation bar color.<br>
     * The value can have alpha channel opacity information (ARGB format).<br>
     * For more information, check 'android.graphics.Color'.
     *
     * @return Set to Background color of the navigation bar.
     * @see android.graphics.Color
     */
    public int getNavigationBarColor() {
        return mNavigationBarColor;
    }

    /**
     * You can get the navigation bar height.
     *
     * @return Height of the navigation bar.
     */
    public int getNavigationBarHeight() {
        return mNavigationBarHeight;
    }

    /**
     * You can get the Screen Orientation for WebView Activity(Gamebase own activity).
     *
     * @return Screen orientation type for WebView Screen on the Device.
     * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_UNSPECIFIED
     * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_BEHIND
     * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE
     * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_PORTRAIT
     * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_USER
     * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_REVERSE_LANDSCAPE
     * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_REVERSE_PORTRAIT
     * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_SENSOR_LANDSCAPE
     * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_SENSOR_PORTRAIT
     * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_SENSOR
     * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_NOSENSOR
     * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_SENSOR
     * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_SENSOR_LANDSCAPE
     * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_SENSOR_PORTRAIT
     * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_FULL_USER
     * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_LOCKED
     */
    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    /**
     * Returned as set through Builder.setStyle. The default is 0.
     */
    public int getStyle() {
        return mStyle;
    }

    /**
     * You can get the title text.<br>
     * If You don't set the text, It would be null.
     *
     * @return Title Text displayed on the activity navigation bar.
     */
    public String getTitleText() {
        return mTitleText;
    }

    /**
     * You can check whether WebView would be closed automatically by matching custom scheme or not.
     *
     * @return {@code true} for closing, {@code false} for no closing the WebView by custom scheme.
     */
    public boolean isAutoCloseByCustomScheme() {
        return mAutoCloseByCustomScheme;
    }

    /**
     * You can check whether the back button is visible or not.
     *
     * @return {@code true} for visible or {@code false} for invisible.
     */
    public boolean isBackButtonVisible() {
        return mBackButtonVisible;
    }

    /**
     * You can check whether Font Size of WebView body is fixed or not.
     *
     * @return {@code true} for fixing, {@code false} for no fixing the size of the font.
     */
    public boolean isFixedFontSize() {
        return mFixedFontSize;
    }

    /**
     * You can check whether navigation bar is visible or not.
     *
     * @return {@code true} for visible, {@code false} for invisible.
     */
    public boolean isNavigationBarVisible() {
        return mNavigationBarVisible;
    }

    /**
     * Whether the page is loaded again when the screen rotates.
     */
    public boolean isReloadOnRotate() {
        return mReloadOnRotate;
    }

    /**
     * You can check whether rendering outside safe area is allowed or not.
     *
     * @return {@code true} for allow, {@code false} for not allow rendering WebView outside of safe area.
     */
    public boolean isRenderOutsideSafeArea() {
        return mRenderOutsideSafeArea;
    }

    /**
     * Takes a snapshot of the builder. Later builder changes do not affect configurations already
     * built, so one builder can produce several variants. A new field must be copied both here and
     * in Builder.from(), or it silently falls back to the builder default.
     */
    private GamebaseWebViewConfiguration(Builder builder) {
        mStyle = builder.mStyle;
        mScreenOrientation = builder.mScreenOrientation;
        mBackgroundColor = builder.mBackgroundColor;
        mNavigationBarColor = builder.mNavigationBarColor;
        mBackButtonVisible = builder.mBackButtonVisible;
        mNavigationBarVisible = builder.mNavigationBarVisible;
        mNavigationBarHeight = builder.mNavigationBarHeight;
        mTitleText = builder.mTitleText;
        mFixedFontSize = builder.mFixedFontSize;
        mBackButtonImageResource = builder.mBackButtonImageResource;
        mCloseButtonImageResource = builder.mCloseButtonImageResource;
        mAutoCloseByCustomScheme = builder.mAutoCloseByCustomScheme;
        mRenderOutsideSafeArea = builder.mRenderOutsideSafeArea;
        mReloadOnRotate = builder.mReloadOnRotate;
    }

    /**
     * Equivalent to Builder.from(configuration).
     */
    public static Builder newBuilder(@NonNull GamebaseWebViewConfiguration configuration) {
        return Builder.from(configuration);
    }

    /**
     * Mutable and not synchronized. Every setter returns this for chaining, and the last call for
     * a field wins.
     */
    public static class Builder {
        /**
         * 0 is Resources.ID_NULL, which is never a valid resource id, so it means no custom image
         * was given. The same holds for mCloseButtonImageResource.
         */
        @DrawableRes
        private int mBackButtonImageResource = 0;
        /**
         * -1 is also the int value of opaque white in ARGB (0xFFFFFFFF), so an explicit
         * opaque-white color cannot be told apart from this default. The same holds for
         * mNavigationBarColor.
         */
        private int mBackgroundColor = -1;
        @DrawableRes
        private int mCloseButtonImageResource = 0;
        private int mNavigationBarColor = -1;
        /**
         * Stored as given with no range check, so negative sizes other than this -1 default pass
         * through unchanged.
         */
        private int mNavigationBarHeight = -1;
        /**
         * 0 equals ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE. SCREEN_ORIENTATION_UNSPECIFIED is
         * -1, not 0.
         */
        private int mScreenOrientation = 0;
        private int mStyle = 0;
        /**
         * Stays null unless setTitleText is called, and getTitleText then returns null.
         */
        private String mTitleText = null;

        /**
         * On by default, unlike the other enable flags. Pass false to keep the WebView open when a
         * custom scheme matches.
         */
        private boolean mAutoCloseByCustomScheme = true;
        private boolean mBackButtonVisible = true;
        private boolean mFixedFontSize = false;
        private boolean mNavigationBarVisible = true;
        private boolean mRenderOutsideSafeArea = false;
        private boolean mReloadOnRotate = false;

        public Builder enableAutoCloseByCustomScheme(boolean enable) {
            mAutoCloseByCustomScheme = enable;

            return this;
        }

        public Builder enableFixedFontSize(boolean enable) {
            mFixedFontSize = enable;

            return this;
        }

        /**
         * You can set up the back button image resource.
         *
         * @param resourceId It can be used for displaying the back button icon.
         * @return This builder for supporting method chaining.
         */
        public Builder setBackButtonImageResource(@DrawableRes int resourceId) {
            mBackButtonImageResource = resourceId;

            return this;
        }

        /**
         * You can set up the back button visible or not.
         *
         * @param visible {@code true} for displaying or {@code false} for hiding.
         * @return This builder for supporting method chaining.
         */
        public Builder setBackButtonVisible(boolean visible) {
            mBackButtonVisible = visible;

            return this;
        }

        /**
         * You can set up the background color.<br>
         * The value can have alpha channel opacity information (ARGB format).<br>
         * For more information, check 'android.graphics.Color'.<br>
         * If you want to use the color resource value, check {@link ContextCompat#getColor(Context, int)}.
         *
         * @param color Set Background color of WebView.
         * @return This builder for supporting method chaining.
         * @see android.graphics.Color
         * @see ContextCompat#getColor(Context, int)
         */
        public Builder setBackgroundColor(int color) {
            mBackgroundColor = color;

            return this;
        }

        /**
         * You can set up the close button image resource.
         *
         * @param resourceId It can be used for displaying the close button icon.
         * @return This builder for supporting method chaining.
         */
        public Builder setCloseButtonImageResource(@DrawableRes int resourceId) {
            mCloseButtonImageResource = resourceId;

            return this;
        }

        /**
         * You can set up the navigation bar color.<br>
         * The value can have alpha channel opacity information (ARGB format).<br>
         * For more information, check 'android.graphics.Color'.<br>
         * If you want to use the color resource value, check {@link ContextCompat#getColor(Context, int)}.
         *
         * @param color Set Background color of the navigation bar.
         * @return This builder for supporting method chaining.
         * @see android.graphics.Color
         * @see ContextCompat#getColor(Context, int)
         */
        public Builder setNavigationBarColor(int color) {
            mNavigationBarColor = color;

            return this;
        }

        /**
         * You can set up the navigation bar height.
         *
         * @param size Height of the navigation bar.
         * @return This builder for supporting method chaining.
         */
        public Builder setNavigationBarHeight(int size) {
            mNavigationBarHeight = size;

            return this;
        }

        /**
         * You can set up the navigation bar visible or not.
         *
         * @param visible {@code true} for displaying or {@code false} for hiding.
         * @return This builder for supporting method chaining.
         */
        public Builder setNavigationBarVisible(boolean visible) {
            mNavigationBarVisible = visible;

            return this;
        }

        public Builder setReloadOnRotate(boolean reload) {
            mReloadOnRotate = reload;
            return this;
        }

        /**
         * You can allow that WebView is rendered outside of safe area.<br>
         * If you set to {@code false} (which is the default value), WebView is not rendered outside of safe area.
         *
         * @param allow {@code true} for allowing WebView to be rendered outside of safe area or {@code false} for not allowing it.
         * @return This builder for supporting method chaining.
         */
        public Builder setRenderOutsideSafeArea(boolean allow) {
            mRenderOutsideSafeArea = allow;

            return this;
        }

        /**
         * You can set up the Screen Orientation for WebView Activity(Gamebase own activity).
         *
         * @param orientation Screen orientation type for WebView Screen on the Device.
         * @return This builder for supporting method chaining.
         * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_UNSPECIFIED
         * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_BEHIND
         * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE
         * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_PORTRAIT
         * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_USER
         * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_REVERSE_LANDSCAPE
         * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_REVERSE_PORTRAIT
         * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_SENSOR_LANDSCAPE
         * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_SENSOR_PORTRAIT
         * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_SENSOR
         * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_NOSENSOR
         * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_SENSOR
         * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_SENSOR_LANDSCAPE
         * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_SENSOR_PORTRAIT
         * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_FULL_USER
         * @see android.content.pm.ActivityInfo#SCREEN_ORIENTATION_LOCKED
         */
        public Builder setScreenOrientation(int orientation) {
            mScreenOrientation = orientation;

            return this;
        }

        /**
         * Stored without checks, and getStyle returns it unchanged.
         */
        public Builder setStyle(int style) {
            mStyle = style;

            return this;
        }

        /**
         * You can set up the title text.
         *
         * @param titleText Set Title Text to be displayed on the activity navigation bar.
         * @return This builder for supporting method chaining.
         */
        public Builder setTitleText(String titleText) {
            mTitleText = titleText;

            return this;
        }

        /**
         * You can set up back button image resource with resource name.
         *
         * @param context To use resource, needs Activity etc.
         * @param resourceName It can be used for displaying the back button icon.
         * @return This builder for supporting method chaining.
         */
        public Builder setBackButtonImageResource(@NonNull Context context, @NonNull String resourceName) {
            // Looks the name up as a drawable right away, using the given context's resources, and
            // overwrites any id set by the int overload. Calling the int overload later replaces
            // this result in turn.
            mBackButtonImageResource = GamebaseUtility.getResourceId(context, resourceName, "drawable");

            return this;
        }

        /**
         * You can set up close button image resource with resource name.
         *
         * @param context To use resource, needs Activity etc.
         * @param resourceName It can be used for displaying the close button icon.
         * @return This builder for supporting method chaining.
         */
        public Builder setCloseButtonImageResource(@NonNull Context context, @NonNull String resourceName) {
            // Resolved right away as a drawable, like the back button overload, and it replaces
            // any earlier id.
            mCloseButtonImageResource = GamebaseUtility.getResourceId(context, resourceName, "drawable");

            return this;
        }

        /**
         * Copies every field, so a builder made from a configuration builds an equal one if
         * nothing is changed. Keep this list in step with the constructor, because a field left
         * out here reverts to its default on each copy.
         */
        public static Builder from(@NonNull GamebaseWebViewConfiguration configuration) {
            Builder newBuilder = GamebaseWebViewConfiguration.newBuilder();
            newBuilder.mStyle = configuration.mStyle;
            newBuilder.mScreenOrientation = configuration.mScreenOrientation;
            newBuilder.mBackgroundColor = configuration.mBackgroundColor;
            newBuilder.mNavigationBarColor = configuration.mNavigationBarColor;
            newBuilder.mBackButtonVisible = configuration.mBackButtonVisible;
            newBuilder.mNavigationBarVisible = configuration.mNavigationBarVisible;
            newBuilder.mNavigationBarHeight = configuration.mNavigationBarHeight;
            newBuilder.mTitleText = configuration.mTitleText;
            newBuilder.mFixedFontSize = configuration.mFixedFontSize;

            newBuilder.mBackButtonImageResource = configuration.mBackButtonImageResource;
            newBuilder.mCloseButtonImageResource = configuration.mCloseButtonImageResource;
            newBuilder.mAutoCloseByCustomScheme = configuration.mAutoCloseByCustomScheme;
            newBuilder.mRenderOutsideSafeArea = configuration.mRenderOutsideSafeArea;
            newBuilder.mReloadOnRotate = configuration.mReloadOnRotate;

            return newBuilder;
        }

        /**
         * May be called repeatedly, and each call returns a new, independent instance.
         */
        public GamebaseWebViewConfiguration build() {
            return new GamebaseWebViewConfiguration(this);
        }
    }
}
