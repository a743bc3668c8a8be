/*
 * Runs one blocking HTTP exchange over HttpURLConnection and returns a response object holding the
 * status code, message and body. The one-argument execute delegates to the generic overload with
 * SimpleHttpResponse. The generic overload configures the connection from the request, sets
 * headers, connects, writes any body as UTF-8, reads the status and, for 200 only, the body, then
 * fills the response by reflection. Streams and the connection live in locals so the finally block
 * can release them on success or failure.
 */
package com.cynovio.android.http;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.util.Preconditions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpClient {

    /**
     * HTTP Client to execute HTTP Request.
     *
     * @param request request to execute
     * @return HttpResponse
     * @throws IOException if the request fails
     */
    @WorkerThread
    public static HttpResponse execute(@NonNull HttpRequest request) throws IOException {
        // IOExceptions from any phase propagate unchanged; a response type that cannot be
        // instantiated surfaces as IllegalStateException.
        HttpResponse response = execute(request, SimpleHttpResponse.class);
        return response;
    }

    /**
     * HTTP Client to execute HTTP Request.
     *
     * @param request request to execute
     * @param responseType response class to instantiate
     * @return HttpResponse
     * @throws IOException if the request fails
     */
    @WorkerThread
    @NonNull
    public static <T extends HttpResponse>T execute(@NonNull HttpRequest request, @NonNull Class<T> responseType)
            throws IOException {
        Preconditions.checkNotOnMainThreadMessage(HttpClient.class.getCanonicalName() + "#execute(HttpRequest, Class<T>) method should be called from the worker thread");
        Preconditions.checkNotNull(request, "request cannot be null");


        // Each stays null until opened, so the finally block closes only what was opened before
        // any failure.
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter responseBodyBufferedWriter = null;

        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader responseBodyBufferedReader = null;

        try {
            URL url = request.getUrl();
            connection = (HttpURLConnection)url.openConnection();
            connection.setReadTimeout(request.getReadTimeout());
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setRequestMethod(request.getMethod());
            connection.setDoInput(true);
            String method = request.getMethod();

            // Output is enabled for POST and PUT, the methods that send a body, because
            // getOutputStream() requires doOutput.
            if(HttpMethod.METHOD_POST.equals(method) || HttpMethod.METHOD_PUT.equals(method)){
                connection.setDoOutput(true);
            }

            // Headers
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // setRequestProperty replaces any earlier value for the name; a null map
                    // simply sends no custom headers.
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }

            // Headers and doOutput must be set before this call, since HttpURLConnection rejects
            // those changes once connected.
            connection.connect();

            // Request Body
            String requestBody = request.getBody();
            // A null body skips writing; an empty string still opens the output stream and sends
            // zero bytes.
            if (requestBody != null) {
                outputStream = connection.getOutputStream();
                if (outputStream != null) {
                    outputStreamWriter = new OutputStreamWriter(outputStream, HttpRequest.CHARSET_UTF8);
                    responseBodyBufferedWriter = new BufferedWriter(outputStreamWriter);
                    responseBodyBufferedWriter.write(requestBody);
                    // Flushes so the text reaches the connection before the status is requested;
                    // the writers stay open until the finally block.
                    responseBodyBufferedWriter.flush();
                }
            }

            //Response
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            String responseBody = null;
            // Only 200 reads a body; any other code, such as 201 or 404, leaves responseBody null
            // while code and message are still reported.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                if (inputStream != null) {
                    // No charset is given, so the body is decoded with the platform default,
                    // unlike the UTF-8 request encoding.
                    inputStreamReader = new InputStreamReader(inputStream);
                    responseBodyBufferedReader = new BufferedReader(inputStreamReader);

                    StringBuilder responseBodyBuilder = new StringBuilder();
                    String line;
                    // readLine drops line terminators, so lines a and b arrive as "ab"; an empty
                    // 200 body yields "", not null.
                    while ((line = responseBodyBufferedReader.readLine()) != null) {
                        responseBodyBuilder.append(line);
                    }
                    responseBody = responseBodyBuilder.toString();
                }
            }
            T response;
            try {
                // Needs an accessible no-argument constructor; that failure, or any exception from
                // the setters, becomes IllegalStateException, and the finally block still
                // disconnects.
                response = responseType.newInstance();
                response.setCode(responseCode);
                response.setMessage(responseMessage);
                response.setBody(responseBody);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }

            return response;

        } finally {
            // Closes wrappers before the streams they wrap, readers before writers, and
            // disconnects last; close errors are only printed so one failing close cannot skip the
            // rest or replace the method's result or exception.
            if (responseBodyBufferedReader != null) {
                try {
                    responseBodyBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (responseBodyBufferedWriter != null) {
                try {
                    responseBodyBufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
