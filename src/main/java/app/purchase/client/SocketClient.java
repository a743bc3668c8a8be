package app.purchase.client;

public interface SocketClient {
    void setListener(Listener listener);

    String getType();

    void send(String payload);

    boolean isConnected();

    void disconnect();

    String getUrl();

    void connect(String url, long connectTimeoutMillis);

    /**
     * Every callback receives the client, so one listener can serve several clients and still tell
     * them apart.
     */
    interface Listener {
        void onSuccess(SocketClient client, String payload);

        void onError(SocketClient client, int errorCode, String errorMessage);

        void onException(SocketClient client, Exception error);

        void onCancel(SocketClient client);
    }
}
