// Stand-in for Google Play services (com.google.android.gms.common.GoogleApiAvailability): the
// stand-in services are always present on this device.
// The client library (com.google.android.gms:play-services-base) is served, but the Play
// services it talks to do not run here.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.common.api.CommonStatusCodes;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(CommonStatusCodes.getStatusCodeString(errorCode)).create();
    }
}
