package com.pridalio.android.gamebase.log;

/** Launching's log policy: SDK follows the debug mode, ON and OFF force the debug log. */
public enum LogPolicy {
    SDK, ON, OFF
}
