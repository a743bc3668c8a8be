/*
 * Turns a URL, an HTTP method and an optional body into an HttpRequest for PushApi, and every
 * request goes through createRequest. createRequest sets the same two JSON headers on each
 * request. A MalformedURLException from the builder becomes a PushApiException with code -6,
 * distinct from the -4 and -5 codes PushApi raises for responses.
 */
package com.cynovio.android.push.api.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.http.HttpRequest;
import com.cynovio.android.http.SimpleHttpRequest;
import com.cynovio.android.push.api.PushApiException;

import java.net.MalformedURLException;

/**
 * 푸시 서버와 통신을 하기 위한 {@link HttpRequest} 를 생성하는 클래스이다.
 */
class PushRequestFactory {
    /**
     * DELETE carries its parameters only in the URL, as built by PushUrlBuilder's delete methods.
     */
    @NonNull
    static HttpRequest createDeleteRequest(@NonNull String url) throws PushApiException {
        return createRequest(url, "DELETE", null);
    }

    @NonNull
    static HttpRequest createPostRequest(
            @NonNull String url,
            @NonNull String body) throws PushApiException {
        return createRequest(url, "POST", body);
    }

    @NonNull
    private static HttpRequest createRequest(
            @NonNull String url,
            @NonNull String method,
            @Nullable String body) throws PushApiException {
        try {
            SimpleHttpRequest.HttpRequestBuilder builder = SimpleHttpRequest.builder()
                    .addHeader("Content-Type", "application/json")
                    .addHeader("charset", "UTF-8")
                    .method(method)
                    .url(url);

            // GET and DELETE pass a null body, so only POST and PUT requests carry one.
            if (body != null) {
                builder.body(body);
            }

            return builder.build();
        } catch (MalformedURLException e) {
            throw new PushApiException(-6, "Failed to create HttpRequest", e);
        }
    }

    @NonNull
    static HttpRequest createGetRequest(@NonNull String url) throws PushApiException {
        return createRequest(url, "GET", null);
    }

    @NonNull
    static HttpRequest createPutRequest(
            @NonNull String url,
            @NonNull String body) throws PushApiException {
        return createRequest(url, "PUT", body);
    }
}
