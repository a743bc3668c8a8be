// Stand-in for Google Play services (com.google.android.gms.common.ConnectionResult).
// The client library (com.google.android.gms:play-services-base) is served, but the Play
// services it talks to do not run here.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
