package com.cynovio.android.logger.filter;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;
import com.cynovio.android.logger.LogLevel;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Duplicate log entry filter.
 */
public class DuplicateLogFilter extends LogFilter {
    private static final String filterName = "DuplicateLogFilter";

    private static final int MAX_ENTRIES = 2048;
    private static final long DEFAULT_WINDOW_MILLIS = 2000L;

    private final List<LogEntry> entries = new ArrayList<>();
    private final int capacity;
    private long windowMillis;

    /**
     * Create duplicate log filter having entry capacity and duplicate time window.
     *
     * @param capacity     entry list capacity
     * @param windowMillis duplicate check time window
     */
    DuplicateLogFilter(int capacity, long windowMillis, boolean enabled) {
        super(filterName, enabled);
        this.capacity = capacity;
        this.windowMillis = windowMillis;
    }

    /**
     * Create duplicate log filter having duplicate check time window.
     *
     * @param windowMillis duplicate check time window
     */
    DuplicateLogFilter(long windowMillis, boolean enabled) {
        this(MAX_ENTRIES, windowMillis, enabled);
    }

    /**
     * Create duplicate log filter with default time window.
     */
    public DuplicateLogFilter(boolean enabled) {
        this(MAX_ENTRIES, DEFAULT_WINDOW_MILLIS, enabled);
    }

    @Override
    public int filter(@NonNull LogData logData) {
        if (!isEnabled()) {
            return RESULT_PASS;
        }

        String logType = logData.getLogType();
        LogLevel logLevel = logData.getLogLevel();
        String body = logData.getBody();
        long createTime = logData.getCreateTime();

        if (logType != null && logLevel != null && body != null && createTime != 0L) {
            long intervalStartTime = System.currentTimeMillis();
            Iterator<LogEntry> iterator = entries.iterator();

            // remove old entries
            while (iterator.hasNext()) {
                if (iterator.next().getCreateTime() >= intervalStartTime - windowMillis) {
                    break;
                }
                iterator.remove();
            }

            LogEntry newEntry;
            try {
                newEntry = new LogEntry(logType, logLevel, body, createTime);
            } catch (NoSuchAlgorithmException e) {
                return RESULT_PASS;
            }

            if (entries.contains(newEntry)) {
                // is duplicated then return result as block log
                return RESULT_BLOCK;
            }

            if (entries.size() >= capacity) {
                // remove first entry
                entries.remove(0);
            }

            entries.add(newEntry);

            Collections.sort(entries, new Comparator<LogEntry>() {
                @Override
                public int compare(LogEntry o1, LogEntry o2) {
                    return o1.compareTo(o2);
                }
            });
        }

        return RESULT_PASS;
    }

    long getWindowMillis() {
        return windowMillis;
    }

    /**
     * Set latest duplicate time interval in milliseconds.
     *
     * @param windowMillis time interval
     */
    public void setWindowMillis(long windowMillis) {
        this.windowMillis = windowMillis;
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
