package com.cynovio.android.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Preconditions;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Default HTTP Request Interface Implemented Class
 */
public class SimpleHttpRequest implements HttpRequest {
    private URL url;
    private String method;
    private int readTimeout;
    private int connectTimeout;
    private Map<String, String> headers;
    private String body;

    public static HttpRequestBuilder builder() {
        return new HttpRequestBuilder();
    }

    @Nullable
    @Override
    public String getBody() {
        return body;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Nullable
    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @NonNull
    @Override
    public String getMethod() {
        return method;
    }

    @NonNull
    @Override
    public URL getUrl() {
        return url;
    }

    /**
     * The headers map is taken by reference, so headers added to the builder after build() also
     * appear in the built request.
     */
    private SimpleHttpRequest(@NonNull HttpRequestBuilder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.readTimeout = builder.readTimeout;
        this.connectTimeout = builder.connectTimeout;
        this.headers = builder.headers;
        this.body = builder.body;
    }

    /**
     * SimpleHttpRequest Builder
     */
    public static class HttpRequestBuilder {
        private URL url;
        private String method;
        /**
         * Both timeouts default to 5000 ms (5 s) unless set.
         */
        private int readTimeout = 5000;
        private int connectTimeout = 5000;
        private Map<String, String> headers;
        private String body;

        private HttpRequestBuilder() {
        }

        /**
         * Header Field 를 추가한다.
         *
         * @param name  Header Name
         * @param value Header Field's Value
         * @return HttpRequestBuilder
         */
        @NonNull
        public HttpRequestBuilder addHeader(String name, String value) {
            // The map is created lazily, so a request built without headers returns null from
            // getHeaders().
            if (this.headers == null) {
                this.headers = new HashMap<>();
            }

            // A repeated name replaces the earlier value, and names are matched case-sensitively.
            this.headers.put(name, value);
            return this;
        }

        /**
         * Request Object 를 생성한다.
         *
         * @return Request Object
         */
        @NonNull
        public SimpleHttpRequest build() {
            // Only url and method are checked. Body, headers and timeouts may stay null or at
            // their defaults.
            Preconditions.checkNotNull(this.url, "Url cannot be null.");
            // Any non-empty string passes here. HttpURLConnection rejects unknown methods later,
            // when the method is set.
            Preconditions.checkNotEmpty(method, "Method cannot be null or empty.");
            return new SimpleHttpRequest(this);
        }

        /**
         * Http Request Body 를 설정한다.
         *
         * @param body 설정할 값
         * @return HttpRequestBuilder
         */
        @NonNull
        public HttpRequestBuilder body(String body) {
            this.body = body;
            return this;
        }

        /**
         * HTTP Request Connect Timeout 시간을 설정한다.
         *
         * @param connectTimeout Connect Timeout 시간(ms)
         * @return HttpRequestBuilder
         */
        @NonNull
        public HttpRequestBuilder connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        /**
         * HTTP Request Read Timeout 시간을 설정한다.
         *
         * @return HttpRequestBuilder
         */
        @NonNull
        public HttpRequestBuilder readTimeout(int timeout) {
            this.readTimeout = timeout;
            return this;
        }

        /**
         * HTTP Method 를 지정한다.
         *
         * @param httpMethod 지정할 Method
         * @return HttpRequestBuilder
         */
        @NonNull
        public HttpRequestBuilder method(@NonNull String httpMethod) {
            this.method = httpMethod;
            return this;
        }

        /**
         * URL 정보를 설정한다.
         *
         * @param url URL 지정
         * @return HttpRequestBuilder
         * @throws MalformedURLException MalformedURLException
         */
        @NonNull
        public HttpRequestBuilder url(@NonNull String url) throws MalformedURLException {
            // On unparsable input this throws MalformedURLException and leaves the previous url
            // unchanged.
            this.url = new URL(url);
            return this;
        }

        /**
         * URL 정보를 설정한다.
         *
         * @param url URL 설정
         * @return HttpRequestBuilder
         */
        @NonNull
        public HttpRequestBuilder url(@NonNull URL url) {
            this.url = url;
            return this;
        }
    }
}
