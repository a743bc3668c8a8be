package com.cynovio.android.logger.filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.logger.LogData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Log type filter.
 * Filtered check logType equals with filter types.
 */
public class LogTypeFilter extends LogFilter {
    private static final String TYPE_FILTER_NAME = "LogTypeFilter";

    private final Set<String> types = new CopyOnWriteArraySet<>();

    /**
     * @param name     filter name
     * @param entries  filtering entry
     * @param disabled disabled if {@code false} or not disabled if {@code true}.
     */
    public LogTypeFilter(@NonNull String name, @Nullable List<String> entries, boolean disabled) {
        super(name, disabled);

        if (null != entries) {
            types.addAll(entries);
        }
    }

    /**
     * Create log type filter with filter name and log type.
     *
     * @param type filtering log type
     */
    LogTypeFilter(@NonNull String type, boolean disabled) {
        this(TYPE_FILTER_NAME, type, disabled);
    }

    /**
     * Create log type filter with filter name and log type list.
     *
     * @param entries filtering log type string array
     */
    LogTypeFilter(@NonNull List<String> entries, boolean disabled) {
        this(TYPE_FILTER_NAME, entries, disabled);
    }

    /**
     * Create log type filter with filter name and no log types.
     */
    public LogTypeFilter(boolean disabled) {
        this(LogTypeFilter.TYPE_FILTER_NAME, (String) null, disabled);
    }

    /**
     * @param name     filter name
     * @param type     filtering entry type
     * @param disabled disabled if {@code false} or not disabled if {@code true}.
     */
    LogTypeFilter(@NonNull String name, @Nullable String type, boolean disabled) {
        this(name, (null != type ? Collections.singletonList(type) : null), disabled);
    }

    /**
     * Replaces the filtered log types with a single log type, or clears them if {@code null}.
     *
     * @param type the log type to filter
     */
    private void setType(@Nullable String type) {
        setTypes(null != type ? Collections.singletonList(type) : null);
    }

    @Override
    public int filter(@NonNull LogData logData) {
        if (!isEnabled()) {
            return RESULT_PASS;
        }

        for (String type : types) {
            if (type.equals(logData.getLogType())) {
                return RESULT_BLOCK;
            }
        }
        return RESULT_PASS;
    }

    @Nullable
    List<String> getTypes() {
        if (types.isEmpty()) {
            return null;
        } else {
            return new ArrayList<>(types);
        }
    }

    /**
     * Add a log type with a log type that is filtered.
     *
     * @param type the log type to add
     * @see #setTypes(List) setTypes
     * @see #addTypes(List)
     * @see #removeType(String)
     */
    void addType(@NonNull String type) {
        types.add(type);
    }

    /**
     * Add log types with log types that are filtered.
     *
     * @param entries the log types to add
     * @see #setTypes(List) setTypes
     * @see #addType(String)
     * @see #addTypes(List)
     * @see #removeType(String)
     */
    void addTypes(@NonNull List<String> entries) {
        types.addAll(entries);
    }

    /**
     * Removes a log type from the filtered log types.
     *
     * @param type the log type to remove
     * @see #setTypes(List) setTypes
     * @see #addTypes(List)
     * @see #removeType(String)
     */
    void removeType(@NonNull String type) {
        types.remove(type);
    }

    /**
     * Sets the log types to filter.
     *
     * @param entries the log types to filter
     * @see #setTypes(List) setTypes
     * @see #addType(String)
     * @see #addTypes(List)
     * @see #removeType(String)
     */
    public void setTypes(@Nullable List<String> entries) {
        if (!types.isEmpty()) {
            types.clear();
        }

        if (null != entries) {
            types.addAll(entries);
        }
    }
}
