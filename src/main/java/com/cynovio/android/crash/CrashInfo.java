package com.cynovio.android.crash;

import java.util.Map;

/**
 * Supplies the user fields attached to a crash log when the crash is reported.
 */
public interface CrashInfo {

    Map<String, Object> getUserFields();
}
