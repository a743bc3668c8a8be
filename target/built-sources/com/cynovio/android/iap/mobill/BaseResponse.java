package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base response entity.
 */
class BaseResponse {

    private static final String headerKey = "header";
    private static final String isSuccessfulKey = "isSuccessful";
    private static final String resultCodeKey = "resultCode";
    private static final String resultMessageKey = "resultMessage";

    private static final String resultKey = "result";
    private static final String traceErrorKey = "traceError";
    private static final String codeKey = "code";
    private static final String messageKey = "message";

    @NonNull
    private final String rawJson;

    @NonNull
    private final JSONObject root;
    @NonNull
    private final JSONObject header;
    @Nullable
    private JSONObject traceError;

    /**
     * Creates a {@link BaseResponse}.
     *
     * @param content A raw JSON string.
     * @throws JSONException If JSON data is invalid.
     */
    BaseResponse(@NonNull String content) throws JSONException {
        // Throws JSONException when the text is not a JSON object or has no "header" object.
        // "result" is optional.
        this.rawJson = content;

        this.root = new JSONObject(content);
        this.header = root.getJSONObject(headerKey);
        // traceError is read only when "result" is an object. Responses whose result is an array
        // never report a trace error.
        final JSONObject result = root.optJSONObject(resultKey);
        if (result != null) {
            this.traceError = result.optJSONObject(traceErrorKey);
        }
    }

    /**
     * Gets the result code.
     *
     * @return A result code.
     */
    int getResultCode() {
        // A missing, null or non-numeric result code reads as 9, the same code Results uses for
        // internal errors. An unreadable header therefore never counts as success.
        return !header.isNull(resultCodeKey) ? header.optInt(resultCodeKey, 9) : 9;
    }

    /**
     * Gets a JSON object as root.
     *
     * @return A root JSON object.
     */
    @NonNull
    public JSONObject getJson() {
        return root;
    }

    /**
     * Gets the result message.
     *
     * @return A result message.
     */
    @Nullable
    String getResultMessage() {
        return !header.isNull(resultMessageKey) ? header.optString(resultMessageKey) : null;
    }

    /**
     * Gets the first error code handled in the Mobill server.
     *
     * @return A error code. -1 if empty, 0 if there is no trace error.
     */
    int getTraceErrorCode() {
        if (traceError != null) {
            // 0 means there is no trace error at all. -1 means a traceError object exists but its
            // code is missing, null or unreadable.
            return !traceError.isNull(codeKey) ? traceError.optInt(codeKey, -1) : -1;
        } else {
            return 0;
        }
    }

    /**
     * Gets the error message of the first error code handled on the Mobill server.
     *
     * @return A error message. {@code null} if empty.
     */
    @Nullable
    String getTraceErrorMessage() {
        return traceError != null && !traceError.isNull(messageKey) ? traceError.optString(messageKey) : null;
    }

    boolean hasTraceError() {
        return traceError != null;
    }

    /**
     * Returns whether the result is failure.
     *
     * @return A value indicating whether the result is failure.
     */
    boolean isFailure() {
        return !isSuccessful();
    }

    /**
     * Returns whether the result is successful.
     *
     * @return A value indicating whether the result is successful.
     */
    boolean isSuccessful() {
        // Both conditions must hold: result code 0 and isSuccessful true. A missing isSuccessful
        // flag counts as false.
        return getResultCode() == 0 && header.optBoolean(isSuccessfulKey);
    }

    /**
     * Gets a pretty-printed JSON string of the raw data received from the Mobill server.
     *
     * @param indentSpaces The number of spaces to indent for each level of nesting.
     * @return A pretty-printed JSON string. If a {@link JSONException} occurs, it returns {@code null}.
     */
    @Nullable
    public String toPrettyString(int indentSpaces) {
        try {
            return root.toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    @Override
    public String toString() {
        // Returns the text exactly as received, not re-serialized from root.
        return rawJson;
    }

}
