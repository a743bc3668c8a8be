package com.cynovio.android.logger.filter;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class LogFilter {

    /**
     * Log filter result type.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({RESULT_PASS, RESULT_BLOCK})
    public @interface FilterResult {
    }

    /**
     * Pass to next filter result.
     */
    public static final int RESULT_PASS = 0;

    /**
     * Stop to filter result.
     */
    public static final int RESULT_BLOCK = 1;

    private final String name;
    private boolean enabled;

    public LogFilter(@NonNull String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    /**
     * Filter name.
     *
     * @return filter name
     */
    @NonNull
    public String getName() {
        return name;
    }

    /**
     * Filtering result enabled status.
     *
     * @return true if filter enabled else false
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Set filter enable/disabled. If disabled then pass to next filter.
     *
     * @param enabled true to enable filtering else false
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Main method to filter.
     * Implementation this method and checks filtering result to use filter.
     *
     * @param logData to check filtering
     * @return {@link #RESULT_PASS} if filtering pass and {@link #RESULT_BLOCK} if filtering fail.
     */
    @FilterResult
    public abstract int filter(@NonNull LogData logData);
}
