/*
 * Static lookups of device facts. Each method that takes a Context returns null when the Context
 * is null or no telephony service is returned, so callers must handle null. The model and OS
 * version come straight from android.os.Build.
 */
package com.pridalio.android.gamebase.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

/** The device facts the SDK sends: carrier, SIM country, model, OS version, Android id. */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    /**
     * Shared by the three telephony getters, so the null checks on the context and the service
     * live in one place.
     */
    @Nullable
    private static TelephonyManager telephony(Context context) {
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The SIM operator's MCC+MNC, or null without a SIM. */
    @Nullable
    public static String getCarrierCode(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null ? null : tm.getSimOperator();
    }

    @Nullable
    public static String getCarrierName(Context context) {
        TelephonyManager tm = telephony(context);
        // This is the operator of the network the phone is registered on, which can differ from
        // the SIM operator that getCarrierCode reads, for example when roaming.
        return tm == null ? null : tm.getNetworkOperatorName();
    }

    @Nullable
    public static String getSimCountryCode(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null ? null : tm.getSimCountryIso();
    }

    @SuppressLint("HardwareIds")
    @Nullable
    public static String getAndroidId(Context context) {
        return context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
