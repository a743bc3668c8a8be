package com.cynovio.android.push.notification;

/**
 * Constants for manifest permissions.
 */
@SuppressWarnings("WeakerAccess")
public final class ManifestPermissions {

    /**
     * Holds constants only; the private constructor prevents instances.
     */
    private ManifestPermissions() {
    }

    /**
     * Constants for Android manifest permission.
     */
    public static final class Permission {

        private Permission() {
        }

        /**
         * Constant of <em>android.permission.POST_NOTIFICATIONS</em>.
         */
        public static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";
    }
}
