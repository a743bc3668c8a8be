package app.analytics;

public class AnalyticsKeys {
    /**
     * These are the exact key strings; changing one renames the key, not just the constant.
     */
    public static final String APP_KEY_NAME = "appKey";
    public static final String UID_NAME = "uid";

    public static final String ACTIVITY_NAME = "activity";
    public static final String ANALYTICS_URL_NAME = "analytics_url";
}
