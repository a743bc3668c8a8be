// Stand-in for Google Play services (com.google.android.gms.common.api.ApiException).
// The client library (com.google.android.gms:play-services-base) is served, but the Play
// services it talks to do not run here.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super(statusCode + ": " + CommonStatusCodes.getStatusCodeString(statusCode));
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
