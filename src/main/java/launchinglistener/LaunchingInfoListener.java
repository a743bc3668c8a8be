package launchinglistener;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

/** Hears each launching info that the launching server returns. */
public interface LaunchingInfoListener extends LaunchingListener {
    void onLaunchingInfoUpdate(@NonNull LaunchingInfo launchingInfo);
}
