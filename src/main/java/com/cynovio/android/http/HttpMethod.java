package com.cynovio.android.http;

/**
 * HTTP Method
 */
public final class HttpMethod {
    public static final String METHOD_GET = "GET";
    /**
     * The clients compare against this value with equals; it and PUT enable request output.
     */
    public static final String METHOD_POST = "POST";
    public static final String METHOD_DELETE = "DELETE";
    public static final String METHOD_PUT = "PUT";

    private HttpMethod() {
    }
}
