package com.cynovio.android.push.api;

import androidx.annotation.NonNull;

import com.cynovio.android.http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

import util.JsonUtils;

/**
 * API response message.
 *
 * @see PushApiClient
 */
public class ApiResponse {

    private boolean successful;
    private int resultCode;
    private String resultMessage;
    private Throwable cause;

    /**
     * A default constructor.
     *
     * @param res A response from request to the REST API
     */
    public ApiResponse(@NonNull HttpResponse res) {
        // Only an HTTP success has its body parsed. The result then comes from the body's "header"
        // object.
        if (res.isSuccess()) {
            String resBody = res.getBody();
            try {
                JSONObject header = new JSONObject(resBody).getJSONObject("header");
                successful = header.getBoolean("isSuccessful");
                resultCode = header.getInt("resultCode");
                resultMessage = header.getString("resultMessage");
            } catch (JSONException ex) {
                // A body that is not JSON, or a header missing one of the three fields, becomes
                // ERROR_INVALID_RESPONSE. The parse exception is kept as the cause.
                successful = false;
                resultCode = ErrorCode.ERROR_INVALID_RESPONSE;
                resultMessage = ex.getMessage();
                cause = ex;
            }
        } else {
            // HTTP-level failure. Here the cause stays null and the message describes the raw
            // response.
            successful = false;
            resultCode = ErrorCode.ERROR_HTTP_RESPONSE;
            resultMessage = JsonUtils.describe(res);
        }
    }

    /**
     * Returns the cause of an error occurred during a request to the REST API.
     *
     * @return Throwable of cause
     */
    public Throwable getCause() {
        return cause;
    }

    /**
     * Returns the ErrorCode for API response.
     *
     * @return the code of API response
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * Returns the ErrorMessage for API response.
     *
     * @return the message of API response
     */
    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * If request is failure, return true.
     *
     * @return true : failure, false : success
     */
    public boolean isFailure() {
        return !isSuccessful();
    }

    /**
     * If request is successful, return true.
     *
     * @return true : success, false : failure
     */
    public boolean isSuccessful() {
        // Success is judged by resultCode == SUCCESS (0), not by the server's isSuccessful flag. A
        // header of isSuccessful=true with a nonzero code counts as failure.
        return resultCode == ErrorCode.SUCCESS;
    }

    /**
     * An indentSpace above 0 pretty-prints with that indent, while 0 or less gives one line. If
     * JSON building throws, the hand-built fallback string is returned instead.
     */
    public String toJson(int indentSpace) {
        try {
            JSONObject json = new JSONObject()
                    .put("isSuccessful", this.successful)
                    .put("code", this.resultCode)
                    .put("message", this.resultMessage)
                    .put("cause", this.cause);

            if (indentSpace > 0) {
                return json.toString(indentSpace);
            } else {
                return json.toString();
            }

        } catch (JSONException ignored) {
        }

        return toFallbackString();
    }

    /**
     * Writes the same four fields by hand, without the JSON library.
     */
    public String toFallbackString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"isSuccessful\" : ").append(successful).append(",");
        builder.append("\"code\" : ").append(resultCode).append(",");
        builder.append("\"message\" : ").append("\"").append(resultMessage).append("\", ");
        builder.append("\"cause\" : ").append(cause);
        builder.append("}");

        return builder.toString();
    }

    @Override
    @NonNull
    public String toString() {
        return toJson(2);
    }
}
