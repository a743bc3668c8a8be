/*
 * Represents one log record as two maps: data, holding fixed entries such as type, level, body,
 * creation time and transaction id, and userFields, holding optional caller fields. LogBuilder
 * supplies defaults and checks before construction, getters read typed values back by the LogData
 * key constants, and toString renders both maps as indented JSON.
 */
package com.cynovio.android.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.util.JsonWrapper;
import app.util.Preconditions;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class Log {
    /**
     * A plain HashMap, so values put here skip LogData's sanitizing; getData hands out this same
     * map, so changes made through it alter the log.
     */
    @NonNull
    private final Map<String, Object> data;
    @Nullable
    private Map<String, Object> userFields;

    protected Log(@NonNull String type, @NonNull LogLevel level, @NonNull String body, @NonNull String transactionId, @Nullable Map<String, Object> fields) {
        data = new HashMap<>();
        data.put(LogData.LOG_TYPE_KEY, type);
        data.put(LogData.LOG_LEVEL_KEY, level.getName());
        data.put(LogData.BODY_KEY, body);
        // Stored as a boxed Long, which getCreateTime unboxes with a cast; replacing it through
        // put with another type would make that cast throw.
        data.put(LogData.CREATE_TIME_KEY, System.currentTimeMillis());
        data.put(LogData.TRANSACTION_ID_KEY, transactionId);
        // The caller's map is kept as is, not copied, so LogBuilder's fields map becomes this
        // log's userFields.
        userFields = fields;
    }

    /**
     * Copies both maps one level deep: the entries are shared, but adding or removing keys on the
     * copy leaves the source untouched.
     */
    protected Log(@NonNull Log log) {
        data = new HashMap<>(log.data);
        if (log.userFields != null) {
            userFields = new HashMap<>(log.userFields);
        }
    }

    public static LogBuilder builder() {
        return new LogBuilder();
    }

    public Map<String, Object> getData() {
        return data;
    }

    public long getCreateTime() {
        return (long) data.get(LogData.CREATE_TIME_KEY);
    }

    public Object get(@NonNull String key) {
        return data.get(key);
    }

    @NonNull
    public LogLevel getLevel() {
        // LogLevel.of throws IllegalArgumentException if the stored name is not a registered
        // level.
        return LogLevel.of((String) data.get(LogData.LOG_LEVEL_KEY));
    }

    @Nullable
    public String getBody() {
        return (String) data.get(LogData.BODY_KEY);
    }

    @Nullable
    public String getLogType() {
        return (String) data.get(LogData.LOG_TYPE_KEY);
    }

    @Nullable
    public String getTransactionId() {
        return (String) data.get(LogData.TRANSACTION_ID_KEY);
    }

    @Nullable
    public Object getUserField(String key) {
        if (userFields == null || key == null) {
            return null;
        }

        return userFields.get(key);
    }

    @Nullable
    public Map<String, Object> getUserFields() {
        return userFields;
    }

    public void put(@NonNull String key, @Nullable Object value) {
        data.put(key, value);
    }

    /**
     * Null keys and null values are dropped silently, so this method never stores a null.
     */
    public void putUserField(String key, Object value) {
        if (key == null || value == null) {
            return;
        }

        if (userFields == null) {
            userFields = new HashMap<>();
        }

        userFields.put(key, value);
    }

    public void putUserFields(Map<String, Object> value) {
        if (value == null || value.isEmpty()) {
            return;
        }

        if (userFields == null) {
            userFields = new HashMap<>();
        }

        userFields.putAll(value);
    }

    @Override
    public String toString() {
        try {
            JSONObject userFieldJson = null;
            if (userFields != null) {
                userFieldJson = new JsonWrapper(userFields).getJsonObject();
            }

            // putOpt skips a null value, so the userFields key appears only when user fields
            // exist; toString(2) indents by two spaces, and on a JSONException the stack trace is
            // printed and Object's default string is returned.
            return new JSONObject(data)
                    .putOpt("userFields", userFieldJson)
                    .toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }

    @SuppressWarnings("unused")
    public static final class LogBuilder {
        /**
         * Defaults are type NORMAL, level NONE, an empty body and no fields, and a random UUID for
         * the transaction id, drawn when the builder is created, so each builder gets its own id.
         */
        private String type = LogType.normal;
        private LogLevel level = LogLevel.NONE;
        private String body = "";
        private Map<String, Object> fields = null;
        private String transactionId = UUID.randomUUID().toString();

        private LogBuilder() {
        }

        /**
         * Because the setters refuse null and, for type and id, empty values, these checks hold
         * for any chain of setter calls.
         */
        public Log build() {
            Preconditions.checkNotEmpty(type, "Log type cannot be null or empty.");
            Preconditions.checkNotNull(level, "Log level cannot be null.");
            Preconditions.checkNotNull(body, "Log message cannot be null.");
            Preconditions.checkNotEmpty(transactionId, "Log transaction id cannot be null or empty.");

            return new Log(type, level, body, transactionId, fields);
        }

        public LogBuilder setLevel(LogLevel value) {
            if (value != null) {
                level = value;
            }
            return this;
        }

        public LogBuilder setBody(String value) {
            if (value != null) {
                body = value;
            }
            return this;
        }

        public LogBuilder setType(String value) {
            if (value != null && !value.isEmpty()) {
                type = value;
            }
            return this;
        }

        public LogBuilder setTransactionId(String value) {
            if (value != null && !value.isEmpty()) {
                transactionId = value;
            }
            return this;
        }

        public LogBuilder setLogType(String value) {
            return setType(value);
        }

        public LogBuilder setLogLevel(LogLevel value) {
            return setLevel(value);
        }

        public LogBuilder setLogMessage(String value) {
            return setBody(value);
        }

        /**
         * Despite its name, this merges into any fields already put instead of replacing them.
         */
        public LogBuilder setUserFields(Map<String, Object> value) {
            return putFields(value);
        }

        public LogBuilder putField(String key, Object value) {
            if (key == null || value == null) {
                return this;
            }

            if (fields == null) {
                fields = new HashMap<>();
            }

            fields.put(key, value);
            return this;
        }

        public LogBuilder putFields(Map<String, Object> value) {
            if (value == null || value.isEmpty()) {
                return this;
            }

            if (fields == null) {
                fields = new HashMap<>();
            }

            fields.putAll(value);
            return this;
        }
    }
}
