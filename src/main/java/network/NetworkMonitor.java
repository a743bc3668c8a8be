/*
 * Looks up the active network through ConnectivityManager. isConnected and every broadcast passed
 * to a listener use the same lookup, which yields null when either the service or an active
 * network is missing.
 */
package network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Whether the device is online, and connectivity changes for listeners. */
public final class NetworkMonitor {

    private NetworkMonitor() {
    }

    @Nullable
    private static NetworkInfo getActiveNetwork(@NonNull Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager is treated the same as having no active network, so isConnected then
        // returns false.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(@NonNull Context context) {
        NetworkInfo network = getActiveNetwork(context);
        return network != null && network.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static void addListener(@NonNull Context context, @NonNull final NetworkListener listener) {
        // Each call registers a new receiver on the application context rather than on the context
        // that was passed in, and no handle to the receiver is kept.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The network is looked up again with the receiver's context instead of reading
                // the broadcast's extras, so the listener gets whatever is active when the
                // broadcast arrives, or null.
                listener.onNetworkChanged(getActiveNetwork(context));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
