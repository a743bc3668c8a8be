package com.cynovio.android.logger.filter;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;
import com.cynovio.android.logger.LogLevel;

/**
 * Log level filter.
 * Filtered check log level lower than filter level.
 */
public class LogLevelFilter extends LogFilter {
    private static final String filterName = "LogLevelFilter";

    private static final LogLevel DEFAULT_LEVEL = LogLevel.DEBUG;
    @NonNull
    private LogLevel level;

    /**
     * @param name  filter name
     * @param level filtering log level
     */
    LogLevelFilter(@NonNull String name, @NonNull LogLevel level, boolean enabled) {
        super(name, enabled);
        this.level = level;
    }

    /**
     * Create log level filter with filter name and log level.
     *
     * @param level filtering log level
     */
    LogLevelFilter(@NonNull LogLevel level, boolean enabled) {
        this(filterName, level, enabled);
    }

    /**
     * Create log level filter with filter name and default log level.
     * Default log level is {@link LogLevel#DEBUG}.
     */
    public LogLevelFilter(boolean enabled) {
        this(filterName, DEFAULT_LEVEL, enabled);
    }

    @Override
    public int filter(@NonNull LogData logData) {
        LogLevel logDataLevel = logData.getLogLevel();

        if (null != logDataLevel && isEnabled()) {
            return logDataLevel.isLowerThan(level) ? RESULT_BLOCK : RESULT_PASS;
        } else {
            return RESULT_PASS;
        }
    }

    @NonNull
    LogLevel getLevel() {
        return level;
    }

    /**
     * Set log level.
     *
     * @param level log level
     */
    public void setLevel(@NonNull LogLevel level) {
        this.level = level;
    }
}
