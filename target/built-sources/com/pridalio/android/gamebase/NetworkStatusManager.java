package com.pridalio.android.gamebase;

import android.content.Context;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.NetworkManager;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.observer.ObserverData;

/**
 * Manager class for managing network connection status.
 */
final class NetworkStatusManager {
    private NetworkManager networkManager;
    /**
     * Created once, so the same listener instance is given to every NetworkManager that
     * initialize() creates.
     */
    NetworkManager.NetworkChangeListener networkListener = this::onNetworkStatusChanged;

    private NetworkStatusManager() {
    }

    private static class InstanceHolder {
        private static final NetworkStatusManager instance = new NetworkStatusManager();
    }

    public static NetworkStatusManager getInstance() {
        return InstanceHolder.instance;
    }

    private String toNetworkTypeName(int networkType) {
        switch (networkType) {
            case 0: {
                return "mobile";
            }

            case 1: {
                return "wifi";
            }

            case 2: {
                return "any";
            }

            // Every code other than 0, 1 and 2 falls through to "undefined", not just -1.
            default:
            case -1: {
                return "undefined";
            }
        }
    }

    private void onNetworkStatusChanged(int networkType) {
        Logger.d("GamebaseNetworkManager", "onChangedStatus(" + networkType + ")");

        // Connectivity is queried again here, not derived from networkType.
        if (isConnected()) {
            Logger.v("GamebaseNetworkManager", "Network was connected");
        } else {
            Logger.v("GamebaseNetworkManager", "Network was disconnected");
        }

        ObserverData observerData = new ObserverData.Builder("network")
                .setCode(networkType)
                .setMessage(toNetworkTypeName(networkType))
                .build();
        ObserverManager.instance.notifyObservers(observerData);
    }

    public void initialize(Context context) {
        // Calling this again replaces the manager, and the getters then read the new one.
        networkManager = new NetworkManager(context);
        networkManager.setListener(networkListener);
    }

    /**
     * Return a network type constant.
     *
     * @return A network type constant.
     */
    public int getNetworkType() {
        if (networkManager == null) {
            Logger.e("GamebaseNetworkManager", "Gamebase should be initialized first.");
            // -1 maps to the name "undefined", so callers get the same value before initialization
            // as for an unknown network.
            return -1;
        }

        return networkManager.getNetworkType();
    }

    /**
     * Return a string representation of a network type.
     *
     * @return A string representation of a network type.
     */
    @Nullable
    public String getNetworkName() {
        if (networkManager == null) {
            Logger.e("GamebaseNetworkManager", "Gamebase should be initialized first.");
            return null;
        }

        return networkManager.getNetworkTypeName();
    }

    /**
     * Whether to connect to network.
     *
     * @return Check for network connection.
     */
    public boolean isConnected() {
        if (networkManager == null) {
            Logger.e("GamebaseNetworkManager", "Gamebase should be initialized first.");
            return false;
        }

        return networkManager.isConnected();
    }
}
