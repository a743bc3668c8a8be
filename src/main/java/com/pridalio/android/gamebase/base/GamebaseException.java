package com.pridalio.android.gamebase.base;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.util2.ThrowableJsonKt;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exception class used in Gamebase SDK
 * <p>
 * To process the received error, use {@link #getDomain()}, {@link #getCode()}, and {@link #getMessage()} to check the results of the request.<br>
 * Also, you can check the details of the error using {@link #getDetailCode()}, {@link #getDetailDomain()}, and {@link #getDetailMessage()}.
 */
public class GamebaseException extends RuntimeException {
    //===========================================================================================
    // Constants
    //===========================================================================================

    private static final String TAG = "GamebaseException";

    /**
     * Keys shared by from() and toJson(). Renaming one means JSON written by toJson() no longer
     * reads back through from().
     */
    private static final String JSON_KEY_DOMAIN = "domain";
    private static final String JSON_KEY_CODE = "code";
    private static final String JSON_KEY_MESSAGE = "message";
    private static final String JSON_KEY_ERROR = "error";
    private static final String JSON_KEY_EXTRAS = "extras";
    /**
     * transactionId sits at the top level of the JSON but is kept in the extras map in memory.
     * toJson() moves it back to the top level.
     */
    private static final String JSON_KEY_TRANSACTION_ID = "transactionId";

    //===========================================================================================
    // Constructor
    //===========================================================================================

    /**
     * Constructor for creating a {@link GamebaseException} instance.
     *
     * @param domain Domain name of exception where the exception occurred
     * @param code The code of exception where the exception occurred
     * @param message The message of exception where the exception occurred
     */
    public GamebaseException(final String domain, final int code, final String message) {
        super(message);
        mDomain = domain;
        mCode = code;
    }

    /**
     * Constructor for creating a {@link GamebaseException} instance.
     *
     * @param domain Domain name of exception where the exception occurred
     * @param code The code of exception where the exception occurred
     * @param cause {@link Throwable} which is the cause of this exception
     */
    public GamebaseException(final String domain, final int code, final Throwable cause) {
        // Throwable(cause) sets the message to cause.toString(). For a GamebaseException cause,
        // that is the cause's whole JSON string.
        super(cause);
        mDomain = domain;
        mCode = code;
    }

    /**
     * Constructor for creating a {@link GamebaseException} instance.
     *
     * @param domain Domain name of exception where the exception occurred
     * @param code The code of exception where the exception occurred
     * @param message The message of exception where the exception occurred
     * @param cause {@link Throwable} which is the cause of this exception
     */
    public GamebaseException(final String domain, final int code, final String message, final Throwable cause) {
        super(message, cause);
        mDomain = domain;
        mCode = code;
    }

    /**
     * Constructor for creating a {@link GamebaseException} instance.
     *
     * @param domain Domain name of exception where the exception occurred
     * @param code The code of exception where the exception occurred
     * @param message The message or message format of exception where the exception occurred
     * @param arguments Arguments referenced by message format
     */
    public GamebaseException(final String domain, final int code, final String message, final Object... arguments) {
        // Only reached with at least one format argument. With no extra arguments the
        // three-argument String constructor is chosen, and a single Throwable picks the cause
        // overload, so neither is formatted. A format that does not match its arguments throws
        // IllegalFormatException here.
        this(domain, code, String.format(message, arguments));
    }

    //===========================================================================================
    // Members
    //===========================================================================================

    static final long   serialVersionUID = 1;

    protected final String      mDomain;
    protected final int         mCode;
    /**
     * Null until the first putExtra or putExtras call. Readers treat null like an empty map.
     */
    protected Map<String, Object> mExtras;

    //===========================================================================================
    // Public Methods
    //===========================================================================================

    /**
     * Create a {@link GamebaseException} instance from a JSON string.
     *
     * @param jsonString A JSON string
     * @return {@link GamebaseException} instance
     */
    public static GamebaseException from(final @Nullable String jsonString) {
        // Null input gives null, and so does any input that fails to parse (see the catch below),
        // so callers must check for null.
        if (jsonString == null) {
            return null;
        }

        try {
            final JSONObject jsonObject = new JSONObject(jsonString);

            GamebaseException error = null;
            // A nested "error" object is parsed recursively and becomes the cause, with no limit
            // on depth. If "error" is not an object, getJSONObject throws and the whole result is
            // null. A nested error that fails to parse comes back null and is dropped without a
            // cause.
            if (jsonObject.has(JSON_KEY_ERROR)) {
                JSONObject errorJsonObject = jsonObject.getJSONObject(JSON_KEY_ERROR);
                error = GamebaseException.from(errorJsonObject.toString());
            }

            // Create GamebaseException instance
            GamebaseException gamebaseException;
            // Missing fields get placeholder text and code -1 instead of failing. For example,
            // "{}" gives code -1 with both placeholder strings.
            String domain = "'domain' is not exist in json string";
            if (jsonObject.has(JSON_KEY_DOMAIN)) {
                domain = jsonObject.getString(JSON_KEY_DOMAIN);
            }
            int code = -1;
            if (jsonObject.has(JSON_KEY_CODE)) {
                // A value that cannot be read as an int throws, which makes the whole result null.
                code = jsonObject.getInt(JSON_KEY_CODE);
            }
            String message = "'message' is not exist in json string";
            if (jsonObject.has(JSON_KEY_MESSAGE)) {
                message = jsonObject.getString(JSON_KEY_MESSAGE);
            }

            if (error != null) {
                gamebaseException = new GamebaseException(domain, code, message, error);
            } else {
                gamebaseException = new GamebaseException(domain, code, message);
            }

            // Process extras
            if (jsonObject.has(JSON_KEY_EXTRAS)) {
                gamebaseException.putExtras(
                        JsonUtil.toMap(jsonObject.getJSONObject(JSON_KEY_EXTRAS))
                );
            }
            // This runs after the extras are copied, so a top-level transactionId overrides an
            // "extras" entry with the same key.
            if (jsonObject.has(JSON_KEY_TRANSACTION_ID)) {
                gamebaseException.putExtra(
                        JSON_KEY_TRANSACTION_ID,
                        jsonObject.getString(JSON_KEY_TRANSACTION_ID)
                );
            }
            return gamebaseException;
        } catch (final Exception e) {
            // Any failure, including a wrongly typed field, gives null rather than a partly built
            // exception.
            return null;
        }
    }

    /**
     * Get the exception code.
     *
     * @return The exception code
     */
    public int getCode() {
        return mCode;
    }

    /** An id of this exception instance, so that reports of the same exception can be matched. */
    private final String mExceptionId = java.util.UUID.randomUUID().toString();

    public String getExceptionId() {
        return mExceptionId;
    }

    /**
     * Get detail code of this exception.<br>
     * If there is no cause exception of this exception, return {@code 0}.
     *
     * @return Detail code of this exception
     */
    public int getDetailCode() {
        // Stays 0 when there is no cause or the cause is not a GamebaseException.
        int result = 0;
        final Throwable cause = getCause();
        if (cause instanceof GamebaseException && !isCauseIsMe()) {
            final GamebaseException detailException = (GamebaseException) cause;
            result = detailException.getCode();
        }
        return result;
    }

    /**
     * Get detail domain of this exception.<br>
     * If there is no cause exception of this exception, return {@code null}.
     *
     * @return Detail domain of this exception
     */
    public @Nullable String getDetailDomain() {
        String result = null;
        final Throwable cause = getCause();
        if (cause instanceof GamebaseException && !isCauseIsMe()) {
            final GamebaseException detailException = (GamebaseException) cause;
            result = detailException.getDomain();
        }
        return result;
    }

    /**
     * Get detail message of this exception.<br>
     * If there is no cause exception of this exception, return {@code null}.
     *
     * @return Detail message of this exception
     */
    public @Nullable
    String getDetailMessage() {
        String result = null;
        final Throwable cause = getCause();
        // Unlike the detail code and domain, a cause of any type supplies the message here.
        if (cause != null) {
            result = cause.getMessage();
        }
        return result;
    }

    /**
     * Get the domain name where the exception occurred.
     *
     * @return The domain name
     */
    public String getDomain() {
        return mDomain;
    }

    /**
     * Get extra with key from this exception.
     *
     * @param key The key of an extra
     * @return An extra
     */
    public Object getExtra(final String key) {
        if (mExtras == null) {
            return null;
        }
        return mExtras.get(key);
    }

    /**
     * Get the extras with key as a string.
     *
     * @param key The key of an extra
     * @return An extra
     */
    public @NonNull
    String getExtraString(final String key) {
        if (mExtras == null) {
            return "";
        }
        String result = "";
        try {
            // A non-String value raises ClassCastException, which is caught below. Callers
            // therefore get "" for a missing, null or wrongly typed value, never null.
            result = (String) mExtras.get(key);
            if (result == null) {
                result = "";
            }
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * Set an extra map.
     *
     * @param key An Extra key
     * @param value An Extra value
     */
    public void putExtra(final String key, final Object value) {
        if (mExtras == null) {
            // Created lazily, the first time an extra is stored.
            mExtras = new HashMap<>();
        }
        mExtras.put(key, value);
    }

    /**
     * Set extras for this exception.
     *
     * @param extras A map of extras
     */
    public void putExtras(final Map<String, Object> extras) {
        if (mExtras == null) {
            mExtras = new HashMap<>();
        }
        // Keys already present are overwritten by the incoming map.
        mExtras.putAll(extras);
    }

    /**
     * Return a {@link JSONObject} instance with this exception.
     *
     * @return {@link JSONObject}
     */
    public @NonNull JSONObject toJson() {
        final JSONObject jsonObject = new JSONObject();

        try {
            // org.json's put with a null value removes the key, so a null domain or message is
            // simply absent from the output.
            jsonObject.put(JSON_KEY_DOMAIN, getDomain());
            jsonObject.put(JSON_KEY_CODE, getCode());
            jsonObject.put(JSON_KEY_MESSAGE, getMessage());

            if (mExtras != null && !mExtras.isEmpty()) {
                boolean isExtra = false;
                JSONObject extrasJsonObject = new JSONObject();
                Iterator<String> iterator = mExtras.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // The match ignores case, so any key spelled like transactionId goes to the
                    // top level, not into "extras". Example: extras {transactionId:"t1", a:1}
                    // gives {"transactionId":"t1","extras":{"a":1}} next to domain, code and
                    // message.
                    if (key.equalsIgnoreCase(JSON_KEY_TRANSACTION_ID)) {
                        jsonObject.put(key, mExtras.get(key));
                    } else {
                        extrasJsonObject.put(key, mExtras.get(key));
                        isExtra = true;
                    }
                }
                // "extras" is written only when at least one key other than transactionId exists.
                if (isExtra) {
                    jsonObject.put(JSON_KEY_EXTRAS, extrasJsonObject);
                }
            }

            final Throwable cause = getCause();
            if (cause != null && !isCauseIsMe()) {
                // The cause is written under "error", the key from() reads back as a nested
                // exception.
                jsonObject.put(JSON_KEY_ERROR, ThrowableJsonKt.toJson(cause));
            }
        } catch (Exception e) {
            // Any failure is logged and the fields written so far are returned, so the result is
            // never null.
            Logger.e(TAG, Log.getStackTraceString(e));
        }
        return jsonObject;
    }

    /**
     * Return a JSON data with this exception as a string.
     *
     * @return A JSON string
     */
    public String toJsonString() {
        return toJson().toString();
    }

    /**
     * Return a JSON data with this exception as a string with formatting.
     *
     * @return A JSON string
     */
    public String toPrettyJsonString() {
        String result = null;
        try {
            // Indents by 2 spaces. Returns null if serialization throws.
            result = toJson().toString(2);
        } catch (final JSONException e) {
            Logger.e(TAG, Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * @see Exception#toString()
     */
    @Override
    public String toString() {
        // Because toString() returns JSON, logs and stack traces print this exception as JSON.
        return toJsonString();
    }

    //===========================================================================================
    // Private Methods
    //===========================================================================================

    /**
     * Check cause exception is itself.
     *
     * @return If the cause exception is itself, return {@code true}. If not, return {@code false}
     */
    private boolean isCauseIsMe() {
        // Guards the detail accessors and toJson() against treating this exception as its own
        // cause.
        return (getCause() == this);
    }

}
