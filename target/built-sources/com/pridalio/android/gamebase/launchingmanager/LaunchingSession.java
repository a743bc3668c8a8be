package com.pridalio.android.gamebase.launchingmanager;

/**
 * Provides details about a user's session required for launching API.
 */
public interface LaunchingSession {

    /**
     * Get userId.
     */
    String getUserId();

    /**
     * Session time of the user.
     */
    long getSessionTime();

    /**
     * A Gamebase session token.
     */
    String getSessionToken();
}
