// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes).
// The client library (com.google.android.gms:play-services-auth) is served, but the Play
// services it talks to do not run here.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class GoogleSignInStatusCodes extends CommonStatusCodes {
    public static final int SIGN_IN_FAILED = 12500;
    public static final int SIGN_IN_CANCELLED = 12501;

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SIGN_IN_FAILED:
                return "SIGN_IN_FAILED";
            case SIGN_IN_CANCELLED:
                return "SIGN_IN_CANCELLED";
            default:
                return CommonStatusCodes.getStatusCodeString(statusCode);
        }
    }
}
