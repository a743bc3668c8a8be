/*
 * Posts one queued analytics event as JSON to the receipt endpoint for its app key and zone, and
 * reports whether the queue may drop it. The queue's sender thread creates one instance per head
 * event and calls send under its lock. A true result makes that thread remove the event, while
 * false leaves it at the head for the next pass. Failures are logged, and failures reached after
 * the URL is built are also passed to the push audit logger.
 */
package com.cynovio.android.push.analytics.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.http.HttpClient;
import com.cynovio.android.http.HttpResponse;
import com.cynovio.android.http.SimpleHttpRequest;
import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.analytics.AnalyticsEvent;
import com.cynovio.android.push.audit.PushAuditLogger;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import util.JsonUtils;

class EventSender {

    private static final String TAG = "nncka";

    @NonNull
    private final Context context;
    @NonNull
    private final AnalyticsEvent event;

    EventSender(@NonNull Context context, @NonNull AnalyticsEvent event) {
        this.context = context;
        this.event = event;
    }

    /**
     * Forwards to the audit logger under the ANALYTICS category; response data is null when the
     * HTTP call itself failed and no body was read.
     */
    private void writeAuditLog(@NonNull String reasonMessage, @NonNull String url,
                               @NonNull String requestData, @Nullable String responseData) {
        PushAuditLogger.logRequestIfEnabled(
                context, "ANALYTICS", reasonMessage, url, requestData, responseData, null);
    }

    @WorkerThread
    boolean send() {
        // An event with no zone or app key cannot be addressed, so this reports true and the queue
        // discards it rather than retrying it on every pass.
        if (event.getServiceZone() == null || event.getAppKey() == null) {
            return true;
        }

        try {
            // Call the API to send to server
            final ServiceZone serviceZone = ServiceZone.fromName(event.getServiceZone());
            final String url = ReceiptUrlBuilder.buildUrl(event.getAppKey(), serviceZone);
            // toJson parses the stored receipt data as JSON, so malformed receipt data throws
            // here, before any request is made, and ends in the JSONException branch.
            final String requestData = event.toJson();

            final HttpResponse response = HttpClient.execute(SimpleHttpRequest.builder()
                    .addHeader("Content-Type", "application/json")
                    .method("POST")
                    .url(url)
                    .body(requestData)
                    .build());
            // Only an HTTP-level or network failure returns false. A server header with isSuccessful false is
            // logged and audited, but still counts as sent.
            final boolean success = response.isSuccess();
            if (success) {
                final String responseData = response.getBody();
                // The body must hold a header object with resultCode, resultMessage and
                // isSuccessful; a non-JSON body or any missing key throws JSONException.
                final JSONObject json = new JSONObject(responseData);
                final JSONObject resultHeader = json.getJSONObject("header");

                final int resultCode = resultHeader.getInt("resultCode");
                final String resultMessage = resultHeader.getString("resultMessage");
                final boolean isSuccessful = resultHeader.getBoolean("isSuccessful");

                if (!isSuccessful) {
                    final String reasonMessage = String.format(Locale.getDefault(),
                            "Failed to send analytics data because of server error : code[%d] message[%s]",
                            resultCode, resultMessage
                    );
                    writeAuditLog(reasonMessage, url, requestData, responseData);

                    PushLog.warn(TAG, reasonMessage);
                }
            } else {
                final String reasonMessage = String.format(Locale.getDefault(),
                        "Failed to send analytics data because of http error : %s",
                        JsonUtils.describe(response));
                writeAuditLog(reasonMessage, url, requestData, null);

                PushLog.warn(TAG, reasonMessage);
            }

            return success;
        } catch (IOException e) {
            PushLog.error(TAG, "Failed to send analytics data", e);
            return false;
        } catch (JSONException e) {
            PushLog.error(TAG, "Failed to parse server response from push analytics", e);
            // Returns true so that an event whose JSON cannot be built, or whose reply cannot be
            // parsed, is removed instead of being resent on every loop.
            return true;
        }
    }
}
