package app.telephony;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.annotation.n0_2;

public final class TelephonyInfo {
    private TelephonyInfo() {
    }

    /**
     * <pre>
     * android.permission.READ_PHONE_STATE 권한이 필요하다.
     * </pre>
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceId(@n0_2 Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (null == telephonyManager) {
            return null;
        }

        return telephonyManager.getDeviceId();
    }

    public static String getNetworkCountryIso(@n0_2 Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (null == telephonyManager) {
            return null;
        }

        return telephonyManager.getNetworkCountryIso();
    }

    public static String getNetworkOperator(@n0_2 Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (null == telephonyManager) {
            return null;
        }

        return telephonyManager.getNetworkOperator();
    }

    public static String getNetworkOperatorName(@n0_2 Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (null == telephonyManager) {
            return null;
        }

        return telephonyManager.getNetworkOperatorName();
    }

    public static String getSimCountryIso(@n0_2 Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (null == telephonyManager) {
            return null;
        }

        return telephonyManager.getSimCountryIso();
    }

    public static String getSimOperator(@n0_2 Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (null == telephonyManager) {
            return null;
        }

        // The operator is only reported once the SIM is ready
        if (TelephonyManager.SIM_STATE_READY != telephonyManager.getSimState()) {
            return null;
        }

        return telephonyManager.getSimOperator();
    }

    public static String getSimOperatorName(@n0_2 Context context) {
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
    public static String getSimSerialNumber(@n0_2 Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (null == telephonyManager) {
            return null;
        }

        return telephonyManager.getSimSerialNumber();
    }

    private static TelephonyManager getTelephonyManager(@n0_2 Context context) {
        Object object = context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager) object;

        return telephonyManager;
    }
}
