package logpolicy;

import launchinglistener.LaunchingInfoListener;

/** Hears the log policy that launching sets (launching.tcgbForceRemoteSettings.log). */
public interface LogPolicyListener extends LaunchingInfoListener {
}
