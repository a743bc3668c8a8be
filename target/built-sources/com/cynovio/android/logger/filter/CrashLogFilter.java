package com.cynovio.android.logger.filter;

import java.util.Arrays;

/**
 * Crash log filter to filtering crash type logs.
 */
public class CrashLogFilter extends LogTypeFilter {

    private static final String filterName = "CrashLogFilter";

    public CrashLogFilter(boolean enabled) {
        super(filterName, Arrays.asList("CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"), enabled);
    }
}
