/*
 * A HashMap of log entries whose overridden put normalizes every value before storing it, so
 * anything added through put, putAll or the copy constructor ends up as a String, a Number, a
 * sanitized map or null. Typed getters and setters read and write the fixed keys declared here,
 * and Log uses the same key constants for its own data map.
 */
package com.cynovio.android.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LogData extends HashMap<String, Object> {
    static final String PROJECT_NAME_KEY = "projectName";
    static final String PROJECT_VERSION_KEY = "projectVersion";
    static final String LOG_VERSION_KEY = "logVersion";
    static final String LOG_TYPE_KEY = "logType";
    static final String LOG_SOURCE_KEY = "logSource";
    static final String LOG_LEVEL_KEY = "logLevel";
    static final String BODY_KEY = "body";
    static final String SEND_TIME_KEY = "sendTime";
    static final String CREATE_TIME_KEY = "createTime";
    static final String bulkIndex = "lncBulkIndex";
    static final String TRANSACTION_ID_KEY = "transactionID";

    private static final long serialVersionUID = 3721944969307887185L;

    public LogData() {
        super();
    }

    /**
     * putAll is overridden below, so the copied entries pass through sanitizeValue too.
     */
    public LogData(@NonNull Map<String, Object> logData) {
        super();
        putAll(logData);
    }

    /**
     * Keeps Strings and Numbers as they are and turns other values into their toString text. A
     * Serializable Map under a key starting with '_' is instead rebuilt as a new HashMap:
     * non-String keys are dropped, and each value is sanitized recursively under its own key, with
     * null results dropped. Example: put("_ctx", {"a": 1, 2: "x", "b": true}) stores {"a": 1, "b":
     * "true"}, while put("ctx", the same map) stores the map's toString text.
     */
    @Nullable
    private Object sanitizeValue(String key, Object value) {
        if (value == null) {
            return null;
        }

        if (value instanceof Serializable) {
            if (value instanceof Number || value instanceof String) {
                return value;
            } else if (value instanceof Map && key != null && key.length() > 0 && key.charAt(0) == '_') {
                Map<String, Object> result = new HashMap<>();
                Map<Object, Object> objectObjectMap = (Map<Object, Object>) value;
                Set<Object> objectSet = objectObjectMap.keySet();
                for (Object objectKey : objectSet) {
                    if (objectKey instanceof String) {
                        String stringKey = (String)objectKey;
                        Object objectValue = sanitizeValue(stringKey, objectObjectMap.get(objectKey));
                        if (objectValue != null) {
                            result.put(stringKey, objectValue);
                        }
                    }
                }

                return result;
            }
        }

        return value.toString();
    }

    public void setTransactionId(@NonNull String value) {
        put(TRANSACTION_ID_KEY, value);
    }

    @Nullable
    public String getProjectName() {
        return (String) get(PROJECT_NAME_KEY);
    }

    @Nullable
    public String getProjectVersion() {
        return (String) get(PROJECT_VERSION_KEY);
    }

    /**
     * Returns 0 when the entry is missing or is not a Number, for example after a String was
     * stored under this key.
     */
    public long getSendTime() {
        Object value = get(SEND_TIME_KEY);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        } else {
            return 0;
        }
    }

    @Nullable
    public String getTransactionId() {
        return (String) get(TRANSACTION_ID_KEY);
    }

    public long getCreateTime() {
        Object value = get(CREATE_TIME_KEY);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        } else {
            return 0;
        }
    }

    public void setCreateTime(long createTime) {
        put(CREATE_TIME_KEY, createTime);
    }

    public void setLogVersion(@NonNull ApiVersion version) {
        put(LOG_VERSION_KEY, version.getName());
    }

    public void setLogLevel(@NonNull LogLevel level) {
        put(LOG_LEVEL_KEY, level.getName());
    }

    public void setBody(@NonNull String body) {
        put(BODY_KEY, body);
    }

    /**
     * A missing or empty level yields null; an unknown name makes LogLevel.of throw
     * IllegalArgumentException.
     */
    @Nullable
    public LogLevel getLogLevel() {
        String levelValue = (String) get(LOG_LEVEL_KEY);
        if (levelValue != null && !levelValue.isEmpty()) {
            return LogLevel.of(levelValue);
        } else {
            return null;
        }
    }

    /**
     * Every store, including the typed setters, goes through sanitizeValue, and the previous value
     * returned is already sanitized.
     */
    @Override
    public Object put(String key, Object value) {
        return super.put(key, sanitizeValue(key, value));
    }

    /**
     * Package-private, unlike the other setters, so only code in this package can stamp the send
     * time.
     */
    void setSendTime(long sendTime) {
        put(SEND_TIME_KEY, sendTime);
    }

    public void setLogSource(@NonNull String logSource) {
        put(LOG_SOURCE_KEY, logSource);
    }

    @Nullable
    public String getBody() {
        return (String) get(BODY_KEY);
    }

    public void setLogType(@NonNull String logType) {
        put(LOG_TYPE_KEY, logType);
    }

    /**
     * Each entry goes through the overridden put one at a time, so bulk copies are sanitized like
     * single puts.
     */
    @Override
    public void putAll(Map<? extends String, ?> newData) {
        Set<? extends String> newKeys = newData.keySet();
        for (String newKey : newKeys) {
            put(newKey, newData.get(newKey));
        }
    }

    @Nullable
    public String getLogSource() {
        return (String) get(LOG_SOURCE_KEY);
    }

    public void setProjectName(@NonNull String projectName) {
        put(PROJECT_NAME_KEY, projectName);
    }

    @Nullable
    public String getLogType() {
        return (String) get(LOG_TYPE_KEY);
    }

    public void setProjectVersion(@NonNull String projectVersion) {
        put(PROJECT_VERSION_KEY, projectVersion);
    }

    /**
     * Reads the stored name back into an ApiVersion; ApiVersion.parse lower-cases it and throws
     * for a name other than v1 to v3.
     */
    @Nullable
    public ApiVersion getLogVersion() {
        String versionString = (String) get(LOG_VERSION_KEY);
        if (versionString != null && !versionString.isEmpty()) {
            return ApiVersion.parse(versionString);
        } else {
            return null;
        }
    }
}
