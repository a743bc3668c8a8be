/*
 * Text socket connection: callers register a Listener, connect to a URL with a timeout in
 * milliseconds, then send string payloads and later disconnect.
 */
package app.purchase.client;

public interface SocketClient {
    void setListener(Listener listener);

    String getType();

    void send(String payload);

    boolean isConnected();

    void disconnect();

    String getUrl();

    void connect(String url, long connectTimeoutMillis);

    interface Listener {
        void onMessage(SocketClient client, String payload);

        void onDisconnected(SocketClient client, int code, String reason);

        void onFailure(SocketClient client, Exception error);

        void onConnected(SocketClient client);
    }
}
