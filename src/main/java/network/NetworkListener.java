package network;

import android.net.NetworkInfo;

import androidx.annotation.Nullable;

/** Told of the active network whenever connectivity changes; null when there is none. */
public interface NetworkListener {
    void onNetworkChanged(@Nullable NetworkInfo network);
}
