/*
 * Adds a single callback to the launching listener marker, which receives the GamebaseException of
 * a request that failed.
 */
package launchinglistener;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.GamebaseException;

/** Hears a failed launching request. */
public interface LaunchingFailListener extends LaunchingListener {
    void onGetLaunchingFailed(@NonNull GamebaseException exception);
}
