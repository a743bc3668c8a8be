package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cynovio.android.http.HttpResponse;
import com.cynovio.android.http.LoggingHttpClient;

import java.net.HttpURLConnection;
import java.util.Locale;

import org.json.JSONException;

/**
 * Logging API Service
 */
class DefaultLoggingService implements LoggingService {

    /**
     * Used only to tag DebugLogger output.
     */
    private static final String TAG = "LoggingClient";

    /**
     * Logging API 서버로 HTTP 요청를 전송한다.
     *
     * @param request 로깅 요청 객체
     * @return 로깅 HTTP 응답 객체
     * @throws LoggingHttpClient.ConnectionException 서버 접근 실패 시
     * @throws LoggingHttpClient.TransmissionException 전송 실패 시
     * @throws LoggingHttpClient.ResponseException 응답 에러 발생 시
     */
    @WorkerThread
    @NonNull
    private LoggingHttpResponse executeRequest(@NonNull final LoggingHttpRequest request)
            throws LoggingHttpClient.ConnectionException, LoggingHttpClient.TransmissionException, LoggingHttpClient.ResponseException {
        // The response comes back as a LoggingHttpResponse so its body can go through parseData.
        return LoggingHttpClient.execute(request, LoggingHttpResponse.class);
    }

    /**
     * 전송 성공여부를 반환한다.
     *
     * @param response HTTP 응답 객체
     * @return 전송 성공 여부
     */
    private static boolean isSuccessful(@NonNull final HttpResponse response) {
        final int code = response.getCode();
        // Accepts 200 through 299. For example, 204 passes, while 300 and 404 fail.
        return (code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_MULT_CHOICE);
    }

    /**
     * 로그를 전송하고, 오류는 {@link LoggingException}으로 변환하여 throw한다.
     */
    @WorkerThread
    @NonNull
    @Override
    public LoggingResponseData send(@NonNull final LoggingRequest request)
            throws LoggingException {
        try {
            // The data is serialised here, so bad values fail as JSONException before any network
            // call.
            LoggingHttpRequest loggingHttpRequest = new LoggingHttpRequest(request);
            DebugLogger.log(TAG, "Logging request: " + loggingHttpRequest);

            LoggingHttpResponse response = executeRequest(loggingHttpRequest);
            DebugLogger.log(TAG, "Logging response: " + response);
            // A non-2xx status is a server error and the body is not parsed.
            if (!isSuccessful(response)) {
                // Gives text such as "Not Found (404)".
                String message = String.format(Locale.getDefault(), "%s (%d)", response.getMessage(), response.getCode());
                throw new LoggingException(LoggingResult.CODE_SERVER_ERROR, message);
            }

            // A 2xx response with a missing or malformed body ends up as CODE_JSON_ERROR through
            // the catch below.
            return response.parseData();
        } catch (JSONException exception) {
            // Each failure type maps to exactly one result code, and the original exception is
            // kept as the cause.
            throw new LoggingException(LoggingResult.CODE_JSON_ERROR, exception.getMessage(), exception);
        } catch (LoggingHttpClient.ConnectionException exception) {
            throw new LoggingException(LoggingResult.CODE_CONNECTION_ERROR, exception.getMessage(), exception);
        } catch (LoggingHttpClient.TransmissionException exception) {
            throw new LoggingException(LoggingResult.CODE_TRANSMISSION_ERROR, exception.getMessage(), exception);
        } catch (LoggingHttpClient.ResponseException exception) {
            throw new LoggingException(LoggingResult.CODE_RESPONSE_ERROR, exception.getMessage(), exception);
        }
    }
}
