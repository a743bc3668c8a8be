/*
 * Static helpers that read device, SIM and network values from the Android telephony service. Each
 * getter first fetches the TelephonyManager through getTelephonyManager and returns null when none
 * is available, so null means either no service or no value. Only getSimOperator also checks that
 * the SIM is ready before reading. The class has no state, so calls can come in any order.
 */
package app.telephony;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

public final class TelephonyInfo {
    private TelephonyInfo() {
    }

    /**
     * <pre>
     * android.permission.READ_PHONE_STATE 권한이 필요하다.
     * </pre>
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceId(@NonNull Context context) {
        // A null manager, meaning no telephony service on this context, makes the method return
        // null rather than throw.
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (null == telephonyManager) {
            return null;
        }

        return telephonyManager.getDeviceId();
    }

    public static String getNetworkCountryIso(@NonNull Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (null == telephonyManager) {
            return null;
        }

        return telephonyManager.getNetworkCountryIso();
    }

    public static String getNetworkOperator(@NonNull Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (null == telephonyManager) {
            return null;
        }

        // MCC and MNC of the registered network as one digit string, e.g. "00101" splits into MCC
        // 001 and MNC 01.
        return telephonyManager.getNetworkOperator();
    }

    public static String getNetworkOperatorName(@NonNull Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (null == telephonyManager) {
            return null;
        }

        return telephonyManager.getNetworkOperatorName();
    }

    public static String getSimCountryIso(@NonNull Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (null == telephonyManager) {
            return null;
        }

        return telephonyManager.getSimCountryIso();
    }

    public static String getSimOperator(@NonNull Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (null == telephonyManager) {
            return null;
        }

        // The operator is only reported once the SIM is ready
        if (TelephonyManager.SIM_STATE_READY != telephonyManager.getSimState()) {
            // Any other SIM state, such as absent or PIN-locked, yields null here, so a null
            // result also means the SIM is not ready.
            return null;
        }

        // Unlike getSimOperatorName and getSimCountryIso, only this getter checks the SIM state
        // first.
        return telephonyManager.getSimOperator();
    }

    public static String getSimOperatorName(@NonNull Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (null == telephonyManager) {
            return null;
        }

        return telephonyManager.getSimOperatorName();
    }

    /**
     * <pre>
     * android.permission.READ_PHONE_STATE 권한이 필요하다.
     * </pre>
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getSimSerialNumber(@NonNull Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (null == telephonyManager) {
            return null;
        }

        return telephonyManager.getSimSerialNumber();
    }

    private static TelephonyManager getTelephonyManager(@NonNull Context context) {
        // getSystemService returns Object; for the telephony key it yields a TelephonyManager or
        // null, and casting null is allowed.
        Object object = context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager) object;

        return telephonyManager;
    }
}
