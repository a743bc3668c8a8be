package app.http;

import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorkers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTP GET method 사용을 위해 표준화된 클라이언트
 */
public class HttpRequest {

    private static final String METHOD_GET = "GET";
    private static final int TIMEOUT_MS = 10000;
    private static final int BUFFER_SIZE = 8192;

    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> params;

    /**
     * params is stored as passed, not copied, and is read only when execute runs. It must not be
     * null, since buildQuery iterates it.
     */
    public HttpRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
        this.headers = new HashMap<>();
    }

    /**
     * Keys go in as given and only values are URL-encoded. Pairs follow the map's iteration order.
     * Example: {"q":"a b"} gives "q=a+b".
     */
    private String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();

        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        if (!iterator.hasNext()) {
            return "";
        }
        Map.Entry<String, String> firstParameter = iterator.next();
        builder.append(firstParameter.getKey());
        builder.append("=");
        String firstParameterValue = firstParameter.getValue();
        // A null value still emits its key, as "key=".
        builder.append(firstParameterValue != null ? URLEncoder.encode(firstParameterValue, "UTF-8") : "");

        while (iterator.hasNext()) {
            Map.Entry<String, String> parameter = iterator.next();
            builder.append("&");
            builder.append(parameter.getKey());
            builder.append("=");
            String parameterValue = parameter.getValue();
            builder.append(parameterValue != null ? URLEncoder.encode(parameterValue, "UTF-8") : "");
        }

        return builder.toString();
    }

    private String appendQuery(String url, Map<String, String> params) throws UnsupportedEncodingException {
        String query = buildQuery(params);

        if (query.isEmpty()) {
            return url;
        }

        if (url.contains("?")) {
            if (url.endsWith("&")) {
                return url + query;
            }
            return url + '&' + query;
        }
        return url + '?' + query;
    }

    private String readStream(InputStream inputStream) throws IOException {
        // The body is always decoded as UTF-8, whatever charset the response declares.
        Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        char[] buffer = new char[BUFFER_SIZE];
        StringBuilder builder = new StringBuilder();
        int length;
        while ((length = reader.read(buffer)) != -1) {
            builder.append(buffer, 0, length);
        }

        return builder.toString();
    }

    public HttpResponse execute() throws IOException {
        CrashlyticsWorkers.d();

        InputStream inputStream = null;
        HttpsURLConnection connection = null;
        String readValue = null;
        int responseCode;

        try {
            String requestUrl = appendQuery(url, params);
            Logger.getLogger().k("GET Request URL: " + requestUrl);
            URL validUrl = new URL(requestUrl);
            // The cast requires an https URL. An http one throws ClassCastException here.
            connection = (HttpsURLConnection) validUrl.openConnection();
            // Connect and read each get 10 seconds.
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setRequestMethod(METHOD_GET);

            // Additional header parameter
            for (Map.Entry<String, String> entry : this.headers.entrySet()) {
                // addRequestProperty adds rather than replaces, but the HashMap holds only one
                // value per key.
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }

            connection.connect();
            responseCode = connection.getResponseCode();

            // getInputStream throws for status codes of 400 and up, so execute throws IOException
            // instead of returning those responses.
            inputStream = connection.getInputStream();
            if (inputStream != null) {
                readValue = readStream(inputStream);
            }
        } finally {
            // This runs on success and failure alike, so the stream and connection are always
            // released.
            if (inputStream != null) {
                inputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return new HttpResponse(responseCode, readValue);
    }

    /**
     * A repeated key replaces the earlier value. Returns this for chaining.
     */
    public HttpRequest addHeader(String key, String value) {
        this.headers.put(key, value);

        return this;
    }

    public HttpRequest addHeaderEntry(Map.Entry<String, String> entry) {
        return addHeader(entry.getKey(), entry.getValue());
    }
}
