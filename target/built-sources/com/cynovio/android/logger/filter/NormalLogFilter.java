package com.cynovio.android.logger.filter;

/**
 * Normal log filter.
 */
public class NormalLogFilter extends LogTypeFilter {

    private static final String filterName = "NormalLogFilter";

    public NormalLogFilter(boolean disabled) {
        super(filterName, "NORMAL", disabled);
    }
}
