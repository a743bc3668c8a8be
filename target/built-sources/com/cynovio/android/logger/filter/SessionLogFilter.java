package com.cynovio.android.logger.filter;

/**
 * Session log filter.
 */
public class SessionLogFilter extends LogTypeFilter {

    private static final String filterName = "SessionLogFilter";

    public SessionLogFilter(boolean disabled) {
        super(filterName, "SESSION", disabled);
    }
}
