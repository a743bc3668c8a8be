/*
 * Adapts an OkHttp WebSocket to the SocketClient interface. connect() builds a fresh OkHttpClient
 * with the given connect timeout and fixed read and write timeouts, opens the socket, and keeps it
 * for send() and disconnect(). The inner OkHttpListener runs on OkHttp callback threads, updates
 * the shared connected flag and forwards open, text, close and failure events to the registered
 * Listener with this wrapper as the source. A listener set after onOpen has fired misses
 * onConnected.
 */
package com.pridalio.android.gamebase.websocket2;

import com.pridalio.android.gamebase.base.log.Logger;

import java.util.concurrent.TimeUnit;

import app.purchase.client.SocketClient;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

class OkHttpWebSocket implements SocketClient {
    /**
     * Set by connect() and returned by getUrl(); null before the first connect().
     */
    private String url;
    private boolean connected;

    // 연결 timeout는 메소드 파라미터로 인하여 MemberVariables 정의에서 제외합니다.
    private long readTimeoutMillis = 20 * 1000;
    /**
     * Read and write timeouts are 20 * 1000 = 20000 ms, applied to every client that connect()
     * builds.
     */
    private long writeTimeoutMillis = 20 * 1000;

    private WebSocket webSocket;
    /**
     * May be null; each callback checks it and uses the value current when the callback fires.
     */
    private Listener listener;

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void disconnect() {
        Logger.d("OkHttpWebSocket", "disconnect()");

        // Close code 1000 is the RFC 6455 normal-closure code; connected is cleared later by
        // onClosed(), not here, and any exception from close() is swallowed.
        if (webSocket != null) {
            try {
                webSocket.close(1000, "Goodbye!");
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getType() {
        return "OkHttpWebSocket";
    }

    @Override
    public void connect(String url, long connectTimeoutMillis) {
        Logger.d("OkHttpWebSocket", "connect()");

        this.url = url;

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeoutMillis, TimeUnit.MILLISECONDS)
                .build();

        Request request = new Request.Builder().url(url).build();

        OkHttpListener okHttpListener = new OkHttpListener();

        webSocket = client.newWebSocket(request, okHttpListener);
        // ExecutorService.shutdown() lets work already submitted, including this socket's
        // connection, keep running but accepts no new tasks, so the client's threads can end once
        // the socket is done.
        client.dispatcher().executorService().shutdown();

        connected = false;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void send(String payload) {
        // Requires connect() first, because webSocket is null until then.
        Logger.d("OkHttpWebSocket", "send()");
        webSocket.send(payload);
    }

    private class OkHttpListener extends WebSocketListener {
        @Override
        public void onClosed(WebSocket webSocket, int code, String message) {
            Logger.d("OkHttpWebSocket", "onClosed()");

            connected = false;

            if (listener != null) {
                listener.onDisconnected(OkHttpWebSocket.this, code, message);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            Logger.d("OkHttpWebSocket", "onClosing");

            // Answers the peer's close frame with our own through disconnect(); the final state
            // change and the listener call happen in onClosed().
            disconnect();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Logger.d("OkHttpWebSocket", "onFailure(" + t.getMessage() + "), response: " + response);
            t.printStackTrace();

            connected = false;

            if (listener != null) {
                // Listener.onFailure takes an Exception, so any other Throwable is wrapped in a
                // new Exception that keeps only its message.
                listener.onFailure(OkHttpWebSocket.this, t instanceof Exception ? (Exception) t : new Exception(t.getMessage()));
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Logger.d("OkHttpWebSocket", "onMessage()");

            if (listener != null) {
                listener.onMessage(OkHttpWebSocket.this, text);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            // 바이너리 메시지는 처리하지 않습니다.
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Logger.d("OkHttpWebSocket", "onOpen(): " + webSocket);

            // Only onOpen sets connected to true; connect() and the close and failure callbacks
            // clear it.
            connected = true;

            if (listener != null) {
                listener.onConnected(OkHttpWebSocket.this);
            }
        }
    }
}
