/*
 * Turns HTTP exchanges and JSON bodies into results for push API subclasses. execute runs a
 * request, parseJson reads its body and checkHeader validates the "header" object, with each step
 * mapping its own failure to a PushApiException code. formatError builds readable text from a
 * response for messages.
 */
package com.cynovio.android.push.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.http.HttpClient;
import com.cynovio.android.http.HttpRequest;
import com.cynovio.android.http.HttpResponse;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared HTTP and JSON handling for push API clients. Every failure surfaces as a PushApiException
 * carrying a ResultCode or ErrorCode constant.
 */
public abstract class BaseApi {

    @NonNull
    protected static String formatError(@NonNull HttpResponse response) {
        // The body may be null; it is shown as "(empty)" so the message always has a third line.
        String body = response.getBody();
        if (body == null) {
            body = "(empty)";
        }

        // For code 404, message "Not Found" and a null body this yields "(404) Not
        // Found\n(empty)".
        return String.format(Locale.getDefault(), "(%d) %s\n%s", response.getCode(), response.getMessage(), body);
    }

    @NonNull
    public static JSONObject parseJson(@Nullable String body) throws PushApiException {
        if (body == null) {
            // A missing body maps to ERROR_INVALID_RESPONSE, and unparsable JSON maps to ERROR_JSON.
            throw new PushApiException(ErrorCode.ERROR_INVALID_RESPONSE, "Response body is empty");
        }

        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            throw new PushApiException(ErrorCode.ERROR_JSON, "Failed to parse JSON from response body", e);
        }
    }

    @NonNull
    protected HttpResponse execute(@NonNull HttpRequest httpRequest) throws PushApiException {
        HttpResponse httpResponse;
        try {
            // Only I/O failures are mapped here; a response with any HTTP status is returned as it
            // is, for the caller to inspect.
            httpResponse = HttpClient.execute(httpRequest);
        } catch (IOException e) {
            throw new PushApiException(ResultCode.ERROR_NETWORK, "Failed to execute HTTP request", e);
        }

        return httpResponse;
    }

    protected void checkHeader(@NonNull JSONObject jsonObject) throws PushApiException {
        try {
            JSONObject header = jsonObject.getJSONObject("header");

            boolean successful = header.getBoolean("isSuccessful");
            int resultCode = header.getInt("resultCode");

            // Both values must agree: a true isSuccessful with resultCode 40401 still throws,
            // carrying 40401 and the server's message.
            if (!successful || resultCode != ResultCode.SUCCESS) {
                String resultMessage = header.optString("resultMessage", "(no message)");

                throw new PushApiException(resultCode, resultMessage);
            }
        } catch (JSONException e) {
            // A missing header, isSuccessful or resultCode field lands here as ERROR_JSON.
            throw new PushApiException(ErrorCode.ERROR_JSON, "Failed to parse JSON header", e);
        }
    }

}
