package module

import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import launchinglistener.LaunchingInfoListener

/**
 * The base of the SDK's modules: each hears launching info updates, once GamebaseCore has added it
 * as a launching listener, and the debug mode.
 */
abstract class AbstractGamebaseModule : LaunchingInfoListener {
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {}

    open fun setDebugMode(isDebugMode: Boolean) {}
}
