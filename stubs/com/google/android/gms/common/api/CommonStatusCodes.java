// Stand-in for Google Play services (com.google.android.gms.common.api.CommonStatusCodes).
// The client library (com.google.android.gms:play-services-base) is served, but the Play
// services it talks to do not run here.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SUCCESS:
                return "SUCCESS";
            case SIGN_IN_REQUIRED:
                return "SIGN_IN_REQUIRED";
            default:
                return "unknown status code: " + statusCode;
        }
    }
}
