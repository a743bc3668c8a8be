/*
 * Builds the HTTP requests sent to Notification Hub, one factory per verb, all going through
 * createRequest so every request carries the same JSON headers and app key header. Callers pass a
 * complete URL from UrlBuilder and, for POST and PUT, a JSON body string from RequestBodies.
 */
package com.cynovio.android.push.api.notificationhub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.http.HttpRequest;
import com.cynovio.android.http.SimpleHttpRequest;
import com.cynovio.android.push.api.PushApiException;

import java.net.MalformedURLException;

/* package */ class HttpRequests {

    @NonNull
    /* package */
    static HttpRequest createDeleteRequest(@NonNull String url, @NonNull String appKey) throws PushApiException {
        // DELETE sends no body, so null is passed and createRequest skips the body step.
        return createRequest(url, "DELETE", appKey, null);
    }

    @NonNull
    /* package */
    static HttpRequest createPostRequest(@NonNull String url, @NonNull String appKey, @NonNull String body) throws PushApiException {
        return createRequest(url, "POST", appKey, body);
    }

    @NonNull
    private static HttpRequest createRequest(@NonNull String url,
                                             @NonNull String method,
                                             @NonNull String appKey,
                                             @Nullable String body) throws PushApiException {
        try {
            SimpleHttpRequest.HttpRequestBuilder builder = SimpleHttpRequest.builder()
                    .addHeader("Content-Type", "application/json")
                    .addHeader("charset", "UTF-8")
                    .addHeader("X-NC-APP-KEY", appKey)
                    .method(method)
                    .url(url);
            // GET and DELETE pass null here; a body is only attached for POST and PUT.
            if (body != null) {
                builder.body(body);
            }

            return builder.build();
        } catch (MalformedURLException e) {
            // A malformed URL reaches callers as a checked PushApiException with code -6, with the
            // MalformedURLException kept as its cause.
            throw new PushApiException(-6, "Failed to create HttpRequest", e);
        }
    }

    @NonNull
    /* package */
    static HttpRequest createGetRequest(@NonNull String url, @NonNull String appKey) throws PushApiException {
        return createRequest(url, "GET", appKey, null);
    }

    @NonNull
    /* package */
    static HttpRequest createPutRequest(@NonNull String url, @NonNull String appKey, @NonNull String body) throws PushApiException {
        return createRequest(url, "PUT", appKey, body);
    }
}
