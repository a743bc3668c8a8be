package com.pridalio.android.gamebase.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BaseBundle;

import com.pridalio.android.gamebase.base.log.Logger;

/**
 * Receives connectivity broadcasts and passes only changes of network type to a single listener.
 */
public class NetworkManager extends BroadcastReceiver {

    /**
     * Its own codes: -1 no active network, 0 mobile, 1 Wi-Fi, 2 any other type. getNetworkType
     * maps ConnectivityManager types to these explicitly.
     */
    public static final int TYPE_NOT = -1;
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_ANY = 2;

    private final Context context;
    private NetworkChangeListener listener;
    /**
     * Null until the first broadcast, so the first broadcast always notifies the listener.
     */
    private Integer lastNetworkType;

    public NetworkManager(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        this.context = context;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager CM = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as no active network.
        return CM == null ? null : CM.getActiveNetworkInfo();
    }

    private void notifyListener(int networkType) {
        if (this.listener != null) {
            this.listener.onNetworkChanged(networkType);
        }
    }

    /**
     * Logs every extra of each broadcast at verbose level.
     */
    private void logIntent(Intent intent) {
        StringBuilder sb = new StringBuilder();
        sb.append("=================== Network Receiver Intent Info ===================").append('\n');
        sb.append("action: ").append(intent.getAction()).append('\n');
        sb.append("component: ").append(intent.getComponent()).append('\n');
        BaseBundle extras = intent.getExtras();
        if (extras != null) {
            sb.append("extras: ").append('\n');
            for (String key : extras.keySet()) {
                sb.append("- ").append(key).append(": ").append(extras.get(key)).append('\n');
            }
        }
        sb.append("===================================================================");
        Logger.v("NetworkManager", sb.toString());
    }

    /**
     * Get the type of the active network
     *
     * @param context current application context or activity context
     * @return 현재 설정된 Network type을 반환함, {@link #TYPE_NOT}, {@link #TYPE_MOBILE}, {@link #TYPE_WIFI}, {@link #TYPE_ANY}
     * @see NetworkInfo
     */
    public static int getNetworkType(Context context) {
        NetworkInfo netInfo = getActiveNetworkInfo(context);
        if (netInfo != null) {
            if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // For mobile network type
                return TYPE_MOBILE;
            } else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // For Wi-Fi network type
                return TYPE_WIFI;
            } else {
                // For other network type such as WiMax
                return TYPE_ANY;
            }
        } else {
            return TYPE_NOT;
        }
    }

    public static String getNetworkTypeName(Context context) {
        NetworkInfo netInfo = getActiveNetworkInfo(context);
        // Null when there is no active network.
        return netInfo != null ? netInfo.getTypeName() : null;
    }

    public static boolean isConnectedOrConnecting(Context context) {
        NetworkInfo netInfo = getActiveNetworkInfo(context);
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public static boolean isAvailable(Context context) {
        NetworkInfo netInfo = getActiveNetworkInfo(context);
        return netInfo != null && netInfo.isAvailable();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo netInfo = getActiveNetworkInfo(context);
        return netInfo != null && netInfo.isConnected();
    }

    // For instance method

    public int getNetworkType() {
        return getNetworkType(this.context);
    }

    /**
     * Only one listener is kept. Setting a new one replaces the old one, and null stops
     * notifications.
     */
    public void setListener(NetworkChangeListener l) {
        this.listener = l;
    }

    public String getNetworkTypeName() {
        return getNetworkTypeName(this.context);
    }

    public boolean isConnectedOrConnecting() {
        return isConnectedOrConnecting(this.context);
    }

    public boolean isAvailable() {
        return isAvailable(this.context);
    }

    public boolean isConnected() {
        return isConnected(this.context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        logIntent(intent);

        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            int networkType = getNetworkType();
            // Repeated broadcasts with the same type are dropped. Example: Wi-Fi, Wi-Fi, mobile
            // notifies twice, for the first Wi-Fi and for mobile.
            if (lastNetworkType != null && lastNetworkType == networkType) {
                Logger.d("NetworkManager", "It is the same network type"
                        + "as the last received network type (" + lastNetworkType + ").");
                return;
            }

            // Updated even when no listener is set, so a listener set later hears only the next
            // change, not the current type.
            lastNetworkType = networkType;
            notifyListener(networkType);
        }
    }

    public interface NetworkChangeListener {
        void onNetworkChanged(int networkType);
    }
}
