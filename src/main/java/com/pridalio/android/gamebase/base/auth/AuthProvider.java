package com.pridalio.android.gamebase.base.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import auth.AuthCredential;
import auth.AuthProviderConfiguration;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * AuthProvider is used to progress IdP authentication and get user information from IdP and
 * define interface for log-in/log-out.
 */
public interface AuthProvider {
    /*** IdP: Google */
    String GOOGLE = "google";
    /*** IdP: Facebook */
    String FACEBOOK = "facebook";
    /*** IdP: GPGS V2 */
    String GPGS_V2 = "gpgs_v2";
    /*** IdP: Twitter */
    String TWITTER = "twitter";
    /*** IdP: Line */
    String LINE = "line";
    /*** IdP: Guest */
    String GUEST = "guest";
    /*** IdP: Hangame */
    String HANGAME = "hangame";
    /*** IdP: Kakao */
    String KAKAOGAME = "kakaogame";
    /*** IdP: Weibo */
    String WEIBO = "weibo";
    /*** IdP: Naver */
    String NAVER = "naver";
    /*** IdP: AppleID */
    String APPLEID = "appleid";

    /**
     * Callback for result of IdP authorization.
     */
    interface AuthorizationCallback {
        /**
         * Callback when authorization is succeeded.
         *
         * @param authCredential     A credential of IdP that describes the authorization.
         * @param authProviderProfile  A user information of IdP.
         */
        void onSuccess(AuthCredential authCredential, AuthProviderProfile authProviderProfile);

        /**
         * Callback when authorization is canceled.
         *
         * @param data An extra data for result of the auth processing.
         */
        void onCancel(Intent data);

        /**
         * Callback when authorization is failed.
         *
         * @param error A result information of the auth processing.
         */
        void onFail(GamebaseException error);
    }

    /**
     * Callback about login state.
     */
    interface LoginCallback {
        /**
         * Callback when login is succeeded.
         */
        void onSuccess();

        /**
         * Callback when login is failed.
         *
         * @param error A result information of the auth processing.
         */
        void onFail(GamebaseException error);

        /**
         * Callback when login is requested.
         */
        void onRequested();
    }

    /**
     * Callback about log-out.
     */
    interface LogoutCallback {
        /**
         * Callback when log-out is succeeded.
         */
        void onSuccess();

        /**
         * Callback when log-out is failed.
         *
         * @param error A result information of the auth processing.
         */
        void onFail(GamebaseException error);

        /**
         * Callback when log-out is canceled.
         */
        void onCancel();
    }

    /**
     * Callback about withdrawal.
     */
    interface WithdrawCallback {
        void onSuccess();

        void onCancel();

        void onFail(GamebaseException error);
    }

    /**
     * Method for initialization of AuthProvider.
     *
     * @param context             A context for initialize.
     * @param authConfiguration The configuration for initialize.
     */
    void initialize(Context context, AuthProviderConfiguration authConfiguration);

    /**
     * Method for begin of IdP authentication.
     * This method get the result of IdP authentication and user information of IdP.
     *
     * @param activityContext               An activity context for authentication.
     * @param authProviderConfiguration The configuration for authentication.
     * @param callback                      Callback for result of authentication.
     */
    void authorize(@NonNull Activity activityContext, @NonNull AuthProviderConfiguration authProviderConfiguration, @Nullable AuthorizationCallback callback);

    /**
     * Method for log-out that is implemented IdP sdk which internally.
     *
     * @param activityContext An activity context for log-out.
     * @param callback        Callback for result of log-out.
     */
    void logout(@Nullable Activity activityContext, @Nullable LogoutCallback callback);

    /**
     * Method for withdrawal (revoking access) that is implemented IdP sdk which internally.
     *
     * @param activityContext An activity context for withdrawal.
     * @param callback        Callback for result of withdrawal.
     */
    void withdraw(@NonNull Activity activityContext, @Nullable WithdrawCallback callback);

    /**
     * Method for get version of AuthProvider.
     *
     * @return A version of GamebaseAuth
     */
    String getAdapterVersion();

    /**
     * Method for get a name of IdP.
     *
     * @return The name of IdP.
     */
    String getProviderName();

    /**
     * Method for get a user name of IdP.
     *
     * @return A user name of IdP.
     */
    String getUserId();

    /**
     * Method for get a access token of authenticated user.
     *
     * @return A access token of authenticated user.
     */
    String getAccessToken();

    /**
     * Method for get a user information of IdP.
     *
     * @return A user information of IdP.
     */
    AuthProviderProfile getProfile();

    /**
     * Method for check login state.
     *
     * @return true : Authenticated state of login
     */
    boolean isLoggedIn();

    /**
     * Method for get the result information of error.
     *
     * @return The result information of error.
     */
    GamebaseException getError();

    /**
     * When the result of authentication is processed, call this method in onActivityResult() method of Activity.
     *
     * @param requestCode A requestCode of onActivityResult.
     * @param resultCode  A resultCode of onActivityResult.
     * @param data        An intent of onActivityResult.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
