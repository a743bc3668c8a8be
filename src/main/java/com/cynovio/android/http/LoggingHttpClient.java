/*
 * Performs the same blocking HttpURLConnection exchange as HttpClient, but splits it into phases
 * and reports each failing phase with its own IOException subtype. execute opens and connects
 * through openConnection and connect, sends any body through writeRequestBody and writeBody, then
 * parseResponse instantiates the response and readResponseBody fills it. Each phase closes its own
 * streams with closeQuietly, and execute disconnects the connection in its finally block. The
 * request body stream is closed before the response is read.
 */
package com.cynovio.android.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.util.Preconditions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class LoggingHttpClient {
    /**
     * Callers may catch IOException for all three phase failures, or catch the subtypes to tell
     * connecting, sending and reading apart; once a connection has been returned, it is
     * disconnected in finally whichever later phase fails.
     */
    @WorkerThread
    @NonNull
    public static <T extends HttpResponse>T execute(@NonNull HttpRequest request, @NonNull Class<T> responseType)
            throws ConnectionException, TransmissionException, ResponseException {
        Preconditions.checkNotOnMainThreadMessage(HttpClient.class.getCanonicalName() + "#execute(HttpRequest, Class<T>) method should be called from the worker thread");
        Preconditions.checkNotNull(request, "request cannot be null");
        HttpURLConnection connection = null;
        try {
            connection = openConnection(request);
            writeRequestBody(connection, request);
            return parseResponse(connection, responseType);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @NonNull
    private static <T extends HttpResponse> T parseResponse(@NonNull HttpURLConnection connection,
                                                            @NonNull Class<T> responseType) throws ResponseException {
        T response;
        try {
            // Instantiation happens before the status is read, so a type without an accessible
            // no-argument constructor throws IllegalStateException, not ResponseException.
            response = responseType.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        try {
            // Everything from getResponseCode onward, including the wait for the status, is
            // reported as ResponseException.
            readResponseBody(connection, response);
        } catch (IOException e) {
            throw new ResponseException(e);
        }

        return response;
    }

    @NonNull
    private static HttpURLConnection openConnection(@NonNull HttpRequest request) throws ConnectionException {
        try {
            // Failures from openConnection, setRequestMethod, which throws ProtocolException for
            // an unsupported method, or connect() all become ConnectionException.
            return connect(
                    request.getUrl(), request.getConnectTimeout(), request.getReadTimeout(),
                    request.getMethod(), request.getHeaders());
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
    }

    @NonNull
    private static HttpURLConnection connect(@NonNull URL url, int connectTimeout, int readTimeout,
                                             @NonNull String method, @Nullable Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        connection.setReadTimeout(readTimeout);
        connection.setConnectTimeout(connectTimeout);
        connection.setRequestMethod(method);
        connection.setDoInput(true);

        // Output is enabled only for POST and PUT. HttpURLConnection allows getOutputStream() only when
        // doOutput is set.
        if (HttpMethod.METHOD_POST.equals(method) || HttpMethod.METHOD_PUT.equals(method)) {
            connection.setDoOutput(true);
        }

        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }

        // Must follow the header and doOutput settings, which HttpURLConnection refuses once
        // connected.
        connection.connect();
        return connection;
    }

    /**
     * Prints and swallows close failures so the remaining closes in a finally block still run and
     * the caller's exception or result is not replaced.
     */
    private static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    private static void writeRequestBody(@NonNull HttpURLConnection connection, @NonNull HttpRequest request) throws TransmissionException {
        String requestBody = request.getBody();
        // A null body skips the output stream entirely; an empty string still opens it and sends
        // zero bytes.
        if (requestBody != null) {
            try {
                writeBody(connection, requestBody);
            } catch (IOException e) {
                // Wrapping here separates a failure while sending from one while connecting or
                // reading.
                throw new TransmissionException(e);
            }
        }
    }

    private static void writeBody(@NonNull HttpURLConnection connection, @NonNull String requestBody) throws IOException {
        OutputStream outputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter responseBodyBufferedWriter = null;
        try {
            outputStream = connection.getOutputStream();
            if (outputStream != null) {
                outputStreamWriter = new OutputStreamWriter(outputStream, HttpRequest.CHARSET_UTF8);
                responseBodyBufferedWriter = new BufferedWriter(outputStreamWriter);
                responseBodyBufferedWriter.write(requestBody);
                responseBodyBufferedWriter.flush();
            }
        } finally {
            // Closes wrappers before the stream they wrap; all three close here, before
            // parseResponse asks for the status.
            closeQuietly(responseBodyBufferedWriter);
            closeQuietly(outputStreamWriter);
            closeQuietly(outputStream);
        }
    }

    private static <T extends HttpResponse> void readResponseBody(@NonNull HttpURLConnection connection, @NonNull T response) throws IOException {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader responseBodyBufferedReader = null;
        try {
            String responseBody = null;
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            // Only 200 reads a body; codes such as 201 or 404 leave it null, though code and
            // message are still set.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                if (inputStream != null) {
                    // Uses the platform default charset, while writeBody encodes with UTF-8.
                    inputStreamReader = new InputStreamReader(inputStream);
                    responseBodyBufferedReader = new BufferedReader(inputStreamReader);

                    StringBuilder responseBodyBuilder = new StringBuilder();
                    String line;
                    // readLine drops line terminators, so lines a and b arrive as "ab"; an empty
                    // 200 body gives "", not null.
                    while ((line = responseBodyBufferedReader.readLine()) != null) {
                        responseBodyBuilder.append(line);
                    }
                    responseBody = responseBodyBuilder.toString();
                }
            }

            // The setters run only after status and body are read, so on an IOException the
            // response keeps its defaults and is never returned.
            response.setCode(responseCode);
            response.setMessage(responseMessage);
            response.setBody(responseBody);
        } finally {
            closeQuietly(responseBodyBufferedReader);
            closeQuietly(inputStreamReader);
            closeQuietly(inputStream);
        }
    }

    public static class ConnectionException extends IOException
    {
        private static final long serialVersionUID = 7289528758219985652L;

        /**
         * The cause must be non-null, since its message becomes this exception's message; the same
         * holds for the other two phase exceptions.
         */
        public ConnectionException(Throwable throwable)
        {
            super(throwable.getMessage(), throwable);
        }
    }

    public static class TransmissionException extends IOException
    {
        private static final long serialVersionUID = 5332300265208390959L;

        public TransmissionException(Throwable throwable)
        {
            super(throwable.getMessage(), throwable);
        }
    }

    /**
     * for Response Exception
     */
    public static class ResponseException extends IOException
    {
        private static final long serialVersionUID = 2412252602649771719L;

        public ResponseException(Throwable throwable)
        {
            super(throwable.getMessage(), throwable);
        }
    }
}
