/*
 * Probes each given URL with one HTTP request and reports an Event with its status, elapsed
 * milliseconds and message to the listener. Each setUrls call starts a new thread, which reports
 * the URLs in list order. Failures become events with status -1 instead of exceptions.
 */
package com.cynovio.android.networkinsights;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Measures the status and latency of the given URLs, once each, on a worker thread.
 */
public class NetworkInsights {
    /**
     * Applied to both connect and read, so one unreachable URL can hold the thread for up to about
     * ten seconds.
     */
    private static final int TIMEOUT_MS = 5000;

    public interface Listener {
        void onNetworkEvent(@NonNull Event event);
    }

    /**
     * Immutable result of one probe; latency covers opening the connection and reading the status
     * line.
     */
    public static class Event {
        private final String url;
        private final int status;
        private final long latency;
        @Nullable
        private final String statusMessage;

        Event(String url, int status, long latency, @Nullable String statusMessage) {
            this.url = url;
            this.status = status;
            this.latency = latency;
            this.statusMessage = statusMessage;
        }

        public String getUrl() {
            return url;
        }

        /**
         * The HTTP status, or -1 when the URL could not be reached.
         */
        public int getStatus() {
            return status;
        }

        public long getLatency() {
            return latency;
        }

        @Nullable
        public String getStatusMessage() {
            return statusMessage;
        }
    }

    @NonNull
    private final Listener listener;

    public NetworkInsights(@NonNull Context context, @NonNull Listener listener) {
        this.listener = listener;
    }

    public void setUrls(@Nullable List<String> urls) {
        // Null or empty input starts no thread and sends no event.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        // Copied so that later changes to the caller's list don't affect this run.
        final List<String> targets = new ArrayList<>(urls);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : targets) {
                    // The listener runs on the probe thread; an exception thrown from it ends the
                    // run for the remaining URLs.
                    listener.onNetworkEvent(measure(url));
                }
            }
        }, "NetworkInsights").start();
    }

    @NonNull
    private static Event measure(@NonNull String url) {
        long start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            // A bad URL string throws MalformedURLException, which is an IOException, and a
            // non-HTTP scheme such as file: fails the cast; both become -1 events with the
            // exception text as message.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            return new Event(url, status, System.currentTimeMillis() - start, connection.getResponseMessage());
        } catch (IOException | ClassCastException e) {
            return new Event(url, -1, System.currentTimeMillis() - start, e.toString());
        } finally {
            if (connection != null) {
                // Disconnects on every path, including failures that happen after the connection
                // was made.
                connection.disconnect();
            }
        }
    }
}
