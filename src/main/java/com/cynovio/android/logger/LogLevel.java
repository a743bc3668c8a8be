/*
 * Provides a fixed, ordered set of log levels as singleton objects, each with a name and a
 * priority, registered by name so they can be looked up from strings. Log and LogData store only
 * the name and rebuild the object through of, and comparisons use the numeric priority.
 */
package com.cynovio.android.logger;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import app.util.Preconditions;

@SuppressWarnings("WeakerAccess")
public class LogLevel {
    /**
     * Declared before the constants because static fields initialize in textual order and the
     * constructors register into this map.
     */
    private static final ConcurrentMap<String, LogLevel> registry = new ConcurrentHashMap<>();

    /**
     * Priorities rise from DEBUG at 0 to NONE at 5, which is LogBuilder's default level.
     */
    public static final LogLevel DEBUG = new LogLevel("DEBUG", 0);
    public static final LogLevel INFO = new LogLevel("INFO", 1);
    public static final LogLevel WARN = new LogLevel("WARN", 2);
    public static final LogLevel ERROR = new LogLevel("ERROR", 3);
    public static final LogLevel FATAL = new LogLevel("FATAL", 4);
    public static final LogLevel NONE = new LogLevel("NONE", 5);

    private final String name;
    private final int priority;

    private LogLevel(@NonNull String name, int priority) {
        Preconditions.checkNotEmpty(name, "Name cannot be null or empty.");

        if (priority < 0) {
            throw new IllegalArgumentException("Priority must not be less than zero.");
        }

        this.name = name;
        this.priority = priority;
        // Registration makes each name map to one instance; a duplicate name throws.
        if (registry.putIfAbsent(name, this) != null) {
            throw new IllegalStateException("Level " + name + " has already benn defined.");
        }
    }

    @NonNull
    public static LogLevel findOrDefault(@NonNull String name, @NonNull LogLevel defaultLevel) {
        // Upper-cased with Locale.ROOT, so "warn" finds WARN in any device locale; an unknown name
        // gives the default instead of throwing.
        LogLevel level = registry.get(name.toUpperCase(Locale.ROOT));
        if (level != null) {
            return level;
        } else {
            return defaultLevel;
        }
    }

    @NonNull
    public static LogLevel of(@NonNull String name) {
        LogLevel level = registry.get(name.toUpperCase(Locale.ROOT));
        if (level == null) {
            throw new IllegalArgumentException("Unknown level constant [" + name + "].");
        }

        return level;
    }

    /**
     * The order follows the concurrent map's iteration, not priority.
     */
    public static LogLevel[] values() {
        Collection<LogLevel> levels = registry.values();
        return levels.toArray(new LogLevel[0]);
    }

    /**
     * The comparison is strict: WARN.isLowerThan(ERROR) is 2 < 3, which is true, while a level
     * compared with itself is neither lower nor higher.
     */
    public boolean isLowerThan(@NonNull LogLevel other) {
        return priority < other.priority;
    }

    public boolean isHigherThan(@NonNull LogLevel other) {
        return priority > other.priority;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    @SuppressWarnings({"EqualsWhichDoesntCheckParameterClass", "SimplifiableIfStatement"})
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        if (this == obj) {
            return true;
        }

        final LogLevel other = (LogLevel) obj;
        return name.equals(other.name) && priority == other.priority;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return name;
    }
}
